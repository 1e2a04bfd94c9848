/*
 * Adds one content string to the reply's return code and message.
 */
package com.selrito.androidtv.entity;

/**
 * 系统配置项。
 */
public class SystemConfigItem extends CommonEntity {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
