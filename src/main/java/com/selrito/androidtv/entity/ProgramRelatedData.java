/*
 * Reply carrying ProgramRelatedItemData entries in a list that starts empty and is filled through
 * its getter.
 */
package com.selrito.androidtv.entity;

import java.util.ArrayList;

/**
 * 相关推荐列表。
 */
public class ProgramRelatedData extends CommonEntity {
    private ArrayList<ProgramRelatedItemData> relatedList = new ArrayList<ProgramRelatedItemData>();

    public ArrayList<ProgramRelatedItemData> getRelatedList() {
        return relatedList;
    }
}
