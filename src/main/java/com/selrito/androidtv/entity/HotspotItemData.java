/*
 * Plain holder for one hotspot entry: an ID, a type code and an image URL. HotspotFragment puts
 * type 0 entries into its program images and type 1 entries into its topic slots, where the ID
 * must parse as an integer.
 */
package com.selrito.androidtv.entity;

/**
 * 热点推荐项：itemType 0 为节目，1 为专题。
 */
public class HotspotItemData {
    private String id;
    private int itemType;
    private String imageURL;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }
}
