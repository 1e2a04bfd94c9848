/*
 * Plain holder for one recently watched program: its ID, name and image, the watch date as a
 * string, and the episode index.
 */
package com.selrito.androidtv.entity;

/**
 * 最近观看记录，lastPlayTime 为观看日期 yyyy.MM.dd。
 */
public class RecentItemData {
    private String programID;
    private String programName;
    private String imageURL;
    private String lastPlayTime;
    /**
     * Stored as given; nothing here checks it against the program's episode count.
     */
    private int videoIndex;

    public String getProgramID() {
        return programID;
    }

    public void setProgramID(String programID) {
        this.programID = programID;
    }

    public String getProgramName() {
        return programName;
    }

    public void setProgramName(String programName) {
        this.programName = programName;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public String getLastPlayTime() {
        return lastPlayTime;
    }

    public void setLastPlayTime(String lastPlayTime) {
        this.lastPlayTime = lastPlayTime;
    }

    public int getVideoIndex() {
        return videoIndex;
    }

    public void setVideoIndex(int videoIndex) {
        this.videoIndex = videoIndex;
    }
}
