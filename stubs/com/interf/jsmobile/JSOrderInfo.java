/*
 * Stand-in for the Jiangsu Mobile order record of the billing SDK: the order the pay dialogs fill in.
 */
package com.interf.jsmobile;

public class JSOrderInfo {
    private String orderID;
    private String productID;
    private String jsProductID;
    private String itemTime;
    private String payPhone;
    private String validCode;

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getProductID() {
        return productID;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public void setJsProductID(String jsProductID) {
        this.jsProductID = jsProductID;
    }

    public String getItemTime() {
        return itemTime;
    }

    public void setItemTime(String itemTime) {
        this.itemTime = itemTime;
    }

    public String getPayPhone() {
        return payPhone;
    }

    public void setPayPhone(String payPhone) {
        this.payPhone = payPhone;
    }

    public void setValidCode(String validCode) {
        this.validCode = validCode;
    }
}
