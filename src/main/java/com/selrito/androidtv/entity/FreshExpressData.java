/*
 * Holds a list of ProgramVideoItemData, filled in place through its getter, and one address
 * string. That string uses the same ';' separator that DiscoveryVideoActivity splits its
 * video_urls extra on.
 */
package com.selrito.androidtv.entity;

import java.util.ArrayList;

/**
 * 试看新片：新片列表和它们的视频地址（以;分隔）。
 */
public class FreshExpressData extends CommonEntity {
    private ArrayList<ProgramVideoItemData> freshList = new ArrayList<ProgramVideoItemData>();
    private String videoUrls;

    public ArrayList<ProgramVideoItemData> getFreshList() {
        return freshList;
    }

    public String getVideoUrls() {
        return videoUrls;
    }

    public void setVideoUrls(String videoUrls) {
        this.videoUrls = videoUrls;
    }
}
