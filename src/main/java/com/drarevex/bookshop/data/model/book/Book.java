package com.drarevex.bookshop.data.model.book;

import com.google.gson.annotations.SerializedName;

/**
 * A book of the event's list. The server sends the catalogue fields and the stock (inventory);
 * count, buyStatus and bookCountChange are the cart's own state.
 */
public class Book {

    @SerializedName("id")
    private int id;

    @SerializedName("name")
    private String name;

    @SerializedName("nameEnglish")
    private String nameEnglish;

    @SerializedName("category")
    private String category;

    @SerializedName("bookImage")
    private String bookImage;

    @SerializedName("price")
    private int price;

    @SerializedName("inventory")
    private int inventory;

    @SerializedName("barcode")
    private String barcode;

    /**
     * How many are in the cart.
     */
    private int count;

    /**
     * How the row shows the cart controls: 0 hidden, 1 shown, 2 fading in, 3 fading out.
     */
    private int buyStatus;

    /**
     * Set when the count changed, so the cart animates the price once.
     */
    private boolean bookCountChange;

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

    public String getNameEnglish() {
        return nameEnglish;
    }

    public String getCategory() {
        return category;
    }

    public String getBookImage() {
        return bookImage;
    }

    public void setBookImage(String bookImage) {
        this.bookImage = bookImage;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getInventory() {
        return inventory;
    }

    public void setInventory(int inventory) {
        this.inventory = inventory;
    }

    public String getBarcode() {
        return barcode;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getBuyStatus() {
        return buyStatus;
    }

    public void setBuyStatus(int buyStatus) {
        this.buyStatus = buyStatus;
    }

    public boolean isBookCountChange() {
        return bookCountChange;
    }

    public void setBookCountChange(boolean bookCountChange) {
        this.bookCountChange = bookCountChange;
    }
}
