/*
 * Adds to the reply's return code and message an old-user flag and a password string, each with a
 * plain getter and setter.
 */
package com.selrito.androidtv.entity;

/**
 * 手机号绑定结果。
 */
public class AccountBindData extends CommonEntity {
    private boolean oldUser;
    private String password;

    public boolean isOldUser() {
        return oldUser;
    }

    public void setOldUser(boolean oldUser) {
        this.oldUser = oldUser;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
