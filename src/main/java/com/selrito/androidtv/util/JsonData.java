/*
 * Thin wrappers over JSONObject's opt methods that return the caller's default when a key is
 * missing or its value cannot be converted.
 */
package com.selrito.androidtv.util;

import org.json.JSONObject;

/**
 * 读取 JSON 字段，字段缺失或类型不符时返回默认值。
 */
public class JsonData {

    public static int getInt(JSONObject json, String key, int defaultValue) {
        return json.optInt(key, defaultValue);
    }

    public static String getString(JSONObject json, String key, String defaultValue) {
        // isNull is true both for a missing key and for an explicit JSON null, and checking it
        // first keeps optString from returning the text "null" in the second case.
        if (json.isNull(key)) {
            return defaultValue;
        }
        return json.optString(key, defaultValue);
    }

    public static double getDouble(JSONObject json, String key, double defaultValue) {
        return json.optDouble(key, defaultValue);
    }

    public static boolean getBoolean(JSONObject json, String key, boolean defaultValue) {
        return json.optBoolean(key, defaultValue);
    }
}
