/*
 * The shop's name and logo as the server sends them, with getters only.
 */
package com.drarevex.bookshop.data.model.shop;

import com.google.gson.annotations.SerializedName;

public class Shop {

    @SerializedName("name")
    private String name;

    /**
     * The logo image's URL.
     */
    @SerializedName("logo")
    private String logo;

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }
}
