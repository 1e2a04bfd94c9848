/*
 * Plain holder for one product package: its ID, name and description, and its prices. Each
 * ProductPriceData also carries a productID of its own.
 */
package com.selrito.androidtv.entity;

import java.util.ArrayList;

/**
 * 产品包及其价格。
 */
public class ProductItemData {
    private String productID;
    private String productName;
    private String description;
    /**
     * Created empty with no setter, so getPriceList never returns null and callers add prices to
     * it directly.
     */
    private ArrayList<ProductPriceData> priceList = new ArrayList<ProductPriceData>();

    public String getProductID() {
        return productID;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public ArrayList<ProductPriceData> getPriceList() {
        return priceList;
    }
}
