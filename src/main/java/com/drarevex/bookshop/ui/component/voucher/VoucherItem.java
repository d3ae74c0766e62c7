/*
 * Plain holder filled through setters before a voucher is printed; every field starts as null, 0
 * or 0f until set.
 */
package com.drarevex.bookshop.ui.component.voucher;

import com.drarevex.bookshop.data.model.order.OrderedBook;

import java.util.List;

/**
 * What VoucherView prints for one order. discount is a percentage.
 */
public class VoucherItem {

    /**
     * Keeps the list passed in, not a copy, so later changes to that list show in the voucher.
     */
    private List<OrderedBook> books;
    private String customerName;
    private String date;
    /**
     * Kept as the raw int code; nothing here maps it to a name.
     */
    private int paymentType;
    /**
     * The three prices are stored as given, and nothing here checks that they agree with the
     * discount or with the books.
     */
    private int originalPrice;
    private int discountedPrice;
    private int finalPrice;
    private float discount;

    public List<OrderedBook> getBooks() {
        return books;
    }

    public void setBooks(List<OrderedBook> books) {
        this.books = books;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(int paymentType) {
        this.paymentType = paymentType;
    }

    public int getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(int originalPrice) {
        this.originalPrice = originalPrice;
    }

    public int getDiscountedPrice() {
        return discountedPrice;
    }

    public void setDiscountedPrice(int discountedPrice) {
        this.discountedPrice = discountedPrice;
    }

    public int getFinalPrice() {
        return finalPrice;
    }

    public void setFinalPrice(int finalPrice) {
        this.finalPrice = finalPrice;
    }

    public float getDiscount() {
        return discount;
    }

    public void setDiscount(float discount) {
        this.discount = discount;
    }
}
