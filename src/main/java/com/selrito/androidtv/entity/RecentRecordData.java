/*
 * Reply carrying RecentItemData entries in a list created empty and filled in place through its
 * getter.
 */
package com.selrito.androidtv.entity;

import java.util.ArrayList;

/**
 * 最近观看记录列表。
 */
public class RecentRecordData extends CommonEntity {
    private ArrayList<RecentItemData> recentList = new ArrayList<RecentItemData>();

    public ArrayList<RecentItemData> getRecentList() {
        return recentList;
    }
}
