package com.drarevex.bookshop.data.database.online.model;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A user stored after login; userId identifies the same user across logins.
 */
@Entity(tableName = "user-tbl")
public class UserModel {

    /**
     * Row id only; the insert turns 0 into NULL so SQLite assigns it.
     */
    @PrimaryKey(autoGenerate = true)
    private long id;
    private String userId;
    private String name;
    /**
     * Both tokens are nullable strings kept as given. UserDao has no update method, so changing
     * them means deleting the row and inserting it again.
     */
    private String refreshToken;
    private String accessToken;
    private String userImage;
    /**
     * roles is a single string rather than a list, since no type converter is registered.
     */
    private String roles;
    private String username;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getUserImage() {
        return userImage;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public String getRoles() {
        return roles;
    }

    public void setRoles(String roles) {
        this.roles = roles;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
