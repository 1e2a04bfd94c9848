/*
 * Adds a list of ProgramItemData favorites. The list starts empty and has only a getter, so
 * callers fill it in place.
 */
package com.selrito.androidtv.entity;

import java.util.ArrayList;

/**
 * 收藏列表。
 */
public class FavoriteData extends CommonEntity {
    private ArrayList<ProgramItemData> favoriteList = new ArrayList<ProgramItemData>();

    public ArrayList<ProgramItemData> getFavoriteList() {
        return favoriteList;
    }
}
