/*
 * Return code and message with plain accessors; the reply types here extend it. HotspotFragment
 * branches on the code: 0 is success, -1 shows this message, and 500 is a network error.
 */
package com.selrito.androidtv.entity;

/**
 * 返回码和返回信息，所有接口数据的基类。
 */
public class CommonEntity {
    private int returnCode;
    private String returnMsg;

    public int getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(int returnCode) {
        this.returnCode = returnCode;
    }

    public String getReturnMsg() {
        return returnMsg;
    }

    public void setReturnMsg(String returnMsg) {
        this.returnMsg = returnMsg;
    }
}
