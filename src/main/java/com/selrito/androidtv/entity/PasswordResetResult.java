package com.selrito.androidtv.entity;

/**
 * 密码重置后的登录信息。
 */
public class PasswordResetResult extends CommonEntity {
    private String token;
    private String userID;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }
}
