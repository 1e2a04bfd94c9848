/*
 * Adds to the reply's return code and message the newest version number as an int, plus a URL
 * string and a comment string, each with a plain getter and setter.
 */
package com.selrito.androidtv.entity;

/**
 * 最新版本信息。
 */
public class AppVersionInfo extends CommonEntity {
    private int versionNumber;
    private String url;
    private String comment;

    public int getVersionNumber() {
        return versionNumber;
    }

    public void setVersionNumber(int versionNumber) {
        this.versionNumber = versionNumber;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
