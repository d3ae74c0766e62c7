package com.drarevex.bookshop.data.database.online.model;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "discount-tbl")
public class DiscountModel {

    /**
     * Room treats 0 as unset and lets SQLite assign the id on insert.
     */
    @PrimaryKey(autoGenerate = true)
    private long id;
    private int discountId;
    private float discountAmount;
    private String discountName;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getDiscountId() {
        return discountId;
    }

    public void setDiscountId(int discountId) {
        this.discountId = discountId;
    }

    public float getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(float discountAmount) {
        this.discountAmount = discountAmount;
    }

    public String getDiscountName() {
        return discountName;
    }

    public void setDiscountName(String discountName) {
        this.discountName = discountName;
    }
}
