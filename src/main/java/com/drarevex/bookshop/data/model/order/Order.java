package com.drarevex.bookshop.data.model.order;

import com.drarevex.bookshop.data.model.customer.Customer;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The order sent inside Payment. orderId is 0 for a new order and the order's id when an existing
 * one is edited.
 */
public class Order {

    @SerializedName("orderId")
    private int orderId;

    @SerializedName("customer")
    private Customer customer;

    /**
     * The final price to pay, after the discount.
     */
    @SerializedName("amount")
    private int amount;

    @SerializedName("orderItems")
    private List<OrderItem> orderItems;

    @SerializedName("description")
    private String description;

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public List<OrderItem> getOrderItems() {
        return orderItems;
    }

    public void setOrderItems(List<OrderItem> orderItems) {
        this.orderItems = orderItems;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
