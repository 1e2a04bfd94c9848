/*
 * Reply carrying the product packages plus session fields: device ID, last pay type, user ID,
 * token and isAnon. The product list is filled in place through its getter, and the other fields
 * have plain setters.
 */
package com.selrito.androidtv.entity;

import java.util.ArrayList;

/**
 * 产品包列表和当前会话信息。
 */
public class ProductListData extends CommonEntity {
    private ArrayList<ProductItemData> productList = new ArrayList<ProductItemData>();
    private int deviceID;
    /**
     * lastPayType is a raw int code; nothing here maps it to a payment method or checks its range.
     */
    private int lastPayType;
    private String userID;
    private String token;
    /**
     * isAnon is an int rather than a boolean and is stored exactly as set.
     */
    private int isAnon;

    public ArrayList<ProductItemData> getProductList() {
        return productList;
    }

    public int getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(int deviceID) {
        this.deviceID = deviceID;
    }

    public int getLastPayType() {
        return lastPayType;
    }

    public void setLastPayType(int lastPayType) {
        this.lastPayType = lastPayType;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getIsAnon() {
        return isAnon;
    }

    public void setIsAnon(int isAnon) {
        this.isAnon = isAnon;
    }
}
