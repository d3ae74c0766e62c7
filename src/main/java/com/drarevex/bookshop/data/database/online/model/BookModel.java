/*
 * Room entity for `book-tbl`: each row is one book line of a draft, tied to its `order-tbl` row
 * through orderId. The index on orderId lets lookups and cascading deletes by order avoid scanning
 * the whole table.
 */
package com.drarevex.bookshop.data.database.online.model;

import androidx.room.Entity;
import androidx.room.ForeignKey;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * A book of a draft order; deleting the order deletes its books.
 */
@Entity(tableName = "book-tbl",
        foreignKeys = @ForeignKey(entity = OrderModel.class, parentColumns = "id", childColumns = "orderId", onDelete = ForeignKey.CASCADE),
        indices = {@Index("orderId")})
public class BookModel {

    // Row id of this book line, separate from bookId; Room treats 0 as unset and lets SQLite
    // assign the id on insert.
    @PrimaryKey(autoGenerate = true)
    private long id;
    // Must equal the id of a stored OrderModel for the foreign key to hold, so a draft has to be
    // inserted before its books.
    private long orderId;
    private int bookId;
    private String bookImage;
    private String bookName;
    private int bookPrice;
    // bookPrice, bookCount and bookInventory are whole-number ints, stored as INTEGER columns.
    private int bookCount;
    private int bookInventory;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public int getBookId() {
        return bookId;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public String getBookImage() {
        return bookImage;
    }

    public void setBookImage(String bookImage) {
        this.bookImage = bookImage;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public int getBookPrice() {
        return bookPrice;
    }

    public void setBookPrice(int bookPrice) {
        this.bookPrice = bookPrice;
    }

    public int getBookCount() {
        return bookCount;
    }

    public void setBookCount(int bookCount) {
        this.bookCount = bookCount;
    }

    public int getBookInventory() {
        return bookInventory;
    }

    public void setBookInventory(int bookInventory) {
        this.bookInventory = bookInventory;
    }
}
