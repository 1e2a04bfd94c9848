/*
 * Base address that HttpUtility puts before every request path; null until set.
 */
package com.selrito.androidtv.util;

/**
 * 服务器地址，AppContext 按渠道设置。
 */
public class HttpURL {
    public static String SERVER_URL = null;
}
