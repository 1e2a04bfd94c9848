/*
 * Reply for one topic with two separate ProgramItemData lists, programs and recommendations. Both
 * start empty, have only getters, and are filled in place.
 */
package com.selrito.androidtv.entity;

import java.util.ArrayList;

/**
 * 专题的推荐和节目。
 */
public class TopicInfoData extends CommonEntity {
    private ArrayList<ProgramItemData> programList = new ArrayList<ProgramItemData>();
    private ArrayList<ProgramItemData> recommendList = new ArrayList<ProgramItemData>();

    public ArrayList<ProgramItemData> getProgramList() {
        return programList;
    }

    public ArrayList<ProgramItemData> getRecommendList() {
        return recommendList;
    }
}
