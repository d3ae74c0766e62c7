/*
 * Customer record that Gson maps to and from JSON through the SerializedName keys. Several of
 * those keys differ from the field names. It extends CloneableModel, so clone() returns a
 * Customer. That copy is shallow, which is harmless here because every field is an int or an
 * immutable String.
 */
package com.drarevex.bookshop.data.model.customer;

import com.drarevex.bookshop.data.model.general.CloneableModel;
import com.google.gson.annotations.SerializedName;

public class Customer extends CloneableModel<Customer> {

    @SerializedName("id")
    private int id;

    /**
     * The JSON key is "fullName" while the Java field is name, so only the key must match the
     * server.
     */
    @SerializedName("fullName")
    private String name;

    @SerializedName("phoneNumber")
    private String phoneNumber;

    @SerializedName("email")
    private String email;

    /**
     * Exchanged under "customerType" as a plain int; the setter applies no range check.
     */
    @SerializedName("customerType")
    private int customerMode;

    /**
     * Field nationalId maps to the JSON key "nationalCode".
     */
    @SerializedName("nationalCode")
    private String nationalId;

    @SerializedName("registrationId")
    private String registrationId;

    /**
     * The key "FinancialCode" starts with a capital letter, unlike the other keys, and Gson
     * matches it exactly.
     */
    @SerializedName("FinancialCode")
    private String economicCode;

    @SerializedName("address")
    private String address;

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

    public void setCustomerMode(int customerMode) {
        this.customerMode = customerMode;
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
}
