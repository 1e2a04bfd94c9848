/*
 * Adds a list of InfoNotifyItemData, filled in place through its getter, and an unread count. The
 * count is stored separately and is not derived from the list size.
 */
package com.selrito.androidtv.entity;

import java.util.ArrayList;

/**
 * 通知列表和未读数。
 */
public class InfoNotifyData extends CommonEntity {
    private ArrayList<InfoNotifyItemData> notifyList = new ArrayList<InfoNotifyItemData>();
    private int unreadCount;

    public ArrayList<InfoNotifyItemData> getNotifyList() {
        return notifyList;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }
}
