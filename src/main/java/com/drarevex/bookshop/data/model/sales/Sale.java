/*
 * Holds the sales figures of one book as the server reports them, mapped from JSON by Gson.
 */
package com.drarevex.bookshop.data.model.sales;

import com.drarevex.bookshop.data.model.general.CloneableModel;
import com.google.gson.annotations.SerializedName;

/**
 * One book's sales: count sold, unit price, discount given and total paid.
 */
public class Sale extends CloneableModel<Sale> {

    /**
     * Every field is filled only when Gson reads the response, and with no setters the values stay
     * as the server sent them.
     */
    @SerializedName("bookImage")
    private String bookImage;

    @SerializedName("bookName")
    private String bookName;

    @SerializedName("count")
    private int count;

    @SerializedName("price")
    private int price;

    @SerializedName("discountPrice")
    private int discountPrice;

    @SerializedName("totalPrice")
    private int totalPrice;

    public String getBookImage() {
        return bookImage;
    }

    public String getBookName() {
        return bookName;
    }

    public int getCount() {
        return count;
    }

    public int getPrice() {
        return price;
    }

    public int getDiscountPrice() {
        return discountPrice;
    }

    public int getTotalPrice() {
        return totalPrice;
    }
}
