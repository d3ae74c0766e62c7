package com.drarevex.bookshop.data.model.order;

import com.drarevex.bookshop.data.model.book.Book;
import com.google.gson.annotations.SerializedName;

/**
 * A book of an order with the count ordered.
 */
public class OrderedBook {

    @SerializedName("book")
    private Book book;

    @SerializedName("bookId")
    private int bookId;

    @SerializedName("count")
    private int count;

    public Book getBook() {
        return book;
    }

    public void setBook(Book book) {
        this.book = book;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
