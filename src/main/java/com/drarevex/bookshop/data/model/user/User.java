package com.drarevex.bookshop.data.model.user;

import com.drarevex.bookshop.data.database.online.model.UserModel;
import com.google.gson.annotations.SerializedName;

/**
 * The token response of api/Users/Token. After login, convertFromJwt replaces the user fields with
 * the access token's claims; a silent refresh keeps them as sent.
 */
public class User {

    @SerializedName("accessToken")
    private String accessToken;

    @SerializedName("refreshToken")
    private String refreshToken;

    @SerializedName("name")
    private String name;

    @SerializedName("userId")
    private String userId;

    @SerializedName("username")
    private String username;

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getName() {
        return name;
    }

    public void convertFromJwt(JWTUser jwtUser) {
        userId = String.valueOf(jwtUser.getNameId());
        username = jwtUser.getUsername();
        name = jwtUser.getFullName();
    }

    /**
     * A new user-tbl row; its own row id stays 0 so Room assigns one.
     */
    public UserModel getUserModel() {
        UserModel model = new UserModel();
        model.setUserId(userId);
        model.setName(name);
        model.setUsername(username);
        model.setAccessToken(accessToken);
        model.setRefreshToken(refreshToken);
        return model;
    }
}
