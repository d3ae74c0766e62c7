package com.drarevex.bookshop.data.model.order;

import com.drarevex.bookshop.data.database.online.model.OrderModel;
import com.drarevex.bookshop.data.model.general.CloneableModel;
import com.google.gson.annotations.SerializedName;

/**
 * A row of the order list, or of the draft list built from an order-tbl row. As the screens show
 * them, totalPrice is the price paid after the discount and finalPrice the price before it.
 */
public class OrderListItem extends CloneableModel<OrderListItem> {

    @SerializedName("id")
    private int id;

    @SerializedName("customerId")
    private int customerId;

    @SerializedName("customerName")
    private String customerName;

    @SerializedName("customerType")
    private int customerMode;

    @SerializedName("count")
    private int count;

    @SerializedName("date")
    private String date;

    @SerializedName("time")
    private String time;

    @SerializedName("totalPrice")
    private int totalPrice;

    @SerializedName("discountId")
    private int discountId;

    @SerializedName("discountName")
    private String discountName;

    @SerializedName("discountAmount")
    private float discountAmount;

    @SerializedName("discountPrice")
    private int discountPrice;

    @SerializedName("finalPrice")
    private int finalPrice;

    @SerializedName("paymentType")
    private int paymentType;

    /**
     * The order-tbl row id of a draft; 0 for an order from the server.
     */
    private long draftId;

    public int getId() {
        return id;
    }

    public int getCustomerId() {
        return customerId;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public int getCustomerMode() {
        return customerMode;
    }

    public int getCount() {
        return count;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public int getTotalPrice() {
        return totalPrice;
    }

    public int getDiscountId() {
        return discountId;
    }

    public String getDiscountName() {
        return discountName;
    }

    public float getDiscountAmount() {
        return discountAmount;
    }

    public int getDiscountPrice() {
        return discountPrice;
    }

    public int getFinalPrice() {
        return finalPrice;
    }

    public int getPaymentType() {
        return paymentType;
    }

    public long getDraftId() {
        return draftId;
    }

    /**
     * Takes the fields of a draft row; the row id becomes draftId.
     */
    public void convertModel(OrderModel model) {
        draftId = model.getId();
        customerName = model.getCustomerName();
        count = model.getCount();
        date = model.getDate();
        time = model.getTime();
        totalPrice = model.getTotalPrice();
        discountId = model.getDiscountId();
        discountName = model.getDiscountName();
        discountAmount = model.getDiscountAmount();
        discountPrice = model.getDiscountPrice();
        finalPrice = model.getFinalPrice();
    }

    /**
     * The draft row this item was built from, with draftId as its row id.
     */
    public OrderModel convertToModel() {
        OrderModel model = new OrderModel();
        model.setId(draftId);
        model.setCustomerName(customerName);
        model.setCount(count);
        model.setDate(date);
        model.setTime(time);
        model.setTotalPrice(totalPrice);
        model.setDiscountId(discountId);
        model.setDiscountName(discountName);
        model.setDiscountAmount(discountAmount);
        model.setDiscountPrice(discountPrice);
        model.setFinalPrice(finalPrice);
        return model;
    }
}
