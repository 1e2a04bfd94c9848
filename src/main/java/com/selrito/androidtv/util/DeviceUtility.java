/*
 * Supplies the device ID sent with every request. It uses ANDROID_ID when that is longer than 11
 * characters; otherwise it generates a random ID once, stores it in atv_device and returns that
 * stored ID on later calls.
 */
package com.selrito.androidtv.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.UUID;

/**
 * 设备 ID：优先取 ANDROID_ID，没有时生成一个并保存，之后一直使用同一个。
 * 长度总是超过 11 位，手机号账号与设备账号据此区分。
 */
public class DeviceUtility {
    private static final String PREFS_NAME = "atv_device";
    private static final String KEY_DEVICE_ID = "device_id";

    public static String getDeviceID(Context context) {
        String androidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null or short ANDROID_ID falls through to the stored ID.
        if (androidID != null && androidID.length() > 11) {
            return androidID;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String deviceID = prefs.getString(KEY_DEVICE_ID, null);
        if (deviceID == null) {
            // A UUID string has 36 characters including 4 dashes, so removing them leaves 32 hex
            // characters.
            deviceID = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_DEVICE_ID, deviceID).commit();
        }
        return deviceID;
    }
}
