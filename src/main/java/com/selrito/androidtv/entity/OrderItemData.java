/*
 * Plain holder for one order row: item ID and name, price as a double, and two times kept as
 * strings. Any date parsing or formatting happens in the caller.
 */
package com.selrito.androidtv.entity;

/**
 * 一条订单记录，时间格式 yyyy-MM-dd HH:mm:ss。
 */
public class OrderItemData {
    private String itemID;
    private String itemName;
    private double price;
    private String timeAdded;
    /**
     * Stored as given; nothing here checks either time string against the stated format.
     */
    private String validTime;

    public String getItemID() {
        return itemID;
    }

    public void setItemID(String itemID) {
        this.itemID = itemID;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getTimeAdded() {
        return timeAdded;
    }

    public void setTimeAdded(String timeAdded) {
        this.timeAdded = timeAdded;
    }

    public String getValidTime() {
        return validTime;
    }

    public void setValidTime(String validTime) {
        this.validTime = validTime;
    }
}
