/*
 * HotspotFragment implements this by re-reading the notice from its activity and then showing or
 * hiding it.
 */
package com.selrito.androidtv.callback;

/**
 * 紧急公告取到后，由 MainActivity 通知当前显示公告的页面。
 */
public interface UrgentMessageCallBack {
    void doUrgentMessageCallBack();
}
