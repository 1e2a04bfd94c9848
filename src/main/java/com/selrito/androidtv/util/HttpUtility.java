package com.selrito.androidtv.util;

import android.content.Context;

import com.selrito.androidtv.entity.*;

/** SKELETON: to be replaced. */
public class HttpUtility {
    public static SystemConfigItem getSystemByID(Context context, String id) { return null; }
    public static HotspotListData getHotspotData(Context context) { return null; }
    public static ProgramDetailData getProgramDetailData(Context context, String programID) { return null; }
    public static CommonEntity savePlayHistoryLog(Context context, String programID, String videoID, int videoIndex, long playTime) { return null; }
    public static ProgramRelatedData getRelatedList(Context context, String programID, String columnId) { return null; }
    public static CommonEntity updateFavoriteStatus(Context context, String programID, String status) { return null; }
    public static TopicListData getTopicData(Context context) { return null; }
    public static TopicInfoData getTopicInfoData(Context context, String columnID) { return null; }
    public static FreshExpressData getFreshExpressData(Context context) { return null; }
    public static InfoNotifyData getNotifyData(Context context) { return null; }
    public static InfoNotifyData getUrgentNotifyData(Context context) { return null; }
    public static ExperienceData getExperienceData(Context context) { return null; }
    public static FavoriteData getFavoriteData(Context context) { return null; }
    public static OrderRecordData getOrderRecordData(Context context) { return null; }
    public static MemberUserInfo getUserInfo(Context context) { return null; }
    public static PasswordResetResult passwordReset(Context context, String username, String validcode, String password) { return null; }
    public static CommonEntity payByScore(Context context, String productID, String selectedTime, int priceScore) { return null; }
    public static AliOrderData createOrder(Context context, String productID, String selectedTime) { return null; }
    public static AliOrderData createJSSMSOrder(Context context, String orderID, String productID, String selectedTime, String payName) { return null; }
    public static void updateOrder(Context context, String orderID) { }
    public static AccountBindData accountBind(Context context, String username, String password) { return null; }
    public static OrderRecordData getRecentOrders(Context context) { return null; }
    public static CommonEntity clearRecentOrders(Context context) { return null; }
    public static RecentRecordData getRecentRecordData(Context context) { return null; }
    public static CommonEntity deleteRecentRecordData(Context context, String id) { return null; }
    public static AppVersionInfo getAppVersionInfo(Context context) { return null; }
    public static ProductListData getProductPackageData(Context context, String programID, String productID, boolean isRenew) { return null; }
    public static CommonEntity setNotifyStatusReaded(Context context, String notifyID) { return null; }
    public static UserLoginResult userLogin(Context context, String username, String password) { return null; }
    public static UserLoginResult userDirRegister(Context context, String username, String password) { return null; }
    public static CommonEntity validationCodeRequest(Context context, String username) { return null; }
    public static UserLoginResult resetUserPassword(Context context, String username, String validationCode, String newPassword) { return null; }
    public static UserLoginResult userRegister(Context context, String username, String ignoreValidate) { return null; }
}
