/*
 * Plain holder for one related program: its ID, display name and image URL, each with a getter and
 * setter and no checks. ProgramRelatedData wraps a list of them.
 */
package com.selrito.androidtv.entity;

/**
 * 相关推荐节目。
 */
public class ProgramRelatedItemData {
    private String relatedID;
    private String relatedName;
    private String imageURL;

    public String getRelatedID() {
        return relatedID;
    }

    public void setRelatedID(String relatedID) {
        this.relatedID = relatedID;
    }

    public String getRelatedName() {
        return relatedName;
    }

    public void setRelatedName(String relatedName) {
        this.relatedName = relatedName;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }
}
