/*
 * Reply wrapping a list of HotspotItemData, which starts empty and is filled through its getter.
 * HotspotFragment reads it in list order.
 */
package com.selrito.androidtv.entity;

import java.util.ArrayList;

/**
 * 热点推荐列表。
 */
public class HotspotListData extends CommonEntity {
    private ArrayList<HotspotItemData> hotspotList = new ArrayList<HotspotItemData>();

    public ArrayList<HotspotItemData> getHotspotList() {
        return hotspotList;
    }
}
