/*
 * Calls named methods on the portal server and turns each JSON reply into an entity. Every public
 * method creates its entity and passes it to request with the method name and alternating
 * parameter names and values. request writes return_code and return_msg into the entity, or code
 * 500 on failure, and returns the parsed reply. The caller then copies further fields from it
 * through JsonData. Because items and the null checks accept a missing reply, a failed call still
 * returns an entity with empty lists and unset fields, never null. Shared helpers parse program
 * lists, order lists, notifications, order IDs and login tokens.
 */
package com.selrito.androidtv.util;

import android.content.Context;

import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.entity.AccountBindData;
import com.selrito.androidtv.entity.AliOrderData;
import com.selrito.androidtv.entity.AppVersionInfo;
import com.selrito.androidtv.entity.CommonEntity;
import com.selrito.androidtv.entity.ExperienceData;
import com.selrito.androidtv.entity.FavoriteData;
import com.selrito.androidtv.entity.FreshExpressData;
import com.selrito.androidtv.entity.HotspotItemData;
import com.selrito.androidtv.entity.HotspotListData;
import com.selrito.androidtv.entity.InfoNotifyData;
import com.selrito.androidtv.entity.InfoNotifyItemData;
import com.selrito.androidtv.entity.MemberUserInfo;
import com.selrito.androidtv.entity.OrderItemData;
import com.selrito.androidtv.entity.OrderRecordData;
import com.selrito.androidtv.entity.PasswordResetResult;
import com.selrito.androidtv.entity.ProductItemData;
import com.selrito.androidtv.entity.ProductListData;
import com.selrito.androidtv.entity.ProductPriceData;
import com.selrito.androidtv.entity.ProgramDetailData;
import com.selrito.androidtv.entity.ProgramItemData;
import com.selrito.androidtv.entity.ProgramRelatedData;
import com.selrito.androidtv.entity.ProgramRelatedItemData;
import com.selrito.androidtv.entity.ProgramVideoItemData;
import com.selrito.androidtv.entity.RecentItemData;
import com.selrito.androidtv.entity.RecentRecordData;
import com.selrito.androidtv.entity.SystemConfigItem;
import com.selrito.androidtv.entity.TopicInfoData;
import com.selrito.androidtv.entity.TopicItemData;
import com.selrito.androidtv.entity.TopicListData;
import com.selrito.androidtv.entity.UserLoginResult;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 门户服务器接口。每个方法向 SERVER_URL + "userLogin?method=方法名" 发一个 GET 请求，
 * 带上设备号、令牌（已登录时）和自己的参数，把返回的 JSON 解析成实体。
 * 没有应答、HTTP 错误或无法解析的数据，返回码为 500。
 */
public class HttpUtility {
    /**
     * Used for both the connect and the read timeout, each 10 seconds.
     */
    private static final int TIMEOUT = 10 * 1000;
    /**
     * The same code PersonFragment maps to its network-error prompt.
     */
    private static final int NETWORK_ERROR = 500;

    public static SystemConfigItem getSystemByID(Context context, String id) {
        SystemConfigItem data = new SystemConfigItem();
        // content is copied only when the reply parsed. Otherwise it stays unset and the return
        // code is 500.
        JSONObject json = request(data, "getSystemByID", "id", id);
        if (json != null) {
            data.setContent(JsonData.getString(json, "content", null));
        }
        return data;
    }

    public static HotspotListData getHotspotData(Context context) {
        HotspotListData data = new HotspotListData();
        JSONObject json = request(data, "getHotspotData");
        // items returns an empty list for a null reply, so a failed request leaves the hotspot
        // list empty.
        for (JSONObject item : items(json, "hotspot_list")) {
            HotspotItemData hotspot = new HotspotItemData();
            hotspot.setId(JsonData.getString(item, "id", null));
            hotspot.setItemType(JsonData.getInt(item, "item_type", 0));
            hotspot.setImageURL(JsonData.getString(item, "image_url", null));
            data.getHotspotList().add(hotspot);
        }
        return data;
    }

    public static ProgramDetailData getProgramDetailData(Context context, String programID) {
        ProgramDetailData data = new ProgramDetailData();
        JSONObject json = request(data, "getProgramDetailData", "program_id", programID);
        if (json != null) {
            // program_id falls back to the requested ID, text fields to empty strings and flags to
            // false. A reply that lacks a field still gives a usable detail.
            data.setProgramID(JsonData.getString(json, "program_id", programID));
            data.setProgramName(JsonData.getString(json, "program_name", ""));
            data.setProgramDes(JsonData.getString(json, "program_des", ""));
            data.setColumnID(JsonData.getString(json, "column_id", null));
            data.setColumnName(JsonData.getString(json, "column_name", ""));
            data.setDetailImageURL(JsonData.getString(json, "detail_image_url", null));
            data.setQrcImageURL(JsonData.getString(json, "qrc_image_url", null));
            data.setPopStar(JsonData.getInt(json, "pop_star", 0));
            data.setFeeType(JsonData.getInt(json, "fee_type", 0));
            data.setHasPermisson(JsonData.getBoolean(json, "has_permission", false));
            data.setFavorite(JsonData.getBoolean(json, "favorite", false));
            data.setOrdered(JsonData.getBoolean(json, "ordered", false));
        }
        // Each video entry is parsed by ProgramVideoItemData's own constructor from its JSON
        // object.
        for (JSONObject item : items(json, "video_list")) {
            data.getVideoList().add(new ProgramVideoItemData(item));
        }
        return data;
    }

    public static CommonEntity savePlayHistoryLog(Context context, String programID, String videoID, int videoIndex, long playTime) {
        CommonEntity data = new CommonEntity();
        // Numbers are sent as decimal strings. For example, videoIndex 3 and playTime 125000 give
        // video_index=3 and play_time=125000.
        request(data, "savePlayHistoryLog", "program_id", programID, "video_id", videoID,
                "video_index", String.valueOf(videoIndex), "play_time", String.valueOf(playTime));
        return data;
    }

    public static ProgramRelatedData getRelatedList(Context context, String programID, String columnId) {
        ProgramRelatedData data = new ProgramRelatedData();
        JSONObject json = request(data, "getRelatedList", "program_id", programID, "column_id", columnId);
        // Each related entry defaults to an empty name and a null ID and image.
        for (JSONObject item : items(json, "related_list")) {
            ProgramRelatedItemData related = new ProgramRelatedItemData();
            related.setRelatedID(JsonData.getString(item, "related_id", null));
            related.setRelatedName(JsonData.getString(item, "related_name", ""));
            related.setImageURL(JsonData.getString(item, "image_url", null));
            data.getRelatedList().add(related);
        }
        return data;
    }

    public static CommonEntity updateFavoriteStatus(Context context, String programID, String status) {
        CommonEntity data = new CommonEntity();
        // Only the return code and message come back; status is sent exactly as given.
        request(data, "updateFavoriteStatus", "program_id", programID, "status", status);
        return data;
    }

    public static TopicListData getTopicData(Context context) {
        TopicListData data = new TopicListData();
        JSONObject json = request(data, "getTopicData");
        for (JSONObject item : items(json, "topic_list")) {
            TopicItemData topic = new TopicItemData();
            topic.setId(JsonData.getString(item, "id", null));
            topic.setName(JsonData.getString(item, "name", ""));
            data.getTopicList().add(topic);
        }
        return data;
    }

    public static TopicInfoData getTopicInfoData(Context context, String columnID) {
        TopicInfoData data = new TopicInfoData();
        JSONObject json = request(data, "getTopicInfoData", "column_id", columnID);
        // Both topic lists are parsed by programItems straight into the entity's own lists.
        programItems(json, "program_list", data.getProgramList());
        programItems(json, "recommend_list", data.getRecommendList());
        return data;
    }

    public static FreshExpressData getFreshExpressData(Context context) {
        FreshExpressData data = new FreshExpressData();
        JSONObject json = request(data, "getFreshExpressData");
        if (json != null) {
            data.setVideoUrls(JsonData.getString(json, "video_urls", null));
        }
        for (JSONObject item : items(json, "fresh_list")) {
            data.getFreshList().add(new ProgramVideoItemData(item));
        }
        return data;
    }

    public static InfoNotifyData getNotifyData(Context context) {
        // getNotifyData and getUrgentNotifyData differ only in the method name they send.
        return notifyData("getNotifyData");
    }

    public static InfoNotifyData getUrgentNotifyData(Context context) {
        return notifyData("getUrgentNotifyData");
    }

    public static ExperienceData getExperienceData(Context context) {
        ExperienceData data = new ExperienceData();
        // Only return_code and return_msg are taken from this reply.
        request(data, "getExperienceData");
        return data;
    }

    public static FavoriteData getFavoriteData(Context context) {
        FavoriteData data = new FavoriteData();
        JSONObject json = request(data, "getFavoriteData");
        // The favorites reply has the same item shape as the other program lists.
        programItems(json, "favorite_list", data.getFavoriteList());
        return data;
    }

    public static OrderRecordData getOrderRecordData(Context context) {
        return orderRecords("getOrderRecordData");
    }

    public static MemberUserInfo getUserInfo(Context context) {
        MemberUserInfo data = new MemberUserInfo();
        JSONObject json = request(data, "getUserInfo");
        if (json != null) {
            // available_score is read as a double and is 0 when absent.
            data.setAvailableScore(JsonData.getDouble(json, "available_score", 0));
        }
        return data;
    }

    public static PasswordResetResult passwordReset(Context context, String username, String validcode, String password) {
        // Goes through login because PasswordResetResult is a UserLoginResult, so the reply's
        // token and user_id are stored as for a login.
        return login(new PasswordResetResult(), "passwordReset", "username", username, "validcode", validcode,
                "password", password);
    }

    public static CommonEntity payByScore(Context context, String productID, String selectedTime, int priceScore) {
        CommonEntity data = new CommonEntity();
        // selectedTime is sent as item_time and the score price as a decimal string.
        request(data, "payByScore", "product_id", productID, "item_time", selectedTime,
                "price_score", String.valueOf(priceScore));
        return data;
    }

    public static AliOrderData createOrder(Context context, String productID, String selectedTime) {
        // order copies order_id from the reply. It stays null when the request fails.
        return order(new AliOrderData(), "createOrder", "product_id", productID, "item_time", selectedTime);
    }

    public static AliOrderData createJSSMSOrder(Context context, String orderID, String productID, String selectedTime, String payName) {
        return order(new AliOrderData(), "createJSSMSOrder", "order_id", orderID, "product_id", productID,
                "item_time", selectedTime, "pay_name", payName);
    }

    public static void updateOrder(Context context, String orderID) {
        // The entity is created only to receive the return code and is not handed back to the
        // caller.
        request(new CommonEntity(), "updateOrder", "order_id", orderID);
    }

    public static AccountBindData accountBind(Context context, String username, String password) {
        AccountBindData data = new AccountBindData();
        JSONObject json = request(data, "accountBind", "username", username, "password", password);
        if (json != null) {
            // old_user defaults to false and password to null when absent.
            data.setOldUser(JsonData.getBoolean(json, "old_user", false));
            data.setPassword(JsonData.getString(json, "password", null));
        }
        return data;
    }

    public static OrderRecordData getRecentOrders(Context context) {
        // Parsed the same way as getOrderRecordData, from order_list.
        return orderRecords("getRecentOrders");
    }

    public static CommonEntity clearRecentOrders(Context context) {
        CommonEntity data = new CommonEntity();
        request(data, "clearRecentOrders");
        return data;
    }

    public static RecentRecordData getRecentRecordData(Context context) {
        RecentRecordData data = new RecentRecordData();
        JSONObject json = request(data, "getRecentRecordData");
        for (JSONObject item : items(json, "recent_list")) {
            RecentItemData recent = new RecentItemData();
            recent.setProgramID(JsonData.getString(item, "program_id", null));
            recent.setProgramName(JsonData.getString(item, "program_name", ""));
            recent.setImageURL(JsonData.getString(item, "image_url", null));
            recent.setLastPlayTime(JsonData.getString(item, "last_play_time", null));
            recent.setVideoIndex(JsonData.getInt(item, "video_index", 0));
            data.getRecentList().add(recent);
        }
        return data;
    }

    public static CommonEntity deleteRecentRecordData(Context context, String id) {
        CommonEntity data = new CommonEntity();
        // The ID is sent under the name program_id.
        request(data, "deleteRecentRecordData", "program_id", id);
        return data;
    }

    public static AppVersionInfo getAppVersionInfo(Context context) {
        AppVersionInfo data = new AppVersionInfo();
        JSONObject json = request(data, "getAppVersionInfo");
        if (json != null) {
            // version_number defaults to 0, the url to null and the comment to empty text when
            // absent.
            data.setVersionNumber(JsonData.getInt(json, "version_number", 0));
            data.setUrl(JsonData.getString(json, "url", null));
            data.setComment(JsonData.getString(json, "comment", ""));
        }
        return data;
    }

    public static ProductListData getProductPackageData(Context context, String programID, String productID, boolean isRenew) {
        ProductListData data = new ProductListData();
        JSONObject json = request(data, "getProductPackageData", "program_id", programID, "product_id", productID,
                "is_renew", isRenew ? "1" : "0");
        if (json != null) {
            data.setDeviceID(JsonData.getInt(json, "device_id", 0));
            data.setLastPayType(JsonData.getInt(json, "last_pay_type", 0));
            data.setUserID(JsonData.getString(json, "user_id", null));
            data.setToken(JsonData.getString(json, "token", null));
            data.setIsAnon(JsonData.getInt(json, "is_anon", 0));
        }
        for (JSONObject item : items(json, "product_list")) {
            ProductItemData product = new ProductItemData();
            product.setProductID(JsonData.getString(item, "product_id", null));
            product.setProductName(JsonData.getString(item, "product_name", ""));
            product.setDescription(JsonData.getString(item, "description", ""));
            // Each product parses its own price_list. A product without one keeps an empty price
            // list.
            for (JSONObject priceItem : items(item, "price_list")) {
                ProductPriceData price = new ProductPriceData();
                price.setNewPrice(JsonData.getDouble(priceItem, "new_price", 0));
                price.setOldPrice(JsonData.getDouble(priceItem, "old_price", 0));
                price.setItemPeriod(JsonData.getString(priceItem, "item_period", null));
                price.setProductID(JsonData.getString(priceItem, "product_id", null));
                product.getPriceList().add(price);
            }
            data.getProductList().add(product);
        }
        return data;
    }

    public static CommonEntity setNotifyStatusReaded(Context context, String notifyID) {
        CommonEntity data = new CommonEntity();
        request(data, "setNotifyStatusReaded", "notify_id", notifyID);
        return data;
    }

    /**
     * userLogin, userDirRegister, resetUserPassword and userRegister all go through login, which
     * copies token and user_id from the reply.
     */
    public static UserLoginResult userLogin(Context context, String username, String password) {
        return login(new UserLoginResult(), "userLogin", "username", username, "password", password);
    }

    public static UserLoginResult userDirRegister(Context context, String username, String password) {
        return login(new UserLoginResult(), "userDirRegister", "username", username, "password", password);
    }

    public static CommonEntity validationCodeRequest(Context context, String username) {
        CommonEntity data = new CommonEntity();
        request(data, "validationCodeRequest", "username", username);
        return data;
    }

    public static UserLoginResult resetUserPassword(Context context, String username, String validationCode, String newPassword) {
        return login(new UserLoginResult(), "resetUserPassword", "username", username, "validcode", validationCode, "password", newPassword);
    }

    public static UserLoginResult userRegister(Context context, String username, String ignoreValidate) {
        return login(new UserLoginResult(), "userRegister", "username", username, "ignore_validate", ignoreValidate);
    }

    /**
     * Reads unread_count, default 0, and each notify_list entry's message, default empty.
     */
    private static InfoNotifyData notifyData(String method) {
        InfoNotifyData data = new InfoNotifyData();
        JSONObject json = request(data, method);
        if (json != null) {
            data.setUnreadCount(JsonData.getInt(json, "unread_count", 0));
        }
        for (JSONObject item : items(json, "notify_list")) {
            InfoNotifyItemData notify = new InfoNotifyItemData();
            notify.setMessage(JsonData.getString(item, "message", ""));
            data.getNotifyList().add(notify);
        }
        return data;
    }

    /**
     * Shared by getOrderRecordData and getRecentOrders, which differ only in the method name.
     */
    private static OrderRecordData orderRecords(String method) {
        OrderRecordData data = new OrderRecordData();
        JSONObject json = request(data, method);
        for (JSONObject item : items(json, "order_list")) {
            OrderItemData order = new OrderItemData();
            order.setItemID(JsonData.getString(item, "item_id", null));
            order.setItemName(JsonData.getString(item, "item_name", ""));
            order.setPrice(JsonData.getDouble(item, "price", 0));
            order.setTimeAdded(JsonData.getString(item, "time_added", null));
            order.setValidTime(JsonData.getString(item, "valid_time", null));
            data.getOrderList().add(order);
        }
        return data;
    }

    /**
     * Appends to the caller's list instead of returning a new one. position_type defaults to 1,
     * not 0, when absent.
     */
    private static void programItems(JSONObject json, String key, List<ProgramItemData> list) {
        for (JSONObject item : items(json, key)) {
            ProgramItemData program = new ProgramItemData();
            program.setId(JsonData.getString(item, "id", null));
            program.setTitle(JsonData.getString(item, "title", ""));
            program.setImageURL(JsonData.getString(item, "image_url", null));
            program.setPositionType(JsonData.getInt(item, "position_type", 1));
            list.add(program);
        }
    }

    /**
     * Takes the entity from the caller, so createOrder and createJSSMSOrder share the order_id
     * parsing.
     */
    private static AliOrderData order(AliOrderData data, String method, String... params) {
        JSONObject json = request(data, method, params);
        if (json != null) {
            data.setOrderID(JsonData.getString(json, "order_id", null));
        }
        return data;
    }

    /**
     * Generic, so each caller gets back the subtype it passed in, with token and user_id filled
     * whenever the reply parsed.
     */
    private static <T extends UserLoginResult> T login(T data, String method, String... params) {
        JSONObject json = request(data, method, params);
        if (json != null) {
            data.setToken(JsonData.getString(json, "token", null));
            data.setUserID(JsonData.getString(json, "user_id", null));
        }
        return data;
    }

    /**
     * 列表字段中的每一项。
     */
    private static List<JSONObject> items(JSONObject json, String key) {
        List<JSONObject> result = new ArrayList<JSONObject>();
        // A null reply, or a key that is missing or not an array, gives an empty list.
        // optJSONObject adds null for an entry that is not an object.
        JSONArray array = json == null ? null : json.optJSONArray(key);
        for (int i = 0; array != null && i < array.length(); i++) {
            result.add(array.optJSONObject(i));
        }
        return result;
    }

    /**
     * 发出请求，把 return_code/return_msg 写入 data，返回应答 JSON；失败时返回码为 500，返回 null。
     * params 为参数名和参数值交替排列。
     */
    private static JSONObject request(CommonEntity data, String method, String... params) {
        // Declared outside the try so that finally can disconnect it on every path.
        HttpURLConnection connection = null;
        try {
            // A null SERVER_URL makes the StringBuilder constructor throw NullPointerException,
            // which the catch turns into code 500. For method getTopicData, device d1 and token
            // t1, the URL becomes SERVER_URL followed by
            // userLogin?method=getTopicData&device_id=d1&token=t1.
            StringBuilder url = new StringBuilder(HttpURL.SERVER_URL).append("userLogin?method=").append(method);
            appendParam(url, "device_id", AppContext.getDeviceID());
            // The token is added only while one is set. After it is cleared, as PersonFragment
            // does for code 41002, requests carry only the device ID and their own parameters.
            if (AppContext.getsToken() != null) {
                appendParam(url, "token", AppContext.getsToken());
            }
            // Reads parameters two at a time. A trailing name with no value is skipped, because i
            // + 1 must stay inside the array.
            for (int i = 0; i + 1 < params.length; i += 2) {
                appendParam(url, params[i], params[i + 1]);
            }
            connection = (HttpURLConnection) new URL(url.toString()).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            // Any status other than 200 goes to the catch as an IOException and ends as code 500,
            // so such a body is never parsed.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // The whole body is buffered before decoding, so a multi-byte UTF-8 character split
            // across two reads is still decoded whole.
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            JSONObject json = new JSONObject(out.toString("UTF-8"));
            // getInt throws when return_code is missing or not a number. Such a reply therefore
            // ends as code 500 instead of getting a default code.
            data.setReturnCode(json.getInt("return_code"));
            data.setReturnMsg(JsonData.getString(json, "return_msg", ""));
            return json;
        } catch (Exception e) {
            networkError(data);
            return null;
        } finally {
            // Runs on success and on failure alike and releases the connection.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static void appendParam(StringBuilder url, String name, String value) throws IOException {
        // A null value is sent as an empty string. URLEncoder uses form encoding in UTF-8, so "a
        // b&c" becomes a+b%26c.
        url.append('&').append(name).append('=').append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
    }

    private static void networkError(CommonEntity data) {
        data.setReturnCode(NETWORK_ERROR);
        // The same text PersonFragment shows itself when it gets code 500.
        data.setReturnMsg("网络连接异常，请检查网络连接");
    }
}
