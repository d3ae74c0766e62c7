package com.drarevex.bookshop.data.model.customer;

import com.drarevex.bookshop.data.model.general.CloneableModel;
import com.google.gson.annotations.SerializedName;

/**
 * A row of the customer list: the fields of Customer, under the same keys, plus the number of
 * books bought and the date and time of the last order.
 */
public class CustomerListItem extends CloneableModel<CustomerListItem> {

    @SerializedName("id")
    private int id;

    @SerializedName("fullName")
    private String name;

    @SerializedName("phoneNumber")
    private String phoneNumber;

    @SerializedName("email")
    private String email;

    @SerializedName("customerType")
    private int customerMode;

    @SerializedName("nationalCode")
    private String nationalId;

    @SerializedName("registrationId")
    private String registrationId;

    @SerializedName("FinancialCode")
    private String economicCode;

    @SerializedName("address")
    private String address;

    @SerializedName("count")
    private int count;

    @SerializedName("date")
    private String date;

    @SerializedName("time")
    private String time;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getCustomerMode() {
        return customerMode;
    }

    public String getNationalId() {
        return nationalId;
    }

    public void setNationalId(String nationalId) {
        this.nationalId = nationalId;
    }

    public String getRegistrationId() {
        return registrationId;
    }

    public void setRegistrationId(String registrationId) {
        this.registrationId = registrationId;
    }

    public String getEconomicCode() {
        return economicCode;
    }

    public void setEconomicCode(String economicCode) {
        this.economicCode = economicCode;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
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
}
