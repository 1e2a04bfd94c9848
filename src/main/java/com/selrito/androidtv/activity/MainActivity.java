/*
 * Hosts the TV home screen: it restores the stored account, then either starts the CallSSO flow
 * (channel "1052" only) or auto-logs in, builds the tab strip and the first fragment, and opens
 * StartupActivity on top. initData then starts three background fetches. Every fetch in the class
 * follows one pattern. A worker thread calls AppContext and maps the result's return code to
 * Message.what (0 success, 1 empty list, -1 server message, 500 network error, -2 anything else,
 * including null). It posts to a Handler built on the main thread, which alone touches fields and
 * views. Static fields hold the root container and the background-music player, so setMusic works
 * from any Context. Back-key handling is routed through TabManager.sLastFragment, and a newer
 * server version triggers a blocking download-and-install dialog.
 */
package com.selrito.androidtv.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.interf.jsmobile.MsisdnThread;
import com.jsmcc.sso.CallSSO;
import com.jsmcc.sso.SSOManager;
import com.umeng.analytics.MobclickAgent;
import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.callback.UrgentMessageCallBack;
import com.selrito.androidtv.common.CommonActivity;
import com.selrito.androidtv.common.CommonFragment;
import com.selrito.androidtv.common.TabManager;
import com.selrito.androidtv.entity.AccountBindData;
import com.selrito.androidtv.entity.AccountData;
import com.selrito.androidtv.entity.AppVersionInfo;
import com.selrito.androidtv.entity.InfoNotifyData;
import com.selrito.androidtv.entity.InfoNotifyItemData;
import com.selrito.androidtv.entity.ProductListData;
import com.selrito.androidtv.entity.UserLoginResult;
import com.selrito.androidtv.fragment.HotspotFragment;
import com.selrito.androidtv.fragment.PersonFragment;
import com.selrito.androidtv.fragment.TopicFragment;
import com.selrito.androidtv.util.CommonUtility;
import com.selrito.androidtv.util.ConfigUtility;
import com.selrito.androidtv.widget.DialogMenuView;
import com.selrito.androidtv.widget.PagerTabStrip;
import com.syvivel.training.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class MainActivity extends CommonActivity implements View.OnClickListener, View.OnFocusChangeListener
{
    /**
     * Assigned in initView; setBackground dereferences it, so setBackground must not run before
     * initView.
     */
    private static RelativeLayout sMainContainer = null;
    /**
     * Single looping player shared by every caller of the static setMusic; null means stopped and
     * released.
     */
    private static MediaPlayer sPlayer = null;
    /**
     * Playback position in milliseconds, saved when a playing player is stopped so the next start
     * resumes there; 0 means start from the beginning.
     */
    private static int sBgCurPosition = 0;
    
    private final String TAG = "ATV_MainActivity";
    
    private PagerTabStrip strip;
    private FrameLayout contentContainer;
    private AppVersionInfo lastAppVersion;
    private SSOManager manager;
    /**
     * Null until initNotifyData gets return code 0 with at least one item, or setNotifyData is
     * called.
     */
    private InfoNotifyData notifyData = null;
    /**
     * Urgent notices joined into one display string by getUrgentMessage; it stays null when the
     * fetch fails or returns no items.
     */
    private String urgentNotifyData = null;
    private ProductListData productsData = null;
    /**
     * Invoked after urgent notices load successfully; if it is registered after that message is
     * handled, it is never called for that load.
     */
    private UrgentMessageCallBack urgentMessageCallBack;
    private AccountData mAccountData;
    private CallSSO callsso ;
    /**
     * These three upgrade views are assigned in showAppForceUpgradeDialog and read by
     * DownloadTask, so the task must only start after they are set.
     */
    private ProgressBar upgradeProgressBar = null;
    private TextView upgradeProgress = null;
    private Dialog upgradeDialog = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_main_layout);
        
        // 窗口使用半透明像素格式
        this.getWindow().setFormat(PixelFormat.TRANSLUCENT);
        
        // The account is read and published to AppContext before initView, because setBackground
        // reads the background id through AppContext.getInstance().getAccountData().
        mAccountData = ConfigUtility.readCurrentUserAccount(this);
        AppContext.getInstance().setAccountData(mAccountData);
        
        // Only this channel id uses CallSSO, and it skips auto-login entirely; its result arrives
        // in jsMobileHandler.
        if("1052".equals(AppContext.getChannelID())) {
        	
            callsso = new CallSSO(this, jsMobileHandler);
            callsso.prepare();
            
        }else{
        	
        	// Auto-login runs only when an account is stored and its auto-login flag is set.
        	if (mAccountData != null && mAccountData.isAutoLogin())
            {
            	autoLogin(mAccountData.getUserName(), mAccountData.getPassword());
            }
        	
        }
        
        
        // initView must precede initData: the notify handler calls strip.showUnreadFlag, which
        // would fail if strip were still null.
        initView();
        initData();
    }
    
    private void initView()
    {
        sMainContainer = (RelativeLayout) findViewById(R.id.main_container);
        contentContainer = (FrameLayout) findViewById(R.id.main_content);
        // setBackground also re-reads the stored account and saves the id back, so each launch
        // rewrites the saved background choice.
        setBackground(AppContext.getInstance().getAccountData().getBgImageId());
        
        strip = (PagerTabStrip) findViewById(R.id.top_title_container);
        // Left and right focus both point back at the strip itself, so D-pad presses at its edges
        // cannot move focus out sideways.
        strip.setNextFocusLeftId(strip.getId());
        strip.setNextFocusRightId(strip.getId());
        // A topic tab gets the current category as topic_id and the tag ATV_TopicFragment; every
        // other tab is switched with a null tag.
        strip.setOnStripClick(new PagerTabStrip.OnStripClickedListener()
               {
                   @Override
                    public void onStripClicked(CommonFragment fragment)
                    {
                        if (fragment instanceof TopicFragment)
                        {
                            Bundle bundle = new Bundle();
                            bundle.putString("topic_id", AppContext.getCategoryID());
                            fragment.setArguments(bundle);
                            TabManager.changeTab(MainActivity.this, "ATV_TopicFragment", fragment, false);
                        }
                        else
                        {
                            TabManager.changeTab(MainActivity.this, null, fragment, false);
                        }
                    }
                });
        strip.setOnFocusChangeListener(this);
        // The last tab fragment is cleared before the first changeTab, so onBackPressed cannot see
        // a fragment from an earlier instance of this activity.
        TabManager.setLastTabFragment(null);
        TabManager.setTabStrip(strip);
        // The main category opens the hotspot tab; any other category opens its topic directly,
        // with ATV_HotspotFragment recorded as from_tab_name in the arguments.
        if (AppContext.MAIN_CATEGORY_ID.equals(AppContext.getCategoryID())){
            TabManager.changeTab(this, "ATV_HotspotFragment", new HotspotFragment(), false);
        }else { 
            TopicFragment fragment = new TopicFragment(); 
            Bundle bundle = new Bundle(); 
            bundle.putString("from_tab_name", "ATV_HotspotFragment"); 
            bundle.putString("topic_id", AppContext.getCategoryID()); 
            fragment.setArguments(bundle); 
            TabManager.changeTab(this, "ATV_TopicFragment", fragment, false); 
        }
        
        // StartupActivity is started only after the tabs exist, so it opens above an already
        // populated MainActivity.
        Intent intent = new Intent(this, StartupActivity.class);
        startActivity(intent);
    }
    
    /**
     * Lets other screens give D-pad focus back to the tab strip.
     */
    public void getStripFocused(){
        strip.requestFocus();
    }
    
    private void initData()
    {
        checkAppVersion();
        getUrgentMessage();
        initNotifyData();
    }
    
    private void getUrgentMessage()
    {
        // This no-argument Handler binds to the looper of the calling thread; it is built from
        // onCreate, so handleMessage runs on the main thread.
        Handler handler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                if (msg.what == 0)
                {
                	InfoNotifyData notify = (InfoNotifyData) msg.obj;
                	// Messages are joined with twelve spaces and the trailing gap is trimmed;
                	// items "A" and "B" become "A" followed by twelve spaces and "B". Any what
                	// other than 0 leaves the field and the callback untouched.
                	if(notify != null && notify.getNotifyList().size() > 0){
                		StringBuffer notifyStr = new StringBuffer();
	                	for(InfoNotifyItemData item : notify.getNotifyList()){
	                		notifyStr.append(item.getMessage());
	                		notifyStr.append("            ");
	                	}
	                	
	                	urgentNotifyData = notifyStr.toString().trim();
	                } 
                	if(urgentMessageCallBack != null){
                		urgentMessageCallBack.doUrgentMessageCallBack();
                	}
                }
            }
        };
        new Thread()
        {
            @Override
            public void run()
            {
                Message msg = new Message();
                AppContext ac = AppContext.getInstance();
                // This local shadows the String field of the same name; it holds the raw
                // InfoNotifyData returned by AppContext.
                InfoNotifyData urgentNotifyData = ac.getUrgentNotifyData();
                
                // Branches are tested in order, and a null result always falls through to -2.
                if (urgentNotifyData != null && urgentNotifyData.getReturnCode() == 0 && urgentNotifyData.getNotifyList().size() > 0)
                {
                    msg.what = 0;
                    msg.obj = urgentNotifyData;
                }
                else if(urgentNotifyData != null && urgentNotifyData.getReturnCode() == 0 && urgentNotifyData.getNotifyList().size() <= 0){
                    msg.what = 1;
                    msg.obj = "没有通知提醒";
                }else if(urgentNotifyData != null && urgentNotifyData.getReturnCode() == -1){
                	msg.what = -1;
                    msg.obj = urgentNotifyData.getReturnMsg();
                }
                else if(urgentNotifyData != null && urgentNotifyData.getReturnCode() == 500){
                    msg.what = 500;
                    msg.obj = "网络连接异常，请检查网络连接";
                }
                else{
                    msg.what = -2;
                    msg.obj = "数据返回错误\n请稍后重试或联系客服人员";
                }
                
                // handler添加到主线程消息队列中
                handler.sendMessage(msg);
            }
        }.start();
    }
    
    /**
     * 设置主界面背景图片
     * 
     * @param bgImageId
     *            0,1
     */
    public void setBackground(int bgImageId)
    {
        // Any id other than 0 or 1 falls back to the first background image.
        switch (bgImageId)
        {
            case 0 :
                sMainContainer.setBackgroundResource(R.drawable.main_bg_1);
                break;
            case 1 :
                sMainContainer.setBackgroundResource(R.drawable.main_bg_2);
                break;
            default :
            	sMainContainer.setBackgroundResource(R.drawable.main_bg_1);
                break;
        }
        
        
        // The account is re-read from storage rather than taken from mAccountData, and only its
        // background id is changed before saving.
        mAccountData = ConfigUtility.readCurrentUserAccount(this);
        mAccountData.setBgImageId(bgImageId);
        ConfigUtility.saveCurrentUserAccount(this, mAccountData);
        
    }
    
    /**
     * 用户登录时的方法调用
     * 
     * @param userName
     * @param password
     */
    private void autoLogin(final String userName, final String password)
    {
        
        // Only a successful login (what 0) is acted on; every failure code is dropped without any
        // message to the user.
        Handler handler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                if (msg.what == 0)
                {
                    MobclickAgent.onEvent(MainActivity.this, "login", "auto_login");
                    // Token and user id are stored in AppContext statics and the session is marked
                    // non-anonymous, unless the check below applies.
                    AppContext.setsToken(((UserLoginResult) msg.obj).getToken());
                    AppContext.setsUserID(((UserLoginResult) msg.obj).getUserID());
                    AppContext.setAnon(false);
                    // A user name longer than 11 characters switches the session to anonymous and
                    // opens the phone-bind dialog. Its submit button comes back through
                    // onClick(int, Dialog, String).
                    if (userName.length() > 11)
                    {
                        AppContext.setAnon(true);
                        CommonUtility.showPhoneBindInputDialog(MainActivity.this, MainActivity.this, true);
                    }
                    
                }
            }
        };
        new Thread()
        {
            @Override
            public void run()
            {
                Message msg = new Message();
                AppContext ac = AppContext.getInstance();
                
                // userLogin is called on this worker thread, never on the main thread; only the
                // result is passed back through the handler.
                UserLoginResult loginResult = ac.userLogin(userName, password);
                if (loginResult != null && loginResult.getReturnCode() == 0)
                {
                    msg.what = 0;
                    msg.obj = loginResult;
                }
                else if (loginResult != null && loginResult.getReturnCode() == -1)
                {
                    msg.what = -1;
                    msg.obj = loginResult.getReturnMsg();
                }
                else if(loginResult != null && loginResult.getReturnCode() == 500){
                    msg.what = 500;
                    msg.obj = "网络连接异常，请检查网络连接";
                }
                else{
                    msg.what = -2;
                    msg.obj = "数据返回错误\n请稍后重试或联系客服人员";
                }
                
                // handler添加到主线程消息队列中
                handler.sendMessage(msg);
            }
        }.start();
    }
    
    private void checkAppVersion()
    {
        Handler handler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                if (msg.what == 0)
                {
                    lastAppVersion = (AppVersionInfo) msg.obj;
                    // The installed versionCode comes from CommonUtility.getMapVersion; only a
                    // strictly higher server versionNumber triggers an upgrade.
                    int currentVersion = (Integer) CommonUtility.getMapVersion(MainActivity.this).get(CommonUtility.VERSIONCODE);
                    if (lastAppVersion.getVersionNumber() > currentVersion)
                    {
                        String newVersionPath = lastAppVersion.getUrl();
                        newVersionPath =  newVersionPath.substring(0,newVersionPath.lastIndexOf("/")) + "/" + AppContext.getChannelID()+ "/" + AppContext.getTvBoxMark()+"/"+AppContext.getCategoryID() + newVersionPath.substring(newVersionPath.lastIndexOf("/"));
                        // The dialog starts the download itself, so the upgrade begins as soon as
                        // a newer version is seen.
                        showAppForceUpgradeDialog(newVersionPath, lastAppVersion.getComment());
                    }
                }
            }
        };
        new Thread()
        {
            @Override
            public void run()
            {
                Message msg = new Message();
                AppContext ac = AppContext.getInstance();
                AppVersionInfo appVersionInfo = ac.getAppVersionInfo();
                if (appVersionInfo != null && appVersionInfo.getReturnCode() == 0)
                {
                    msg.what = 0;
                    msg.obj = appVersionInfo;
                }
                else if (appVersionInfo != null && appVersionInfo.getReturnCode() == -1)
                {
                    msg.what = -1;
                    msg.obj = appVersionInfo.getReturnMsg();
                }
                else if(appVersionInfo != null && appVersionInfo.getReturnCode() == 500){
                    msg.what = 500;
                    msg.obj = "网络连接异常，请检查网络连接";
                }
                else{
                    msg.what = -2;
                    msg.obj = "数据返回错误\n请稍后重试或联系客服人员";
                }
                
                // handler添加到主线程消息队列中
                handler.sendMessage(msg);
            }
        }.start();
    }
    
    private void initNotifyData()
    {
        Handler handler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                if (msg.what == 0)
                {
                    notifyData = (InfoNotifyData) msg.obj;
                    // The unread count is shown only when the list has at least one item; an empty
                    // list or any error leaves the strip flag as it was.
                    strip.showUnreadFlag(notifyData.getUnreadCount());
                }
            }
        };
        new Thread()
        {
            @Override
            public void run()
            {
                Message msg = new Message();
                AppContext ac = AppContext.getInstance();
                
                InfoNotifyData infoNotifyData = ac.getNotifyData();
                
                if (infoNotifyData != null && infoNotifyData.getReturnCode() == 0 && infoNotifyData.getNotifyList().size() > 0)
                {
                    msg.what = 0;
                    msg.obj = infoNotifyData;
                }
                else if(infoNotifyData != null && infoNotifyData.getReturnCode() == 0 && infoNotifyData.getNotifyList().size() <= 0){
                    msg.what = 1;
                    msg.obj = "没有通知提醒";
                }else if(infoNotifyData != null && infoNotifyData.getReturnCode() == -1){
                    msg.what = -1;
                    msg.obj = infoNotifyData.getReturnMsg();
                }
                else if(infoNotifyData != null && infoNotifyData.getReturnCode() == 500){
                    msg.what = 500;
                    msg.obj = "网络连接异常，请检查网络连接";
                }
                else{
                    msg.what = -2;
                    msg.obj = "数据返回错误\n请稍后重试或联系客服人员";
                }
                
                // handler添加到主线程消息队列中
                handler.sendMessage(msg);
            }
        }.start();
    }
    
    /**
     * Same fetch pattern as the others; productsData is set only when the package list is
     * non-empty.
     */
    private void initProductPackageData()
    {
        Handler handler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                if (msg.what == 0)
                {
                    productsData = (ProductListData) msg.obj;
                }
            }
        };
        new Thread()
        {
            @Override
            public void run()
            {
                Message msg = new Message();
                AppContext ac = AppContext.getInstance();
                
                ProductListData productListData = ac.getAllProductPackageData();
                
                if (productListData != null && productListData.getReturnCode() == 0 && productListData.getProductList().size() > 0)
                {
                    msg.what = 0;
                    msg.obj = productListData;
                }
                else if(productListData != null && productListData.getReturnCode() == 0 && productListData.getProductList().size() <= 0){
                    msg.what = 1;
                    msg.obj = "没有产品包";
                }else if(productListData != null && productListData.getReturnCode() == -1){
                    msg.what = -1;
                    msg.obj = productListData.getReturnMsg();
                }
                else if(productListData != null && productListData.getReturnCode() == 500){
                    msg.what = 500;
                    msg.obj = "网络连接异常，请检查网络连接";
                }
                else{
                    msg.what = -2;
                    msg.obj = "数据返回错误\n请稍后重试或联系客服人员";
                }
                
                // handler添加到主线程消息队列中
                handler.sendMessage(msg);
            }
        }.start();
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }
    
    @Override
    protected void onDestroy()
    {
        if (sPlayer != null)
        {
            // Music is stopped with needSave false, so leaving the screen does not change the
            // user's stored music preference.
            setMusic(this, false, false);
        }
        super.onDestroy();
    }
    
    @Override
    protected void onPause()
    {
        // This onPageEnd pairs with onPageStart in onResume, keyed by the class name, for
        // per-screen analytics timing.
        MobclickAgent.onPageEnd(getClass().getName());
        
        super.onPause();
    }
    
    @Override
    protected void onResume()
    {
        MobclickAgent.onPageStart(getClass().getName());
        
        super.onResume();
    }
    
    /**
     * 根据配置信息启动后台音乐
     * 
     * @param context
     */
    public static void startMusicByConfig(Context context)
    {
        // Applies the stored music flag without writing it back.
        AccountData data = ConfigUtility.readCurrentUserAccount(context);
        setMusic(context, data.isIsBgMusicOn(), false);
    }
    
    /**
     * 根据当前设置启动或关闭后台音乐
     * 
     * @param context
     * @param isOn
     *            true:启动；false:关闭
     * @param needSave
     *            true:设置后，保存配置信息；false:设置后，不保存配置信息
     */
    public static void setMusic(Context context, boolean isOn, boolean needSave)
    {
        if (isOn)
        {
            // The player is created lazily and set to loop, so later calls while it exists reuse
            // the same instance.
            if (sPlayer == null)
            {
                sPlayer = MediaPlayer.create(context, R.raw.bgsound);
                sPlayer.setLooping(true);
            }
            if (!sPlayer.isPlaying())
            {
                // A saved position is restored before start, so stopping and restarting resumes
                // mid-track rather than from the beginning.
                if (sBgCurPosition != 0)
                {
                    sPlayer.seekTo(sBgCurPosition);
                }
                sPlayer.start();
            }
        }
        else
        {
            if (sPlayer != null)
            {
                if (sPlayer.isPlaying())
                {
                    // The position is saved only if the player was playing; stopping an idle
                    // player resets it to 0, so the next start begins at the top.
                    sBgCurPosition = sPlayer.getCurrentPosition();
                }
                else
                {
                    sBgCurPosition = 0;
                }
                sPlayer.stop();
                
                // The player is released and nulled on every stop, so the next switch-on creates a
                // fresh one.
                sPlayer.release();
                sPlayer = null;
            }
        }
        
        if (needSave)
        {
            AccountData data = ConfigUtility.readCurrentUserAccount(context);
            // Storage is written only when the stored flag actually differs from the requested
            // state.
            if (data.isIsBgMusicOn() != isOn)
            {
                data.setIsBgMusicOn(isOn);
                ConfigUtility.saveCurrentUserAccount(context, data);
            }
        }
    }
    
    public PagerTabStrip getStrip()
    {
        return strip;
    }
    
    public InfoNotifyData getNotifyData()
    {
        return notifyData;
    }
    
    public void setNotifyData(InfoNotifyData notifyData)
    {
        this.notifyData = notifyData;
        // notifyData must be non-null here, since its unread count is pushed straight to the
        // strip.
        strip.showUnreadFlag(this.notifyData.getUnreadCount());
    }

    public String getUrgentNotifyData() {
		return urgentNotifyData;
	}

	public void setUrgentNotifyData(String urgentNotifyData) {
		this.urgentNotifyData = urgentNotifyData;
	}

	public UrgentMessageCallBack getUrgentMessageCallBack() {
		return urgentMessageCallBack;
	}

	public void setUrgentMessageCallBack(UrgentMessageCallBack urgentMessageCallBack) {
		this.urgentMessageCallBack = urgentMessageCallBack;
	}

    public ProductListData getProductsData()
    {
        return productsData;
    }
    
    public void setProductsData(ProductListData productsData)
    {
        this.productsData = productsData;
    }
    
    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.top_title_container :
                strip.getCurrentIndex();
                break;
            default :
                break;
        }
    }
    
    @Override
    public void onFocusChange(View view, boolean hasFocus)
    {
        switch (view.getId())
        {
            case R.id.top_title_container :
                // Once the strip loses focus, the content frame is raised above its siblings in
                // the shared parent, so it draws over the strip.
                if (!hasFocus)
                {
                    contentContainer.bringToFront();
                }
                break;
            default :
                break;
        }
    }
    
    @Override
    public void onBackPressed()
    {
        // The number of entries on the support fragment back stack decides whether back returns
        // within the current tab or leaves it.
        int count = getSupportFragmentManager().getBackStackEntryCount();
        
        // With no tracked fragment the back key does nothing; the activity is never finished here.
        if(TabManager.sLastFragment != null)
        {
            // Back on the hotspot tab asks to exit the app.
            if(TabManager.sLastFragment instanceof HotspotFragment)
            {
                showExitConfirmDialog();
            }
            else if(count == 0)
            {
                if(TabManager.sLastFragment instanceof PersonFragment)
                {
                    PersonFragment sLastFragment = (PersonFragment)TabManager.sLastFragment;
                    // A PersonFragment whose inPageIndex is not 1 handles back itself; at index 1,
                    // or on any other tab, back returns to the hotspot tab and highlights strip
                    // position 0.
                    if(sLastFragment.inPageIndex != 1)
                    {
                        TabManager.sLastFragment.onBackPressed();
                        return;
                    }
                }
                TabManager.changeTab(this, "ATV_HotspotFragment", new HotspotFragment(), false);
                strip.resetFocusBgPosition(0);
            }
            else
            {
                // The fragment handles back first, then the strip highlight follows whatever tag
                // the fragment now reports.
                TabManager.sLastFragment.onBackPressed();
                String tag = TabManager.sLastFragment.getCurrentTag();
                updateNavFocus(tag);
            }
        }
    }
    
    private void updateNavFocus(String tag)
    {
        // Maps a fragment tag to a strip position: hotspot 0, topic screens 1, info 2, person 3.
        // Unknown tags leave the highlight unchanged, and tag must not be null.
        if(tag.equals("ATV_HotspotFragment"))
        {
            strip.resetFocusBgPosition(0);
        }
        else if(tag.equals("ATV_TopicListFragment") || 
                tag.equals("ATV_TopicFragment") || 
                tag.equals("ATV_ProgramDetailFragment"))
        {
            strip.resetFocusBgPosition(1);
        }
        else if(tag.equals("ATV_InfoFragment"))
        {
            strip.resetFocusBgPosition(2);
        }
        else if(tag.equals("ATV_PersonFragment"))
        {
            strip.resetFocusBgPosition(3);
        }
    }
    
    private void showExitConfirmDialog()
    {
        final Dialog dialog = new Dialog(MainActivity.this, R.style.MyDialog);
        dialog.setContentView(R.layout.dialog_common_prompt_layout);

         WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
         dialog.getWindow().setAttributes(lp);
         
         TextView contentText = (TextView)dialog.findViewById(R.id.diglog_content_view);
         contentText.setText(getString(R.string.dialog_exit_content));
         
         final DialogMenuView cancelMenu = (DialogMenuView)dialog.findViewById(R.id.dialog_menu_cancel_view);
         cancelMenu.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });
         
         DialogMenuView okMenu = (DialogMenuView)dialog.findViewById(R.id.dialog_menu_confirm_view);
         okMenu.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
                // Confirm finishes the activity, gives analytics a chance to save its data, then
                // ends the process with System.exit(0).
                MainActivity.this.finish();
                
                // 退出程序前通知友盟统计保存统计数据
                MobclickAgent.onKillProcess(MainActivity.this);
                System.exit(0);
            }
        });
         
         dialog.setCanceledOnTouchOutside(false);
         dialog.show();

         // Focus on cancel is requested 100 ms after show, once the dialog's views exist, so a
         // stray OK press does not land on the exit button by default.
         new Handler().postDelayed(new Runnable(){
           public void run() { 
               cancelMenu.requestFocus();
            } 
         }, 100);
    }
    
    protected void showAppForceUpgradeDialog(final String newVersionPath,String comment)
    {
        upgradeDialog = new Dialog(MainActivity.this, R.style.MyDialog);
        upgradeDialog.setContentView(R.layout.dialog_force_upgrade_layout);

        WindowManager.LayoutParams lp = upgradeDialog.getWindow().getAttributes();
        upgradeDialog.getWindow().setAttributes(lp);
        
        TextView descText1 = (TextView)upgradeDialog.findViewById(R.id.upgrade_desc_1);
        TextView descText2 = (TextView)upgradeDialog.findViewById(R.id.upgrade_desc_2);
        TextView descText3 = (TextView)upgradeDialog.findViewById(R.id.upgrade_desc_3);
        upgradeProgressBar = (ProgressBar) upgradeDialog.findViewById(R.id.download_progress_bar);
        upgradeProgressBar.setProgress(0);
        upgradeProgress = (TextView) upgradeDialog.findViewById(R.id.installer_download_progress);
        upgradeProgress.setText("0%");
        
        // The comment is split on newlines: two or more lines fill the first two text views, and
        // lines after the second are dropped. One line hides the second view. A comment of only
        // "\n" splits into zero elements and hides all three views. descText3 is never given text;
        // it is only hidden.
        String[] descriptions = null;
        if(comment != null){
        	descriptions = comment.split("\n");
        }
        
        if(descriptions != null){
        	if(descriptions.length >= 2){
            	descText1.setText(descriptions[0]);
            	descText2.setText(descriptions[1]);
            }else if(descriptions.length == 1){
            	descText1.setText(descriptions[0]);
            	descText2.setVisibility(View.INVISIBLE);
            }else if(descriptions.length <= 0){
            	descText1.setVisibility(View.INVISIBLE);
            	descText2.setVisibility(View.INVISIBLE);
            	descText3.setVisibility(View.INVISIBLE);
            }
        }else{
        	descText1.setVisibility(View.INVISIBLE);
        	descText2.setVisibility(View.INVISIBLE);
        	descText3.setVisibility(View.INVISIBLE);
        }
        
        // 强制升级期间屏蔽返回键
        upgradeDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
        {
            
            @Override
            public boolean onKey(DialogInterface dialog, int keycode, KeyEvent event)
            {
                // Both down and up events of the back key are consumed, so the dialog cannot be
                // dismissed; all other keys pass through.
                if (event != null && keycode == KeyEvent.KEYCODE_BACK)
                {
                    return true;
                }
                else
                    // 默认返回 false
                    return false;
            }
        });
        
        // With back blocked and outside touches ignored, the dialog closes only from the progress
        // or result callbacks in DownloadTask.
        upgradeDialog.setCanceledOnTouchOutside(false);
        upgradeDialog.show();
        
        doApplicationUpgrade(newVersionPath);
    }
    
    private void doApplicationUpgrade(String remoteUrl)
    {
        DownloadTask task = new DownloadTask();
        // From Honeycomb on, the task runs on the thread pool, so it does not wait behind other
        // AsyncTasks on the serial default executor.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
        {
            task.execute(remoteUrl);
        }
        else
        {
            String[] params = { remoteUrl };
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        }
    }
    
    /**
     * An inner class, so it reads the activity's upgrade views and calls getFilesDir and
     * openFileOutput on it. It returns null in every case: success runs onPostExecute, and
     * cancel(false) runs onCancelled instead.
     */
    class DownloadTask extends AsyncTask<String,String,String>
    {
        @Override
        protected String doInBackground(String... f_url)
        {
            // If the bar already shows 100 the download is skipped; onPostExecute still runs and
            // launches the installer with the file already in files dir.
            if (upgradeProgressBar.getProgress() == 100)
            {
                return null;
            }
            int count;
            try
            {
                URL url = new URL(f_url[0]);
                // This connection is used only to read the content length; the bytes are read from
                // a second stream opened by url.openStream.
                URLConnection conection = url.openConnection();
                conection.connect();
                
                // this will be useful so that you can show a tipical 0-100%
                // progress bar
                int lenghtOfFile = conection.getContentLength();
                
                // download the file
                InputStream is = url.openStream();
                BufferedInputStream input = new BufferedInputStream(is, 1024 * 10);
                
                // 安装包只存在应用自己的目录里，其他应用无法在安装前替换它
                OutputStream output;
                // A previous package with the same name is deleted before writing, so a failed
                // write cannot leave an older file in place.
                File file = new File(getFilesDir() + "/AndroidTV.apk");
                if (file.exists())
                {
                    file.delete();
                }
                // The same name under getFilesDir is used by onPostExecute to build the install
                // Uri, so the two must stay in step.
                output = openFileOutput("AndroidTV.apk", Context.MODE_WORLD_READABLE);
                
                byte data[] = new byte[1024];
                long total = 0;
                
                while ((count = input.read(data)) != -1)
                {
                    total += count;
                    // publishing the progress.... (no length given: no percentage)
                    if (lenghtOfFile > 0)
                    {
                        // The percent uses the long total, so total * 100 does not overflow;
                        // 512000 of 1024000 bytes gives 50. With an unknown length (0 or -1) no
                        // progress is published.
                        publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                    }
                    
                    output.write(data, 0, count);
                }
                
                output.flush();
                output.close();
                input.close();
            }
            catch (Exception e)
            {
                Log.e("Error: ", e.getMessage());
                // 下载未完成：不安装残缺的安装包
                cancel(false);
            }
            
            return null;
        }
        
        @Override
        protected void onCancelled()
        {
            // Every download exception, not only network ones, shows this network prompt; the
            // upgrade dialog itself is not dismissed here.
            CommonUtility.showCommonPromptDialog(MainActivity.this, "网络连接异常，请检查网络连接");
        }
        
        @Override
        protected void onProgressUpdate(String... progress)
        {
            upgradeProgressBar.setProgress(Integer.parseInt(progress[0]));
            upgradeProgress.setText(Integer.parseInt(progress[0]) +"%");
            // At 100 percent the dialog closes before the stream is flushed and closed.
            if (Integer.parseInt(progress[0]) == 100)
            {
                upgradeDialog.dismiss();
            }
        }
        
        @Override
        protected void onPostExecute(String file_url)
        {
            // This dismiss also covers downloads without a known length, which never reach 100 in
            // onProgressUpdate.
            upgradeDialog.dismiss();
            // 执行安装程序
            Intent promptInstall = new Intent(Intent.ACTION_VIEW);
            promptInstall.setDataAndType(Uri.fromFile(new File(getFilesDir() + "/AndroidTV.apk")), "application/vnd.android.package-archive");
            // NEW_TASK starts the package installer in its own task.
            promptInstall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(promptInstall);
        }
    }

    @Override
    public void onClick(int whichButton, Dialog dialog, String btntag) {
    	
        // The base class handles its own dialog buttons first; here only the phone-bind submit
        // button is acted on.
        super.onClick(whichButton, dialog, btntag);
        switch (whichButton)
        {
        case R.id.bind_phone_submit_menu:
            EditText usernameInputView = (EditText)dialog.findViewById(R.id.phone_inpu_view);
            EditText passwordInputView = (EditText)dialog.findViewById(R.id.password_inpu_view);
            String username = usernameInputView.getText().toString();
            String password = passwordInputView.getText().toString();

            userPhoneBind(username,password,dialog);
            break;

        default:
            break;
        }
        
    }
    
    private void userPhoneBind(final String username, final String password, final Dialog dialog)
    {
        // On success the dialog is dismissed and the account saved with auto-login on. On any
        // failure the dialog stays open so the user can retry.
        Handler handler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                if (msg.what == 0)
                {
                    dialog.dismiss();
                    AccountBindData bindResult = (AccountBindData)msg.obj;
                    // An existing account stores the password returned by the server. A new
                    // registration stores the locally computed generateMd5 of the typed password.
                    // Either way the next launch's autoLogin uses these credentials.
                    if(bindResult.isOldUser())
                    {
                        AccountData accountData = AppContext.getInstance().getAccountData();
                        accountData.setUserName(username);
                        accountData.setPassword(bindResult.getPassword());
                        accountData.setAutoLogin(true);
                        AppContext.getInstance().setAccountData(accountData);
                        ConfigUtility.saveCurrentUserAccount(MainActivity.this, accountData);
                        
                        CommonUtility.showAnyKeyDismissDialog(MainActivity.this, "您已订购成功并绑定到已有账号"+username+"。");
                    }
                    else
                    {
                        AccountData accountData = AppContext.getInstance().getAccountData();
                        accountData.setUserName(username);
                        accountData.setPassword(CommonUtility.generateMd5(password));
                        accountData.setAutoLogin(true);
                        AppContext.getInstance().setAccountData(accountData);
                        ConfigUtility.saveCurrentUserAccount(MainActivity.this, accountData);
                        
                        CommonUtility.showAnyKeyDismissDialog(MainActivity.this, "您已订购并注册成功！\n您的会员号为"+username+"。");
                    }
                }
                else if(msg.what == 41001)
                {
                    CommonUtility.showAnyKeyDismissDialog(MainActivity.this, "您想要绑定的账号为已有账号，请输入正确的密码！");
                }
                else
                {
                   CommonUtility.showAnyKeyDismissDialog(MainActivity.this, (String)msg.obj);
                 }
            }
        };
        new Thread()
        {
            @Override
            public void run()
            {
                Message msg = new Message();
                AppContext ac = AppContext.getInstance();
                
                // The password is hashed with generateMd5 before it is sent.
                AccountBindData result = ac.accountBind(username, CommonUtility.generateMd5(password));
                
                if (result != null && result.getReturnCode() == 0)
                {
                    msg.what = 0;
                    msg.obj = result;
                }
                else if (result != null && result.getReturnCode() == -1)
                {
                    msg.what = -1;
                    msg.obj = result.getReturnMsg();
                }
                else if(result != null && result.getReturnCode() == 500){
                    msg.what = 500;
                    msg.obj = "网络连接异常，请检查网络连接";
                }
                else if(result != null && result.getReturnCode() == 41001)
                {
                    msg.what = 41001;
                    msg.obj = result.getReturnMsg();
                }
                else{
                    msg.what = -2;
                    msg.obj = "数据返回错误\n请稍后重试或联系客服人员";
                }
                
                // handler添加到主线程消息队列中
                handler.sendMessage(msg);
            }
        }
        .start();
    }
    
    
    /**
     * Created as a field initializer while the activity is constructed, so it is bound to the main
     * looper. CallSSO delivers its SSOManager here with what 1.
     */
    private Handler jsMobileHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                manager = (SSOManager) msg.obj;
                try {
                    // A ticket is requested for this package name; only a non-blank ticket is
                    // passed to MsisdnThread, and a RemoteException is only printed.
                    String ticket = manager.accessTicket(getPackageName());

                    if(ticket!=null&&ticket.trim().length()>0){
                        new MsisdnThread(ticket).start();
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    };
}
