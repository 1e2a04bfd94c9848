/*
 * Plain holder for one column item, used in the FavoriteData and TopicInfoData lists: an ID,
 * title, image URL and position type. positionType is stored as given, so the item kind is decided
 * by whoever reads it.
 */
package com.selrito.androidtv.entity;

/**
 * 栏目中的一项：positionType 1 为节目，2 为专题，其他为试看新片。
 */
public class ProgramItemData {
    private String id;
    private String title;
    private String imageURL;
    private int positionType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public int getPositionType() {
        return positionType;
    }

    public void setPositionType(int positionType) {
        this.positionType = positionType;
    }
}
