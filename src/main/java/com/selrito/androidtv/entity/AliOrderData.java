/*
 * Adds only the order ID string to the reply's return code and message.
 */
package com.selrito.androidtv.entity;

/**
 * 创建的订单。
 */
public class AliOrderData extends CommonEntity {
    private String orderID;

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }
}
