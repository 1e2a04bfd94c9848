/*
 * Plain holder for one price option: new and old prices as doubles, the period as a string, and
 * the owning product's ID. Because the period is a string, callers that need the day count must
 * parse it.
 */
package com.selrito.androidtv.entity;

/**
 * 产品包的一种价格（周期以天计）。
 */
public class ProductPriceData {
    private double newPrice;
    private double oldPrice;
    private String itemPeriod;
    private String productID;

    public double getNewPrice() {
        return newPrice;
    }

    public void setNewPrice(double newPrice) {
        this.newPrice = newPrice;
    }

    public double getOldPrice() {
        return oldPrice;
    }

    public void setOldPrice(double oldPrice) {
        this.oldPrice = oldPrice;
    }

    public String getItemPeriod() {
        return itemPeriod;
    }

    public void setItemPeriod(String itemPeriod) {
        this.itemPeriod = itemPeriod;
    }

    public String getProductID() {
        return productID;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }
}
