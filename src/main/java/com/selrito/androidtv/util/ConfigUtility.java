/*
 * Reads the channel, category and set-top box mark from the application's manifest meta-data, and
 * keeps topic IDs and the current user's account settings in the private preferences file
 * atv_config. Meta-data lookups always return a string, which is empty when the key, the whole
 * meta-data bundle or the package is missing. readCurrentUserAccount and saveCurrentUserAccount
 * use the same five keys, so an account written by one is read back whole by the other.
 */
package com.selrito.androidtv.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.selrito.androidtv.entity.AccountData;

/**
 * 配置信息：渠道、分类和机顶盒标识来自 AndroidManifest 的 meta-data；
 * 专题 ID 和当前账户保存在 SharedPreferences 中。
 */
public class ConfigUtility {
    /**
     * A separate file from the atv_device file used by DeviceUtility.
     */
    private static final String PREFS_NAME = "atv_config";
    private static final String KEY_TOPIC_IDS = "topic_ids";
    private static final String KEY_USER_NAME = "user_name";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_AUTO_LOGIN = "auto_login";
    private static final String KEY_BG_IMAGE_ID = "bg_image_id";
    private static final String KEY_BG_MUSIC_ON = "bg_music_on";

    public static String getChannel(Context context) {
        return getMetaData(context, "CHANNEL");
    }

    public static String getCategory(Context context) {
        return getMetaData(context, "CATEGORY");
    }

    public static String getTVBoxMark(Context context) {
        return getMetaData(context, "TVBOX_MARK");
    }

    // aapt stores a value made only of digits as an integer, so the value is read as an Object
    private static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = appInfo.metaData == null ? null : appInfo.metaData.get(key);
            // String.valueOf turns a stored number into its digits, so an integer 123 comes back
            // as "123".
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String readTopicIDs(Context context) {
        // Returns null when no topic IDs have been saved.
        return getPreferences(context).getString(KEY_TOPIC_IDS, null);
    }

    public static AccountData readCurrentUserAccount(Context context) {
        SharedPreferences prefs = getPreferences(context);
        // Missing keys fall back to a null name and password, false flags and background image 0.
        // A first run therefore gets an empty account, never null.
        AccountData accountData = new AccountData();
        accountData.setUserName(prefs.getString(KEY_USER_NAME, null));
        accountData.setPassword(prefs.getString(KEY_PASSWORD, null));
        accountData.setAutoLogin(prefs.getBoolean(KEY_AUTO_LOGIN, false));
        accountData.setBgImageId(prefs.getInt(KEY_BG_IMAGE_ID, 0));
        accountData.setIsBgMusicOn(prefs.getBoolean(KEY_BG_MUSIC_ON, false));
        return accountData;
    }

    public static void saveCurrentUserAccount(Context context, AccountData accountData) {
        // All five values go into one edit, and commit() writes them synchronously before
        // returning.
        getPreferences(context).edit()
                .putString(KEY_USER_NAME, accountData.getUserName())
                .putString(KEY_PASSWORD, accountData.getPassword())
                .putBoolean(KEY_AUTO_LOGIN, accountData.isAutoLogin())
                .putInt(KEY_BG_IMAGE_ID, accountData.getBgImageId())
                .putBoolean(KEY_BG_MUSIC_ON, accountData.isIsBgMusicOn())
                .commit();
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
