package com.drarevex.bookshop.data.model.customer;

import com.google.gson.annotations.SerializedName;

/**
 * A row of the customer list: a Customer plus the number of books bought and the date and time of
 * the last order.
 */
public class CustomerListItem extends Customer {

    @SerializedName("count")
    private int count;

    @SerializedName("date")
    private String date;

    @SerializedName("time")
    private String time;

    public int getCount() {
        return count;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }
}
