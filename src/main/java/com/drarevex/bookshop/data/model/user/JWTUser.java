package com.drarevex.bookshop.data.model.user;

import com.google.gson.annotations.SerializedName;

/**
 * The claims JWTHelper reads from the access token, named here as they are in the token.
 */
public class JWTUser {

    @SerializedName("nameId")
    private int nameId;

    @SerializedName("unique_name")
    private String username;

    @SerializedName("fullName")
    private String fullName;

    public int getNameId() {
        return nameId;
    }

    public void setNameId(int nameId) {
        this.nameId = nameId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }
}
