/*
 * Fields are set only by the JSONObject constructor, and there are no setters. toJsonObject writes
 * the same three keys back, so an entry survives a round trip through JSON text.
 */
package com.selrito.androidtv.entity;

import com.selrito.androidtv.util.JsonData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 节目中的一集视频。toJsonObject 和 JSONObject 构造方法使用同一组键，播放页据此还原列表。
 */
public class ProgramVideoItemData {
    private String videoID;
    private String videoName;
    private String videoURL;

    public ProgramVideoItemData(JSONObject json) {
        videoID = JsonData.getString(json, "video_id", null);
        videoName = JsonData.getString(json, "video_name", "");
        videoURL = JsonData.getString(json, "video_url", null);
    }

    /**
     * JSONObject.put with a null value removes the key, so a null ID or URL is left out of the
     * output rather than written as null.
     */
    public JSONObject toJsonObject() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("video_id", videoID);
        json.put("video_name", videoName);
        json.put("video_url", videoURL);
        return json;
    }

    public String getVideoID() {
        return videoID;
    }

    public String getVideoName() {
        return videoName;
    }

    public String getVideoURL() {
        return videoURL;
    }
}
