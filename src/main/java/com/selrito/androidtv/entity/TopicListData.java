/*
 * Reply carrying TopicItemData entries in a list created empty and filled in place through its
 * getter.
 */
package com.selrito.androidtv.entity;

import java.util.ArrayList;

/**
 * 专题列表。
 */
public class TopicListData extends CommonEntity {
    private ArrayList<TopicItemData> topicList = new ArrayList<TopicItemData>();

    public ArrayList<TopicItemData> getTopicList() {
        return topicList;
    }
}
