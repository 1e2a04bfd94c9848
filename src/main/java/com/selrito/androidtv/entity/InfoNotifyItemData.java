/*
 * Plain holder for one notification's message text, with a getter and setter.
 */
package com.selrito.androidtv.entity;

/**
 * 一条通知。
 */
public class InfoNotifyItemData {
    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
