package com.drarevex.bookshop.data.model.order;

import com.google.gson.annotations.SerializedName;

/**
 * One line of an order sent to the server.
 */
public class OrderItem {

    @SerializedName("bookId")
    private int bookId;

    @SerializedName("count")
    private int count;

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
