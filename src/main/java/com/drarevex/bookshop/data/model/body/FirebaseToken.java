package com.drarevex.bookshop.data.model.body;

import com.google.gson.annotations.SerializedName;

/**
 * The device's push token, sent to api/Users/FirebaseToken.
 */
public class FirebaseToken {

    @SerializedName("token")
    private String token;

    public FirebaseToken(String token) {
        this.token = token;
    }
}
