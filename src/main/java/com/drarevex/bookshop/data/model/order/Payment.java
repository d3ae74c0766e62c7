/*
 * Payment request body that Gson writes under the SerializedName keys. It carries the order, four
 * flags for sending the voucher and the payment link to email or phone, an optional discount id,
 * an event id and a payment type. The discount id is a boxed Integer so it can be absent; with
 * Gson's default settings a null field is left out of the JSON.
 */
package com.drarevex.bookshop.data.model.order;

import com.google.gson.annotations.SerializedName;

public class Payment {

    @SerializedName("order")
    private Order order;

    @SerializedName("sendVoucherToEmail")
    private boolean isSendToEmail;

    @SerializedName("sendVoucherToPhone")
    private boolean isSendToPhone;

    @SerializedName("sendPaymentLinkToEmail")
    private boolean isSendPayLinkToEmail;

    @SerializedName("sendPaymentLinkToPhone")
    private boolean isSendPayLinkToPhone;

    /**
     * Boxed so that "no discount" can be null rather than a number; setDiscountId produces that
     * null.
     */
    @SerializedName("discountId")
    private Integer discountId;

    @SerializedName("eventId")
    private int eventId;

    @SerializedName("paymentType")
    private int paymentType;

    public Order getOrder() {
        return order;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    public boolean isSendToEmail() {
        return isSendToEmail;
    }

    public void setSendToEmail(boolean sendToEmail) {
        isSendToEmail = sendToEmail;
    }

    public boolean isSendToPhone() {
        return isSendToPhone;
    }

    public void setSendToPhone(boolean sendToPhone) {
        isSendToPhone = sendToPhone;
    }

    public boolean isSendPayLinkToEmail() {
        return isSendPayLinkToEmail;
    }

    public void setSendPayLinkToEmail(boolean sendPayLinkToEmail) {
        isSendPayLinkToEmail = sendPayLinkToEmail;
    }

    public Integer getDiscountId() {
        return discountId;
    }

    public void setDiscountId(Integer discountId) {
        // -1 is the marker for no discount: setDiscountId(-1) stores null and setDiscountId(7)
        // stores 7. The comparison unboxes the argument, so passing null throws
        // NullPointerException.
        this.discountId = discountId == -1 ? null : discountId;
    }

    public int getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(int paymentType) {
        this.paymentType = paymentType;
    }

    public boolean isSendPayLinkToPhone() {
        return isSendPayLinkToPhone;
    }

    public void setSendPayLinkToPhone(boolean sendPayLinkToPhone) {
        isSendPayLinkToPhone = sendPayLinkToPhone;
    }

    public int getEventId() {
        return eventId;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }
}
