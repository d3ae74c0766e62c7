/*
 * Room entity for `order-tbl`: each row is one draft order holding customer, count, price,
 * discount and event data. The draft DAO filters and counts rows by eventId, sorts them by id and
 * searches customerName with LIKE.
 */
package com.drarevex.bookshop.data.database.online.model;

import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * A draft order of one event; its books are in book-tbl under its id.
 */
@Entity(tableName = "order-tbl", indices = {@Index("id")})
public class OrderModel {

    // An id of 0 marks a new draft: the DAO insert turns it into NULL so SQLite assigns the id,
    // and that rising id is what puts lists newest first.
    @PrimaryKey(autoGenerate = true)
    private long id;
    // The DAO's LIKE search matches on this field, so a draft with a null name never appears in
    // search results.
    private String customerName;
    private int count;
    // time and date are set together by RoomDraftServices.addOrderToDraft from the two halves of
    // one timestamp, just before the insert.
    private String time;
    private String date;
    private int totalPrice;
    private String discountName;
    private float discountAmount;
    private int discountPrice;
    private int finalPrice;
    // discountId and discountName are stored copies with no foreign key, so deleting a discount
    // leaves the drafts that name it unchanged in the database.
    private int discountId;
    // Every DAO list and count query filters on this field, so a draft saved with the default 0
    // shows only for event 0.
    private int eventId;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(int totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getDiscountName() {
        return discountName;
    }

    public void setDiscountName(String discountName) {
        this.discountName = discountName;
    }

    public float getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(float discountAmount) {
        this.discountAmount = discountAmount;
    }

    public int getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(int discountPrice) {
        this.discountPrice = discountPrice;
    }

    public int getFinalPrice() {
        return finalPrice;
    }

    public void setFinalPrice(int finalPrice) {
        this.finalPrice = finalPrice;
    }

    public int getDiscountId() {
        return discountId;
    }

    public void setDiscountId(int discountId) {
        this.discountId = discountId;
    }

    public int getEventId() {
        return eventId;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }
}
