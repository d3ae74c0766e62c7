/*
 * Gson-mapped sales summary: a list of sales plus the total count and total amount, read from the
 * JSON keys "count" and "sum". The list uses its field name "sales" as its key.
 */
package com.drarevex.bookshop.data.model.sales;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SalesInfo {

    private List<Sale> sales;

    @SerializedName(value = "count")
    private int totalSaleCount;

    /**
     * Held as a long so summed amounts can exceed the int range.
     */
    @SerializedName(value = "sum")
    private long totalSaleAmount;

    public List<Sale> getSales() {
        return sales;
    }

    public void setSales(List<Sale> sales) {
        this.sales = sales;
    }

    public int getTotalSaleCount() {
        return totalSaleCount;
    }

    public void setTotalSaleCount(int totalSaleCount) {
        this.totalSaleCount = totalSaleCount;
    }

    public long getTotalSaleAmount() {
        return totalSaleAmount;
    }

    public void setTotalSaleAmount(long totalSaleAmount) {
        this.totalSaleAmount = totalSaleAmount;
    }
}
