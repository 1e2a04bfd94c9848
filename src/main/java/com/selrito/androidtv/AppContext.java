/*
 * Holds process-wide state for the TV app as an Android Application subclass: on startup it sets
 * up the image loader, picks the server base address from the channel, and caches device and topic
 * details in static fields. The other classes read that state through static getters, or through
 * getInstance() followed by instance calls. Most instance methods are thin wrappers that hand the
 * stored application context and their arguments to HttpUtility and return its result unchanged.
 * The order inside onCreate matters: the instance is stored first, because the configuration step
 * passes it to ConfigUtility and DeviceUtility.
 */
package com.selrito.androidtv;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.umeng.analytics.MobclickAgent;
import com.selrito.androidtv.entity.AccountBindData;
import com.selrito.androidtv.entity.AccountData;
import com.selrito.androidtv.entity.AliOrderData;
import com.selrito.androidtv.entity.AppVersionInfo;
import com.selrito.androidtv.entity.CommonEntity;
import com.selrito.androidtv.entity.ExperienceData;
import com.selrito.androidtv.entity.FavoriteData;
import com.selrito.androidtv.entity.FreshExpressData;
import com.selrito.androidtv.entity.HotspotItemData;
import com.selrito.androidtv.entity.HotspotListData;
import com.selrito.androidtv.entity.InfoNotifyData;
import com.selrito.androidtv.entity.MemberUserInfo;
import com.selrito.androidtv.entity.OrderRecordData;
import com.selrito.androidtv.entity.PasswordResetResult;
import com.selrito.androidtv.entity.ProductListData;
import com.selrito.androidtv.entity.ProgramDetailData;
import com.selrito.androidtv.entity.ProgramRelatedData;
import com.selrito.androidtv.entity.RecentRecordData;
import com.selrito.androidtv.entity.SystemConfigItem;
import com.selrito.androidtv.entity.TopicInfoData;
import com.selrito.androidtv.entity.TopicItemData;
import com.selrito.androidtv.entity.TopicListData;
import com.selrito.androidtv.entity.UserLoginResult;
import com.selrito.androidtv.util.ConfigUtility;
import com.selrito.androidtv.util.DeviceUtility;
import com.selrito.androidtv.util.HttpURL;
import com.selrito.androidtv.util.HttpUtility;
import com.yunos.baseservice.clouduuid.CloudUUID;
import com.syvivel.training.R;

import java.io.File;
import java.util.ArrayList;

import org.ixnelix.system.HardwareInfo;

/**
 * 全局的基础信息，包括：userId,channelId,设备信息，网络状态信息，鉴权token,全局配置信息。
 * 
 * 
 */
public class AppContext extends Application {
    public static boolean inOtherActivity = false;
    /**
     * Assigned in onCreate and returned by getInstance(), so both are null until the Application
     * has been created; every HttpUtility wrapper below passes this field rather than this.
     */
    private static AppContext mAppContext;

    //令牌
    private static String sToken = null;
    //用户ID　
    private static String sUserID = null;
    //渠道ID
    public static String sChannelID = null;
    //设备ID
    private static String sDeviceID = null;
    //厂商
    private static String sDeviceManufacturer = null;
    //厂商型号
    private static String sDeviceModel = null;
    //机顶盒分类ID(对应如移动、电信等类型)
    private static String sCategoryID = null;

    //认证信息
    private static String sTvBoxMark = null;

    //是否是匿名用户
    public static boolean isAnon = true;

    public static String jsMobileUserID;

    //上次支付方式
    public static int lastPayType;

    public static final int NUM_FAVORITE_SHOW = 50;
    public static final int NUM_ORDER_SHOW = 50;
    public static final int NUM_RECENT_SHOW = 50;

    //产品包id.
    public static String[] productPackageIDs = {"4", "10", "14", "16", "17", "5", "15", "13", "7", "8", "18", "12", "6", "9", "11", "3", "2"};
    /**
     * The main package ID "2" is also the last entry of productPackageIDs.
     */
    public static final String MAIN_PRODUCT_PACKAGE_ID = "2";

    public static final String MAIN_CATEGORY_ID = "30";

    /**
     * Uses ';' as its separator, whereas the topic ID list built by getLocalTopicArray uses ':'.
     */
    public static final String INTRODUCE_IDS = "2;3";

    //和HotspotData逻辑结构一致的栏目数据
    public static ArrayList<HotspotItemData> hotspotList = new ArrayList<HotspotItemData>();
    //和TopicItemData逻辑结构一致的专项主题栏目数据
    public static ArrayList<TopicItemData> topicList = new ArrayList<TopicItemData>();
    //专题名称
    public static String[] topicNames;
    //是否是YunOSTV
    private static boolean isYunOSTV = false;

    //SystemConfig的项目ID
    private static final String SECOND_ANIM_IMAGE_ID = "11";

    //紧急公告数据
    public static String urgentNotifyData = null;

    @Override
    public void onCreate() {
        super.onCreate();

        // Turns off MobclickAgent's automatic per-activity duration tracking for the whole
        // process.
        MobclickAgent.openActivityDurationTrack(false);

        // Must run before initConfigInfo, which passes mAppContext to ConfigUtility and
        // DeviceUtility; moving it later would hand them null.
        mAppContext = this;

        try {
            // Loading AsyncTask here runs its static initialization on the main thread, so its
            // internal handler is tied to the main looper even if the first real use comes from a
            // background thread.
            Class.forName("android.os.AsyncTask");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        initImageLoader(getApplicationContext());

        // Runs after the image loader is ready and before any network wrapper can be used, because
        // it sets HttpURL.SERVER_URL.
        initConfigInfo();

        getUserInfo();
    }

    private void initImageLoader(Context context) {
        // Disk cache lives under the app's private files directory, so it is removed with the
        // app's data.
        File cacheDir = new File(getFilesDir() + "/imageloader/Cache");

        // Three loader threads at priority NORM_PRIORITY - 2 (that is, 3), a frequency-limited
        // memory cache of 5 * 1024 * 1024 = 5,242,880 bytes, and MD5-named disk files. LIFO order
        // means the most recently requested image is decoded first, which suits fast scrolling.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context)
                .threadPoolSize(3)
                .memoryCache(new UsingFreqLimitedMemoryCache(5 * 1024 * 1024))
                .memoryCacheSize(5 * 1024 * 1024)
                .diskCacheSize(50 * 1024 * 1024)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .diskCache(new UnlimitedDiscCache(cacheDir)).build();

        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);
    }

    private void getUserInfo() {
    }

    private String topicIDs = "";

    /**
     * Builds a ':'-joined topic ID string from resources. For example, the entries "3", "7", "9"
     * become "3:7:9:" and then "3:7:9" once the trailing separator is cut. A non-null cached list
     * from ConfigUtility that differs replaces it.
     */
    public String getLocalTopicArray() {
        //专栏的id列表
        String[] temp = getResources().getStringArray(R.array.topicidarray);
        // Side effect: fills the static topicNames array, which other code reads after startup.
        topicNames = getResources().getStringArray(R.array.topicnames);

        for (int i = 0; i < temp.length; i++) {
            topicIDs = topicIDs + temp[i] + ":";
        }
        topicIDs = topicIDs.substring(0, topicIDs.length() - 1);

        String cacheIDs = ConfigUtility.readTopicIDs(this);
        // A null cache keeps the resource list; an equal cache changes nothing; any other cached
        // value wins and is what gets returned and stored.
        if (null != cacheIDs && !cacheIDs.equals(topicIDs)) {
            topicIDs = cacheIDs;
        }
        return topicIDs;
    }

    private void initConfigInfo() {
        // The channel decides the server base address written into HttpURL.SERVER_URL. Channels
        // "1052" and "1008" each have their own address, and every other channel uses the default.
        sChannelID = ConfigUtility.getChannel(mAppContext);

        if (sChannelID.equals("1052")) {
            HttpURL.SERVER_URL = "http://portal-a.example/";
        } else if (sChannelID.equals("1008")) {
            HttpURL.SERVER_URL = "http://172.18.70.82:80/";//联通动漫频道正式服务器
        } else {
            HttpURL.SERVER_URL = "http://portal-b.example/";
        }

        // Category and box mark come from ConfigUtility and are only stored here, for the static
        // getters to read.
        sCategoryID = ConfigUtility.getCategory(mAppContext);
        sTvBoxMark = ConfigUtility.getTVBoxMark(mAppContext);

        // Channel "1008" takes its device ID from the hardware property "smartcard_id"; all other
        // channels use DeviceUtility.
        if (!"1008".equals(getChannelID())) {
            sDeviceID = DeviceUtility.getDeviceID(mAppContext);
        } else {
            //联通特殊处理
            sDeviceID = HardwareInfo.getProperty("smartcard_id");
        }
        sDeviceManufacturer = android.os.Build.MANUFACTURER;
        //增加显示型号
        if (Build.PRODUCT == null || Build.PRODUCT.trim().length() <= 0) {
            sDeviceModel = android.os.Build.MODEL;
        } else {
            sDeviceModel = android.os.Build.MODEL + "(" + Build.PRODUCT + ")";
        }

        String cloudId = CloudUUID.getCloudUUID();
        // The literal string "false" from CloudUUID marks a non-YunOS device; any other returned
        // value sets the flag to true.
        if (cloudId.equals("false")) {
            isYunOSTV = false;
        } else {
            isYunOSTV = true;
        }

        // The return value is ignored; the call is made for its side effects on topicIDs and
        // topicNames.
        getLocalTopicArray();
    }

    public static AppContext getInstance() {
        return mAppContext;
    }

    /**
     * check if the network is available.
     *
     * @return
     */
    public boolean isNetworkConnected() {
        // Returns false when no network is active (null info); a connection still being set up
        // counts as connected.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null && ni.isConnectedOrConnecting();
    }

    /**
     * 第二引导动画图片
     *
     * @return
     */
    public SystemConfigItem getSecondAnimImage() {
        // Reads the system config entry with ID "11" (SECOND_ANIM_IMAGE_ID).
        return getSystemByID(SECOND_ANIM_IMAGE_ID);
    }

    public SystemConfigItem getSystemByID(String id) {
        // Like every wrapper below, this passes the stored application context, so it depends on
        // onCreate having run.
        return HttpUtility.getSystemByID(mAppContext, id);
    }

    public HotspotListData getHotspotData() {
        return HttpUtility.getHotspotData(mAppContext);
    }

    public ProgramDetailData getProgramDetailData(String programID) {
        return HttpUtility.getProgramDetailData(mAppContext, programID);
    }

    public CommonEntity savePlayHistoryLog(String programID, String videoID, int videoIndex, long playTime) {
        return HttpUtility.savePlayHistoryLog(mAppContext, programID, videoID, videoIndex, playTime);
    }

    public ProgramRelatedData getRelatedList(String programID, String columnId) {
        return HttpUtility.getRelatedList(mAppContext, programID, columnId);
    }

    public CommonEntity updateFavoriteStatus(String programID, String status) {
        return HttpUtility.updateFavoriteStatus(mAppContext, programID, status);
    }

    public TopicListData getTopicList() {
        return HttpUtility.getTopicData(mAppContext);
    }

    public TopicInfoData getTopicInfo(String columnID) {
        return HttpUtility.getTopicInfoData(mAppContext, columnID);
    }

    public FreshExpressData getFreshExpressData() {
        return HttpUtility.getFreshExpressData(mAppContext);
    }

    public InfoNotifyData getNotifyData() {
        return HttpUtility.getNotifyData(mAppContext);
    }

    public InfoNotifyData getUrgentNotifyData() {
        return HttpUtility.getUrgentNotifyData(mAppContext);
    }

    public ExperienceData getExperienceData() {
        return HttpUtility.getExperienceData(mAppContext);
    }

    public FavoriteData getFavoriteData() {
        return HttpUtility.getFavoriteData(mAppContext);
    }

    public OrderRecordData getOrderRecordData() {
        return HttpUtility.getOrderRecordData(mAppContext);
    }

    public MemberUserInfo getMemberUserInfo() {
        return HttpUtility.getUserInfo(mAppContext);
    }

    public PasswordResetResult passwordReset(String username, String validcode, String password) {
        return HttpUtility.passwordReset(mAppContext, username, validcode, password);
    }

    public CommonEntity payByScore(String productID, String selectedTime, int priceScore) {
        return HttpUtility.payByScore(mAppContext, productID, selectedTime, priceScore);
    }

    public AliOrderData createOrder(String productID, String selectedTime) {
        return HttpUtility.createOrder(mAppContext, productID, selectedTime);
    }

    public AliOrderData createJSSMSOrder(String orderID, String productID, String selectedTime, String payName) {
        return HttpUtility.createJSSMSOrder(mAppContext, orderID, productID, selectedTime, payName);
    }

    public void updateOrder(String orderID) {
        HttpUtility.updateOrder(mAppContext, orderID);
    }

    public AccountBindData accountBind(String username, String password) {
        return HttpUtility.accountBind(mAppContext, username, password);
    }

    public OrderRecordData getRecentOrders() {
        return HttpUtility.getRecentOrders(mAppContext);
    }

    public CommonEntity clearRecentOrders() {
        return HttpUtility.clearRecentOrders(mAppContext);
    }

    public RecentRecordData getRecentRecordData() {
        return HttpUtility.getRecentRecordData(mAppContext);
    }

    public CommonEntity deleteRecentRecordData(String id) {
        return HttpUtility.deleteRecentRecordData(mAppContext, id);
    }

    public AppVersionInfo getAppVersionInfo() {
        return HttpUtility.getAppVersionInfo(mAppContext);
    }

    public ProductListData getAllProductPackageData() {
        // Fixed arguments for the full list: an empty program ID, product ID "1" and no renewal.
        return HttpUtility.getProductPackageData(mAppContext, "", "1", false);
    }

    public ProductListData getProductPackageData(String programID, String productID, boolean isRenew) {
        return HttpUtility.getProductPackageData(mAppContext, programID, productID, isRenew);
    }

    public CommonEntity setNotifyStatusReaded(String notifyID) {
        return HttpUtility.setNotifyStatusReaded(mAppContext, notifyID);
    }


    public UserLoginResult userLogin(String username, String password) {
        return HttpUtility.userLogin(mAppContext, username, password);
    }

    public UserLoginResult userDirRegister(String username, String password) {
        return HttpUtility.userDirRegister(mAppContext, username, password);
    }

    public CommonEntity validationCodeRequest(String username) {
        return HttpUtility.validationCodeRequest(mAppContext, username);
    }

    public UserLoginResult resetUserPassword(String username, String validationCode, String newPassword) {
        return HttpUtility.resetUserPassword(mAppContext, username, validationCode, newPassword);
    }


    public UserLoginResult userRegister(String username, String ignoreValidate) {
        return HttpUtility.userRegister(mAppContext, username, ignoreValidate);
    }

    /**
     * Returns whatever setAccountData last stored, or null if it was never set. The value sits in
     * an instance field and is not persisted.
     */
    public AccountData getAccountData() {
        return accountData;
    }

    //账户数据的临时变量 仅限应用运行期间使用.
    private AccountData accountData = null;

    public void setAccountData(AccountData accountData) {
        this.accountData = accountData;
    }


    public static String getsToken() {
        return sToken;
    }

    public static void setsToken(String sToken) {
        AppContext.sToken = sToken;
    }

    public static String getsUserID() {
        return sUserID;
    }

    public static void setsUserID(String sUserID) {
        AppContext.sUserID = sUserID;
    }

    public static String getChannelID() {
        return sChannelID;
    }

    /**
     * Changing the channel here does not reselect HttpURL.SERVER_URL or the device ID source; both
     * keep the values chosen in initConfigInfo.
     */
    public void setChannelID(String channelID) {
        sChannelID = channelID;
    }

    public static String getDeviceID() {
        return sDeviceID;
    }

    /**
     * Overwrites the static device ID for all callers, including one read from "smartcard_id".
     */
    public void setDeviceID(String deviceID) {
        sDeviceID = deviceID;
    }

    public static String getsDeviceManufacturer() {
        return sDeviceManufacturer;
    }

    public void setsDeviceManufacturer(String sDeviceManufacturer) {
        AppContext.sDeviceManufacturer = sDeviceManufacturer;
    }

    public static String getsDeviceModel() {
        return sDeviceModel;
    }

    public void setsDeviceModel(String sDeviceModel) {
        AppContext.sDeviceModel = sDeviceModel;
    }

    public static String getCategoryID() {
        return sCategoryID;
    }

    public static int getLastPayType() {
        return lastPayType;
    }

    public static void setLastPayType(int lastPayType) {
        AppContext.lastPayType = lastPayType;
    }

    public void setCategoryID(String categoryID) {
        sCategoryID = categoryID;
    }

    public static String getTvBoxMark() {
        return sTvBoxMark;
    }

    public void setTvBoxMark(String tvBoxMark) {
        sTvBoxMark = tvBoxMark;
    }

    /**
     * Returns the list produced by getLocalTopicArray during startup, or whatever setTopicIDs
     * stored later; it is an empty string before startup configuration runs.
     */
    public String getTopicIDs() {
        return topicIDs;
    }

    public void setTopicIDs(String topicIDs) {
        this.topicIDs = topicIDs;
    }

    /**
     * Reflects the CloudUUID check done once at startup, unless setYunOSTV overrides it.
     */
    public static boolean isYunOSTV() {
        return isYunOSTV;
    }

    public static void setYunOSTV(boolean isYunOSTV) {
        AppContext.isYunOSTV = isYunOSTV;
    }

    /**
     * Starts as true, meaning anonymous, until setAnon changes it; the public field can also be
     * written directly.
     */
    public static boolean isAnon() {
        return isAnon;
    }

    public static void setAnon(boolean isAnon) {
        AppContext.isAnon = isAnon;
    }

    public static String getJsMobileUserID() {
        return jsMobileUserID;
    }

    public static void setJsMobileUserID(String jsMobileUserID) {
        AppContext.jsMobileUserID = jsMobileUserID;
    }

}
