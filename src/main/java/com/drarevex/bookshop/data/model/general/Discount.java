package com.drarevex.bookshop.data.model.general;

import com.drarevex.bookshop.data.database.online.model.DiscountModel;
import com.google.gson.annotations.SerializedName;

public class Discount {

    /**
     * -1 means no discount, which Payment leaves out of the order.
     */
    @SerializedName("id")
    private int id = -1;

    @SerializedName("name")
    private String name;

    /**
     * A percentage, e.g. 12.5 for 12.5%.
     */
    @SerializedName("amount")
    private float amount;

    /**
     * Hidden discounts are left out of the discount list. Not stored in discount-tbl.
     */
    @SerializedName("hide")
    private boolean hide;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public boolean isHide() {
        return hide;
    }

    public void setHide(boolean hide) {
        this.hide = hide;
    }

    /**
     * A new row for discount-tbl; its own row id stays 0 so Room assigns one.
     */
    public DiscountModel getDiscountModel() {
        DiscountModel model = new DiscountModel();
        model.setDiscountId(id);
        model.setDiscountAmount(amount);
        model.setDiscountName(name);
        return model;
    }

    /**
     * Fills this discount from a stored row and returns it.
     */
    public Discount getDiscount(DiscountModel model) {
        id = model.getDiscountId();
        amount = model.getDiscountAmount();
        name = model.getDiscountName();
        return this;
    }
}
