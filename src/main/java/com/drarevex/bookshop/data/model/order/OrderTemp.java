/*
 * Mutable holder grouping order-related values: lists of OrderItem and OrderedBook, a single
 * OrderListItem, a discount id, an amount and a long draft id. No field has an initial value, so
 * the lists and the item stay null and the numbers zero until set. The getters return the stored
 * list references directly, so changing a returned list changes this object's state.
 */
package com.drarevex.bookshop.data.model.order;

import java.util.List;

public class OrderTemp {
    private List<OrderItem> orderItems;
    private int discountId;
    private long draftId;
    private int amount;
    private OrderListItem orderItem;
    private List<OrderedBook> orderedBooks;

    public List<OrderItem> getOrderItems() {
        return orderItems;
    }

    public void setOrderItems(List<OrderItem> orderItems) {
        this.orderItems = orderItems;
    }

    public int getDiscountId() {
        return discountId;
    }

    public void setDiscountId(int discountId) {
        this.discountId = discountId;
    }

    public long getDraftId() {
        return draftId;
    }

    public void setDraftId(long draftId) {
        this.draftId = draftId;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public OrderListItem getOrderItem() {
        return orderItem;
    }

    public void setOrderItem(OrderListItem orderItem) {
        this.orderItem = orderItem;
    }

    public List<OrderedBook> getOrderedBooks() {
        return orderedBooks;
    }

    public void setOrderedBooks(List<OrderedBook> orderedBooks) {
        this.orderedBooks = orderedBooks;
    }
}
