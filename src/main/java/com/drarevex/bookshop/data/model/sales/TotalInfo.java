package com.drarevex.bookshop.data.model.sales;

/**
 * The totals of a sales search: books sold and the amount.
 */
public class TotalInfo {

    private int count;
    private long price;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public long getPrice() {
        return price;
    }

    public void setPrice(long price) {
        this.price = price;
    }
}
