/*
 * Adds the token and user ID to the reply's code and message. PasswordResetResult extends it
 * without adding fields.
 */
package com.selrito.androidtv.entity;

/**
 * 登录或注册结果。
 */
public class UserLoginResult extends CommonEntity {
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
