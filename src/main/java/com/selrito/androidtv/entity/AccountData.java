/*
 * Plain holder with a getter and setter for each field. It has no base class, so it carries no
 * return code or message. No field is checked or derived here.
 */
package com.selrito.androidtv.entity;

/**
 * 本地保存的账户信息：用户名、密码（MD5）、自动登录和个性设置。
 */
public class AccountData {
    private String userName;
    private String password;
    private boolean autoLogin;
    private int bgImageId;
    private boolean isBgMusicOn;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isAutoLogin() {
        return autoLogin;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    public int getBgImageId() {
        return bgImageId;
    }

    public void setBgImageId(int bgImageId) {
        this.bgImageId = bgImageId;
    }

    /**
     * The accessors follow the field name exactly, so callers must use isIsBgMusicOn and
     * setIsBgMusicOn as they stand.
     */
    public boolean isIsBgMusicOn() {
        return isBgMusicOn;
    }

    public void setIsBgMusicOn(boolean isBgMusicOn) {
        this.isBgMusicOn = isBgMusicOn;
    }
}
