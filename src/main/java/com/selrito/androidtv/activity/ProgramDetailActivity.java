/*
 * Shows the detail page for one program on a TV-style screen. Program data loads on a worker
 * thread through AppContext, then fills the title, description, poster and a vertical episode
 * list, with D-pad focus moving between four menu buttons, the poster and the list. Clicking an
 * episode opens VideoActivity; without permission only episode 0 plays and any other episode
 * starts the order flow. Ordering fetches a two-product package, shows a pay dialog and handles
 * its callbacks for QR payment, score payment, login, registration, phone binding and password
 * reset. Most network calls run on a thread that turns a return code into a Message for a
 * main-thread Handler, and the flags hasPermission, favorited and loginFromOrder carry state
 * between these flows.
 */
package com.selrito.androidtv.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.interf.alipay.AliYunUtility;
import com.interf.alipay.AlipayUtility;
import com.interf.wechatpay.WechatUtility;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;
import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.common.CommonActivity;
import com.selrito.androidtv.entity.AccountBindData;
import com.selrito.androidtv.entity.AccountData;
import com.selrito.androidtv.entity.AliOrderData;
import com.selrito.androidtv.entity.CommonEntity;
import com.selrito.androidtv.entity.MemberUserInfo;
import com.selrito.androidtv.entity.ProductListData;
import com.selrito.androidtv.entity.ProgramDetailData;
import com.selrito.androidtv.entity.ProgramVideoItemData;
import com.selrito.androidtv.entity.UserLoginResult;
import com.selrito.androidtv.util.CommonUtility;
import com.selrito.androidtv.util.ConfigUtility;
import com.selrito.androidtv.util.HttpURL;
import com.selrito.androidtv.widget.ProgramDetailPosterView;
import com.selrito.androidtv.widget.TabMenuView;
import com.selrito.androidtv.widget.VerticalFlowLayout;
import com.selrito.androidtv.widget.VerticalScrollView;
import com.selrito.androidtv.widget.VideoListItemView;
import com.selrito.androidtv.widget.ZoomButtonView;
import com.syvivel.training.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens to its own menus for clicks, focus and keys, and also receives the dialog callbacks
 * (onClick with resID, onDataUpload) that CommonUtility dialogs call when given this activity as
 * their listener.
 */
public class ProgramDetailActivity extends CommonActivity implements View.OnClickListener, View.OnFocusChangeListener, View.OnKeyListener {

	private final String TAG = "ATV_ProgramDetailActivity";

	/**
	 * Holds the four menu buttons; onFocusChange raises it in the drawing order whenever one of
	 * them gains focus.
	 */
	private RelativeLayout operatContainer;

	private TextView programNameView;
	private TextView programDescView;
	private TextView columnNameView;

	/**
	 * The four menus are public and set up identically in initView; only their background, icon,
	 * label and focus links differ.
	 */
	public ZoomButtonView listMenu;
	public ZoomButtonView favoriteMenu;
	public ZoomButtonView relatedMenu;
	public ZoomButtonView orderMenu;
	private ProgramDetailPosterView programPosterView;

	private VerticalFlowLayout videoListView;
	private VerticalScrollView videoListScroller;

	/**
	 * Result codes compared in onActivityResult for results of the REQUEST_CODE_PLAY launch: EXIT
	 * carries play-history extras, DEMO_NOPERMISSION restarts the order flow.
	 */
	public final static int RESULT_CODE_VIDEO_EXIT = 10005;
	public final static int RESULT_CODE_VIDEO_DEMO_NOPERMISSION = 10001;
	protected final static int REQUEST_CODE_PLAY = 2000;

	/**
	 * favoriteHintContainer and playListContainer share one area and are toggled so only one is
	 * VISIBLE; the three hint views inside the former show added, press-to-add or cancelled state.
	 */
	private RelativeLayout favoriteHintContainer;
	private RelativeLayout playListContainer;
	private LinearLayout addedFavoriteHint;
	private TextView addFavoriteHint;
	private TextView canceledFavoriteHint;

	/**
	 * Poster images get a loading placeholder while the QR image options have none; both cache in
	 * memory and on disk and decode as RGB_565, 2 bytes per pixel instead of 4 for ARGB_8888.
	 */
	private DisplayImageOptions programPosterOptions;
	private DisplayImageOptions programImageOptions;


	/**
	 * Null until the first successful detail load; the click handlers for related, order and the
	 * video list read it without a check, so they rely on that load having finished.
	 */
	private ProgramDetailData programDetailData = null;
	/**
	 * Taken from the "program_id" intent extra; every detail, favorite and play-history request
	 * uses it.
	 */
	private String currentProgramID;

	/**
	 * Static, so it is shared by every instance of this activity; onCreate always reassigns it to
	 * the newest instance's view.
	 */
	private static RelativeLayout detailMainContainer = null;

	/**
	 * Replaced wholesale by the list from the detail response when refreshVideoList is true; item
	 * views store their index into this list as their tag.
	 */
	private ArrayList<ProgramVideoItemData> videoList = new ArrayList<ProgramVideoItemData>();

	/**
	 * True when the program may be played in full. It starts from the server's value and is set to
	 * true locally after a score payment, a QR payment or a 41055 answer during a post-login
	 * package check.
	 */
	private boolean hasPermission = false;	
	/**
	 * Mirrors the server favorite state; updateFavoriteStatus sends a request based on it and
	 * flips it only after the server answers with code 0.
	 */
	private boolean favorited = false;
	
	/**
	 * When true, a refresh after login (pageRefresh) goes on into fetching the product package if
	 * the program is still not ordered; the favorite-login path and a successful Alipay result set
	 * it back to false so they do not reopen ordering.
	 */
	private boolean loginFromOrder = false;
	
	/**
	 * Set from the product package response, except for channel "1052"; passed to every QR request
	 * made from the pay dialog.
	 */
	protected int deviceID;
	
	private TextView loginErrorView;
	
	/**
	 * Cached member info; the score tab fetches it only while null, and score payments treat null
	 * as not enough score.
	 */
	private MemberUserInfo userInfo = null;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById below, and initView must run before
		// initData because the detail handler writes to the views initView looks up.
		setContentView(R.layout.fragment_program_detail_layout);



		detailMainContainer = (RelativeLayout) findViewById(R.id.detail_main_container);
		// A background image id of 0 picks main_bg_1; any other value picks main_bg_2.
		detailMainContainer.setBackgroundResource(AppContext.getInstance().getAccountData().getBgImageId() == 0?R.drawable.main_bg_1:R.drawable.main_bg_2);

		currentProgramID = getIntent().getStringExtra("program_id");

		programPosterOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.default_loading_image)
		.resetViewBeforeLoading(false)
		.cacheInMemory(true)
		.cacheOnDisk(true) 
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();

		programImageOptions = new DisplayImageOptions.Builder()
		.resetViewBeforeLoading(false)
		.cacheInMemory(true)
		.cacheOnDisk(true) 
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();

		initView();
		initData();
	}

	/**
	 * Looks up the page views, styles the four menus, attaches this activity as their click, focus
	 * and key listener, wires the episode list click and scroller, and ends by linking D-pad
	 * focus.
	 */
	private void initView() {


		operatContainer = (RelativeLayout) findViewById(R.id.program_operational);

		programNameView = (TextView) findViewById(R.id.program_name_view);
		TextPaint tp = programNameView.getPaint();
		// Fake bold is drawn by the paint, so the title looks bold whatever typeface the layout
		// gives it.
		tp.setFakeBoldText(true);
		
		programDescView = (TextView) findViewById(R.id.program_desc_view);

		listMenu = (ZoomButtonView) findViewById(R.id.program_video_list_menu);
		listMenu.setViewBg(R.drawable.menu_bg_list);
		listMenu.setIcon(R.drawable.list_normal);
		listMenu.setText(getResources().getString(R.string.program_detail_menu_list));
		listMenu.setOnClickListener(this);
		listMenu.setOnFocusChangeListener(this);
		listMenu.setOnKeyListener(this);
		// Starts with the list menu selected, matching the play list being the panel shown first.
		listMenu.setSelected(true);

		favoriteMenu = (ZoomButtonView) findViewById(R.id.program_favorite_menu);
		favoriteMenu.setViewBg(R.drawable.menu_bg_favorite);
		favoriteMenu.setIcon(R.drawable.favorite_normal);
		favoriteMenu.setText(getResources().getString(R.string.program_detail_menu_favorite));
		favoriteMenu.setOnClickListener(this);
		favoriteMenu.setOnFocusChangeListener(this);
		favoriteMenu.setOnKeyListener(this);

		relatedMenu = (ZoomButtonView) findViewById(R.id.program_related_menu);
		relatedMenu.setViewBg(R.drawable.menu_bg_related);
		relatedMenu.setIcon(R.drawable.related_normal);
		relatedMenu.setText(getResources().getString(R.string.program_detail_menu_related));
		relatedMenu.setOnClickListener(this);
		relatedMenu.setOnFocusChangeListener(this);
		relatedMenu.setOnKeyListener(this);
		

		orderMenu = (ZoomButtonView) findViewById(R.id.program_order_menu);
		orderMenu.setViewBg(R.drawable.menu_bg_order);
		orderMenu.setIcon(R.drawable.order_normal);
		orderMenu.setText(getResources().getString(R.string.program_detail_menu_order));
		orderMenu.setOnClickListener(this);
		orderMenu.setOnFocusChangeListener(this);
		orderMenu.setOnKeyListener(this);

		programPosterView = (ProgramDetailPosterView) findViewById(R.id.program_poster_view);
		programPosterView.setOnClickListener(this);

		columnNameView = (TextView) findViewById(R.id.column_name);

		favoriteHintContainer = (RelativeLayout) findViewById(R.id.program_favorite_container);
		playListContainer = (RelativeLayout) findViewById(R.id.program_play_list_container);	
		addedFavoriteHint = (LinearLayout) findViewById(R.id.favorite_hint_added);
		addFavoriteHint = (TextView) findViewById(R.id.favorite_hint_press_add);
		canceledFavoriteHint = (TextView) findViewById(R.id.favorite_hint_cancel);

		ImageView videoListFocus = (ImageView) findViewById(R.id.list_item_focus_view);

		videoListView = (VerticalFlowLayout) findViewById(R.id.program_video_list);
		videoListView.OnItemClickedListener(new VerticalFlowLayout.onItemClickListener() {

			@Override
			public void onItemClicked(VideoListItemView view) {
				// The tag is the index set in initContentList, so it points straight into
				// videoList.
				int selectedIndex = (Integer) view.getTag();
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("name", programDetailData.getProgramName() + "-" + videoList.get(selectedIndex).getVideoName());
				map.put("pid", videoList.get(selectedIndex).getVideoID());
				// Logs an analytics event named after the column, for example "program_12" for
				// column 12, with "program name-video name" and the video ID as attributes.
				MobclickAgent.onEvent(ProgramDetailActivity.this, "program_" + programDetailData.getColumnID(), map);

				// With permission any episode plays in full. Without it, index 0 plays as a free
				// preview, and any other index, say 3, marks loginFromOrder and opens the product
				// package instead of playing.
				if(hasPermission){
					openSelectedVideo(selectedIndex, true);
				}else{
					if(selectedIndex == 0){
						openSelectedVideo(selectedIndex, false);
					}else{
						loginFromOrder = true;
						getProductPackage(programDetailData.getProgramID(), false);
					}
				}
			}
		});

		videoListScroller = (VerticalScrollView) findViewById(R.id.video_list_scroller);
		// The scroller gets the item height so its scrolling steps and the shared focus image line
		// up with one row of the list.
		videoListScroller.setItem_height((int) getResources().getDimension(R.dimen.video_list_item_height));
		videoListScroller.setFocusImage(videoListFocus);


		setNavigationScheme();
	}
	
	/**
	 * 打开天维视频
	 * @param context
	 * @param index
	 * @param hasPermission
	 * @param url
	 */
	private void openSelectedVideoTianwei(Context context,int index,
			boolean hasPermission,String url) {
		// Builds a POST to SERVER_URL + "userLogin?method=get_video" with the device ID, an
		// areaCode of "0" and the given url; index and hasPermission are not sent.
		String requestUrl = HttpURL.SERVER_URL + "userLogin" +"?method=get_video";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("device_id", AppContext.getDeviceID());
		params.addQueryStringParameter("areaCode", "0");
		params.addQueryStringParameter("url", url);
		sendData(context,requestUrl,params);
		
	}
		
	/**
	 * Posts with xUtils HttpUtils, whose callbacks arrive on the main thread, so the toast, dialog
	 * and startActivity calls below can touch the UI directly.
	 */
	public void sendData(final Context context, String requestUrl, RequestParams params) {

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, requestUrl, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception, String failureMsg) {
						Toast.makeText(context, "链接异常",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;

						// Defaults hold if parsing stops early: error stays 100 and msg the
						// generic text, so a response that is not JSON ends in the prompt dialog.
						int error = 100;
						String msg = "数据返回错误\n请稍后重试或联系客服人员";
						String url = null;

						try {
							JSONObject jsonObject = new JSONObject(result);
							error = jsonObject.getInt("return_code");
							// The keys are read in order code, url, msg; a response with
							// return_code 0 but no "url" throws here, leaving url null and msg
							// generic, so the prompt shows the generic text.
							url = jsonObject.getString("url");
							msg = jsonObject.getString("return_msg");
						} catch (JSONException e) {
							e.printStackTrace();
						}

						if (error == 0 && url != null) {
							// The URL is unescaped before use, so "a=1&amp;b=2" becomes "a=1&b=2".
							playVideo(url.replace("&amp;", "&"));
						} else {
							CommonUtility.showCommonPromptDialog(context, msg);
						}

					}
				});
		
	}

	
	/**
	 * 播放天维视频
	 * @param video_url
	 */
	public void playVideo(String video_url) {
		
		// Starts playback through an implicit intent carrying only an action string and the "url"
		// extra, so whichever installed app registers that action handles it.
		Intent playvideo_intent = new Intent();
		playvideo_intent.setAction("com.topway.vod.action.ACTION_VIEW_PLAY");
		playvideo_intent.putExtra("url",video_url);
		startActivity(playvideo_intent);
		
	}
	
	/**
	 * Passes the whole episode list as a JSON string under "prg_video_json" along with the start
	 * index and permission flag, and launches for a result so onActivityResult can save history or
	 * restart ordering.
	 */
	protected void openSelectedVideo(int index, boolean hasPermission) {
		Intent intent = new Intent(this, VideoActivity.class);
		intent.putExtra("index", index);
		intent.putExtra("video_come_from", "program");
		intent.putExtra("hasPermission", hasPermission);
		intent.putExtra("program_fee_type", programDetailData.getFeeType());
		intent.putExtra("program_id", programDetailData.getProgramID());
		intent.putExtra("prg_video_json", arrayToJson(videoList).toString());
		startActivityForResult(intent, REQUEST_CODE_PLAY);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_PLAY) {
			// The player reports that a preview ended without permission; the order flow starts
			// just as if the order menu had been pressed.
			if (resultCode == RESULT_CODE_VIDEO_DEMO_NOPERMISSION) {
				loginFromOrder = true;
				getProductPackage(programDetailData.getProgramID(), false);
			}else if(resultCode == RESULT_CODE_VIDEO_EXIT){
				// Only the EXIT result reads extras, so data must be non-null there; the other
				// result codes ignore it.
				Bundle bundle = data.getExtras();
				String lastVideoID = bundle.getString("last_video_id");
				int lastVideoIndex = bundle.getInt("last_video_index");
				long lastPlayTime = bundle.getLong("play_time");
				savePlayHistoryLog(lastVideoID, lastVideoIndex , lastPlayTime);
			}
		}
	}

	/**
	 * Runs on a new thread because AppContext.savePlayHistoryLog is called directly and its cost
	 * is not bounded here; nothing reports back to the UI.
	 */
	private void savePlayHistoryLog(final String last_video_id, final int last_video_index, final long play_time) {
		new Thread() {
			public void run() {
				AppContext as = AppContext.getInstance();
				// The stored index is one-based, so the first episode, index 0, is recorded as 1.
				as.savePlayHistoryLog(currentProgramID, last_video_id, last_video_index + 1, play_time); 
			};
		}.start();

	}

	/**
	 * Wraps the items under a single "video_list" key. If any toJsonObject or put throws
	 * JSONException, the object is returned with whatever it held, possibly without "video_list".
	 */
	public JSONObject arrayToJson(ArrayList<ProgramVideoItemData> arrayList) {
		JSONObject jsonObject = new JSONObject();
		try {
			JSONArray videoArrayObject = new JSONArray();
			for (ProgramVideoItemData videoItem : arrayList) {
				videoArrayObject.put(videoItem.toJsonObject());
			}
			jsonObject.put("video_list", videoArrayObject);
			return jsonObject;
		} catch (JSONException e) {
			e.printStackTrace();
		} 
		return jsonObject;
	}

	/**
	 * Links the D-pad focus chain left to right: list, favorite, related, order, poster. The list
	 * menu's left and the poster's right and down point to themselves, so those presses leave
	 * focus in place.
	 */
	private void setNavigationScheme() {
		listMenu.setNextFocusRightId(R.id.program_favorite_menu);
		listMenu.setNextFocusLeftId(R.id.program_video_list_menu);
		
		favoriteMenu.setNextFocusRightId(R.id.program_related_menu);
		favoriteMenu.setNextFocusLeftId(R.id.program_video_list_menu);
		
		relatedMenu.setNextFocusRightId(R.id.program_order_menu);
		relatedMenu.setNextFocusLeftId(R.id.program_favorite_menu);
		
		orderMenu.setNextFocusLeftId(R.id.program_related_menu);
		orderMenu.setNextFocusRightId(R.id.program_poster_view);
		
		
		programPosterView.setNextFocusLeftId(R.id.program_order_menu);
		programPosterView.setNextFocusRightId(R.id.program_poster_view);
		programPosterView.setNextFocusDownId(R.id.program_poster_view);
	}


	/**
	 * Only changes the stored ID; nothing reloads until getCurrentProgramDetailData runs again.
	 */
	public void setCurrentProgramID(String currentProgramID) {
		this.currentProgramID = currentProgramID;
	}

	private void initData() {
		getCurrentProgramDetailData(true);
	}

	/**
	 * With refreshVideoList true (first load) it rebuilds the episode list and fills every text
	 * and image. With false (after login or payment) it only updates permission, the free hint,
	 * favorite and order labels, and it may go back into ordering.
	 */
	private void getCurrentProgramDetailData(final boolean refreshVideoList) {
		showProgess();
		// Created on the calling main thread, so handleMessage runs there and may update views
		// after the worker thread posts.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				dismissProgess();
				if (msg.what == 0) {
					programDetailData = (ProgramDetailData) msg.obj;
					// Permission and favorite state are reset from the server on every load,
					// overriding any local changes made since.
					hasPermission = programDetailData.isHasPermisson();
					favorited = programDetailData.isFavorite();
					
					if (refreshVideoList){
						listMenu.requestFocus();
						videoList = programDetailData.getVideoList();
						initContentList();
						programNameView.setText(programDetailData.getProgramName());
						programDescView.setText(programDetailData.getProgramDes());
						columnNameView.setText(programDetailData.getColumnName());
						programPosterView.loadPosterImage(programDetailData.getDetailImageURL(), programPosterOptions);
						programPosterView.loadQrcImage(programDetailData.getQrcImageURL(), programImageOptions);
						programPosterView.loadPopstarImage(programDetailData.getPopStar());
					}else{
						// After a refresh that grants permission, the first episode's free-preview
						// hint is hidden; this assumes the list was built earlier.
						if (hasPermission) {
							((VideoListItemView) videoListView.getChildAt(0)).showFreeHintText(false);
						}
						// If the user logged in to order and the program is still not ordered, the
						// product package is fetched again with fromlogin true, so a 41055 answer
						// marks it ordered instead of showing an error.
						if (loginFromOrder) {
							if (!programDetailData.isOrdered()) {
								getProductPackage(programDetailData.getProgramID(), true);
							}
						}
					}
					
					// Only the favorited branch changes the menu icon and text; the other branch
					// just switches hints, leaving the menu as it was drawn before.
					if (programDetailData.isFavorite()) {
						favoriteMenu.setIcon(R.drawable.favorited_normal);
						favoriteMenu.setText(getResources().getString(R.string.program_detail_menu_favorited));
						addedFavoriteHint.setVisibility(View.VISIBLE);
						addFavoriteHint.setVisibility(View.GONE);
						canceledFavoriteHint.setVisibility(View.GONE);
					}else{
						addedFavoriteHint.setVisibility(View.GONE);
						addFavoriteHint.setVisibility(View.VISIBLE);
						canceledFavoriteHint.setVisibility(View.GONE);
					}
					
					if (programDetailData.isOrdered()) {
						orderMenu.setText(getResources().getString(R.string.program_detail_menu_ordered));
					}else{
						orderMenu.setText(getResources().getString(R.string.program_detail_menu_order));
					}
					
				}else {
					// Errors are shown only when showDialog is set; otherwise a failed load leaves
					// the page empty and the spinner dismissed.
					if (showDialog) {
						CommonUtility.showCommonPromptDialog(ProgramDetailActivity.this, (String) msg.obj);
					}
				}
				
			};
		};

		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();

				AppContext as = AppContext.getInstance();
				ProgramDetailData tempPDD = as.getProgramDetailData(currentProgramID);
				// Maps the response to a what code: 0 carries the data, -1 and 41002 the server
				// message, 500 a fixed network message, and null or any other code the generic
				// message. Code 41002 also clears the shared token first.
				if (tempPDD != null && tempPDD.getReturnCode() == 0) {
					msg.what = 0;
					msg.obj = tempPDD;
				} else if (tempPDD != null && tempPDD.getReturnCode() == -1) {
					msg.what = -1;
					msg.obj = tempPDD.getReturnMsg();
				}else if(tempPDD != null && tempPDD.getReturnCode() == 500){
					msg.what = 500;
					msg.obj = "网络连接异常，请检查网络连接";
				}else if(tempPDD != null && tempPDD.getReturnCode() == 41002){
					AppContext.setsToken(null);
					msg.what = 41002;
					msg.obj = tempPDD.getReturnMsg();
				}else{
					msg.what = -2;
					msg.obj = "数据返回错误\n请稍后重试或联系客服人员";
				}
				handler.sendMessage(msg);
			}
		}.start();
	}




	/**
	 * Adds one VideoListItemView per episode. The first gets the free-preview flag only when
	 * permission is missing; for example, 5 episodes without permission produce flags true, false,
	 * false, false, false.
	 */
	protected void initContentList() {
		VideoListItemView firstView = null;

		DisplayMetrics metric = new DisplayMetrics();
		// Screen density is read once and passed to every item so they size themselves for the
		// display.
		getWindowManager().getDefaultDisplay().getMetrics(metric);

		for (int i = 0; i < videoList.size(); i++) {
			boolean isFree = i == 0 && (!hasPermission);
			VideoListItemView tempView = new VideoListItemView(this).bindData(videoList.get(i), isFree, i, metric.density);
			// The index tag is what the item click listener reads back as selectedIndex.
			tempView.setTag(i);
			videoListView.addItemView(tempView);
			if (i == 0) {
				firstView = tempView;
			}
		}
		// Links up from the first item to the list menu; with an empty list no link is set.
		if (firstView != null) {
			firstView.setNextFocusUpId(R.id.program_video_list_menu);
		}
	}

	/**
	 * Sends the opposite of the current state and flips the local flag only on success, so a
	 * failed request leaves the flag and the icon unchanged.
	 */
	private void updateFavoriteStatus() {
		showProgess();
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				dismissProgess();
				if (msg.what == 0) {
					// For example, favorited true sends "-1"; on code 0 the flag becomes false and
					// the cancelled hint is shown.
					favorited = !favorited;
					programDetailData.setFavorite(favorited);
					
					if (programDetailData.isFavorite()) {
						favoriteMenu.setIcon(R.drawable.favorited_normal);
						favoriteMenu.setText(getResources().getString(R.string.program_detail_menu_favorited));
						addedFavoriteHint.setVisibility(View.VISIBLE);
						addFavoriteHint.setVisibility(View.GONE);
						canceledFavoriteHint.setVisibility(View.GONE);
					}else{
						favoriteMenu.setIcon(R.drawable.favorite_normal);
						favoriteMenu.setText(getResources().getString(R.string.program_detail_menu_favorite));
						addedFavoriteHint.setVisibility(View.GONE);
						addFavoriteHint.setVisibility(View.GONE);
						canceledFavoriteHint.setVisibility(View.VISIBLE);
					}
					// A favorite change always swaps the play list out for the hint panel, so the
					// user sees the result.
					if (favoriteHintContainer.getVisibility() != View.VISIBLE) {
						playListContainer.setVisibility(View.GONE);
						favoriteHintContainer.setVisibility(View.VISIBLE);
					}
					
				} else{
					if (showDialog) {
						
						CommonUtility.showCommonPromptDialog(ProgramDetailActivity.this, (String) msg.obj);
					}
				}
			};
		};

		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();

				AppContext as = AppContext.getInstance();
				// The status string is derived from the state before toggling: "-1" when
				// favorited, "0" when not.
				CommonEntity tempCE = as.updateFavoriteStatus(currentProgramID, favorited?"-1":"0");
				if (tempCE != null && tempCE.getReturnCode() == 0) {
					msg.what = 0;
					msg.obj = tempCE;
				}else if (tempCE != null && tempCE.getReturnCode() == -1) {
					msg.what = -1;
					msg.obj = tempCE.getReturnMsg();
				}else if(tempCE != null && tempCE.getReturnCode() == 500){
					msg.what = 500;
					msg.obj = "网络连接异常，请检查网络连接";
				}else if(tempCE != null && tempCE.getReturnCode() == 41002){
					AppContext.setsToken(null);
					msg.what = 41002;
					msg.obj = tempCE.getReturnMsg();
				}else{
					msg.what = -2;
					msg.obj = "数据返回错误\n请稍后重试或联系客服人员";
				}
				handler.sendMessage(msg);
			}
		}.start();
	}



	@Override
	public void onClick(View v) {

		// Handles clicks on the page's own views; dialog button clicks arrive in the onClick
		// overload that takes a resID.
		switch (v.getId()) {
		case R.id.program_video_list_menu:
			listMenu.setSelected(true);
			
			favoriteMenu.setSelected(false);
			favoriteMenu.clearSelection();
			
			relatedMenu.setSelected(false);
			relatedMenu.clearSelection();
			
			orderMenu.setSelected(false);
			orderMenu.clearSelection();
			
			// When it becomes visible again, every menu's down link is set to the first episode
			// view's ID, so D-pad down from any menu lands in the list.
			if (playListContainer.getVisibility() != View.VISIBLE) {
				favoriteHintContainer.setVisibility(View.GONE);
				playListContainer.setVisibility(View.VISIBLE);
				
				listMenu.setNextFocusDownId(videoListView.getChildAt(0).getId());
				favoriteMenu.setNextFocusDownId(videoListView.getChildAt(0).getId());
				relatedMenu.setNextFocusDownId(videoListView.getChildAt(0).getId());
				orderMenu.setNextFocusDownId(videoListView.getChildAt(0).getId());
			}
			break;
		case R.id.program_favorite_menu:
			// Favoriting needs a token, except for channel "1052" where it is allowed without one;
			// otherwise the login dialog opens with loginFromOrder cleared, so the refresh after
			// login does not start ordering.
			if (AppContext.getsToken() != null || "1052".equals(AppContext.getChannelID())) {
				listMenu.setSelected(false);
				listMenu.clearSelection();
				
				favoriteMenu.setSelected(true);
				
				relatedMenu.setSelected(false);
				relatedMenu.clearSelection();
				
				orderMenu.setSelected(false);
				orderMenu.clearSelection();
				updateFavoriteStatus();
			}else{
				loginFromOrder = false;
				CommonUtility.showLoginDialog(this, this);
			}
			break;
		case R.id.program_related_menu:
			Intent relatedIntent = new Intent(ProgramDetailActivity.this, RelatedActivity.class);
			relatedIntent.putExtra("program_id", programDetailData.getProgramID());			
			relatedIntent.putExtra("column_id", programDetailData.getColumnID());	
			relatedIntent.putExtra("column_name", programDetailData.getColumnName());	
			startActivity(relatedIntent);
			break;
		case R.id.program_order_menu:
			// Does nothing once the program is ordered; otherwise it marks loginFromOrder and
			// fetches the product package.
			if (!programDetailData.isOrdered()) {
				loginFromOrder = true;
				getProductPackage(programDetailData.getProgramID(), false);
			}
			break;
		case R.id.program_poster_view:
			programPosterView.togglePraise();
			break;
		default:
			break;
		}
	}


	/**
	 * Fetches the product package for the program. Success opens a pay dialog whose payment
	 * callbacks go to mHandler; fromlogin only changes how a 41055 answer is handled.
	 */
	private void getProductPackage(final String programID, final boolean fromlogin) {
		showProgess();
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				dismissProgess();
				if (msg.what == 0) {
					ProductListData tempPLD = (ProductListData) msg.obj;
					// Kept in currentProcuts because every later pay-dialog callback indexes it
					// with CommonUtility.selectOrder.
					currentProcuts = tempPLD.getProductList();
					// For any channel other than "1052", the device ID, last pay type, user ID,
					// token and anonymous flag are taken from this response, which may replace the
					// current session token.
					if(!"1052".equals(AppContext.getChannelID())){
						deviceID = tempPLD.getDeviceID();
						AppContext.setLastPayType(tempPLD.getLastPayType());
						AppContext.setsUserID(tempPLD.getUserID());
						AppContext.setsToken(tempPLD.getToken());
						AppContext.setAnon(tempPLD.getIsAnon() == 1);
					}
					// Clearing both flags makes the first switch to the Alipay or WeChat tab fetch
					// QR codes for this new dialog.
					wechatGet = false;
					alipayGet = false;
					// Channel "1008" gets a different products dialog; both receive the same list
					// and mHandler.
					if("1008".equals(AppContext.getChannelID())){
						CommonUtility.showTianweiProductsDialog(ProgramDetailActivity.this, ProgramDetailActivity.this, 
								tempPLD.getProductList(),mHandler);
					}else{
						CommonUtility.showCommonProductsDialog(ProgramDetailActivity.this, ProgramDetailActivity.this, 
								tempPLD.getProductList(),mHandler);
					}
					MobclickAgent.onEvent(ProgramDetailActivity.this, "get_price", currentProcuts.get(0).getProductName());
				} else if (msg.what == 41055 && fromlogin) {
					hasPermission = true;
					((VideoListItemView) videoListView.getChildAt(0)).showFreeHintText(false);
					orderMenu.setText("已订购");
				}else{
					if (showDialog) {
						
						CommonUtility.showCommonPromptDialog(ProgramDetailActivity.this, (String) msg.obj);
					}
				}
			};
		};

		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();

				AppContext as = AppContext.getInstance();
				ProductListData tempPLD = as.getProductPackageData(programID, "", false);
				// Exactly two products count as success; a 0 response with any other count, say 3,
				// becomes what 1 with a retry message, since the pay UI only offers two choices.
				if (tempPLD != null && tempPLD.getReturnCode() == 0 && tempPLD.getProductList().size() == 2) {
					msg.what = 0;
					msg.obj = tempPLD;
				} else if (tempPLD != null && tempPLD.getReturnCode() == 0 && tempPLD.getProductList().size() != 2) {
					msg.what = 1;
					msg.obj = "产品包获取错误，请重试";
				} else if (tempPLD != null && tempPLD.getReturnCode() == -1) {
					msg.what = -1;
					msg.obj = tempPLD.getReturnMsg();
				}else if(tempPLD != null && tempPLD.getReturnCode() == 500){
					msg.what = 500;
					msg.obj = "网络连接异常，请检查网络连接";
				}else if(tempPLD != null && tempPLD.getReturnCode() == 41002){
					AppContext.setsToken(null);
					msg.what = 41002;
					msg.obj = tempPLD.getReturnMsg();
				}else if(tempPLD != null && tempPLD.getReturnCode() == 41055) {
					msg.what = 41055;
					msg.obj = tempPLD.getReturnMsg();
				}else{
					msg.what = -2;
					msg.obj = "数据返回错误\n请稍后重试或联系客服人员";
				}
				handler.sendMessage(msg);

			}
		}.start();
	}


	/**
	 * Any of the four menus gaining focus raises the menu container above its siblings in the
	 * drawing order.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			switch (v.getId()) {
			case R.id.program_video_list_menu:
				operatContainer.bringToFront();
				break;
			case R.id.program_favorite_menu:
				operatContainer.bringToFront();
				break;
			case R.id.program_related_menu:
				operatContainer.bringToFront();
				break;
			case R.id.program_order_menu:
				operatContainer.bringToFront();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean result = false;
		switch (v.getId()) {
		case R.id.program_video_list_menu:
			if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN && event.getAction() == KeyEvent.ACTION_DOWN
			&& playListContainer.getVisibility() == View.VISIBLE){
				playListContainer.bringToFront();
				result = false;
			}
			break;
		case R.id.program_favorite_menu:
			if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN && event.getAction() == KeyEvent.ACTION_DOWN
			&& playListContainer.getVisibility() == View.VISIBLE){
				playListContainer.bringToFront();
				result = false;
			}
			break;
		case R.id.program_order_menu:
			if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN && event.getAction() == KeyEvent.ACTION_DOWN
			&& playListContainer.getVisibility() == View.VISIBLE){
				playListContainer.bringToFront();
				result = false;
			}
			break;
		default:
			break;
		}
		return result;
	}

	@Override
	public void onClick(final int resID, final Dialog dialog, final String btntag) {
		// Looked up on every call, so it refers to the current dialog's view, or null if that
		// dialog has none.
		aliUserScoreLackView = (TextView) dialog.findViewById(R.id.ali_lack_score_error_view);
		
		switch (resID) {
		case R.id.appeal_validcode_get_menu:
			appealValidRequstMenu = (TextView) dialog.findViewById(R.id.appeal_validcode_get_menu);
			
			// Starts the 90-second resend countdown on the appeal button: label "90", not
			// clickable, recLen reset; registerPhoneNum is the number entered at registration, and
			// request type 0 is used.
			appealValidRequstMenu.setText("90");
			appealValidRequstMenu.setClickable(false);
			recLen = 90;
			requestValidationCode(dialog, registerPhoneNum, 0);

			break;
		case R.id.dialog_appeal_confirm_view:
			EditText appealValidInputView = (EditText) dialog.findViewById(R.id.validcode_input_view);
			String appealValidCode = appealValidInputView.getText().toString();
			EditText appealPasswordInputView = (EditText) dialog.findViewById(R.id.appeal_new_password_input_view);
			String appealNewPassword = appealPasswordInputView.getText().toString();
			TextView appealErrorView = (TextView) dialog.findViewById(R.id.appeal_new_password_error_view);
			
			// Submits only with a non-empty code and no password error showing; type 1 marks the
			// appeal path, while the forgot-password path uses 2.
			if (appealValidCode.length() > 0 && appealErrorView.getVisibility() != View.VISIBLE) {
				MobclickAgent.onEvent(ProgramDetailActivity.this, "appeal");
				passwordReset(dialog, registerPhoneNum, appealValidCode, appealNewPassword, 1);
			}

			break;
		case R.id.menu_alipay_tab_view:
			// QR codes are requested once per price of the selected product, each reply going to
			// mHandler with code 9008; alipayGet stops repeat requests while it is true.
			if (currentProcuts != null && !alipayGet) {
				currentOrderProductID = currentProcuts.get(CommonUtility.selectOrder).getProductID();
				for (int i = 0; i < currentProcuts.get(CommonUtility.selectOrder).getPriceList().size(); i++) {
					double selectedPrice = currentProcuts.get(CommonUtility.selectOrder).getPriceList().get(i).getNewPrice();
					String selectedTime = currentProcuts.get(CommonUtility.selectOrder).getPriceList().get(i).getItemPeriod();
					String productName = currentProcuts.get(CommonUtility.selectOrder).getProductName() + "(" + selectedTime + "天)";
					AlipayUtility alipayUtility = new AlipayUtility();
					alipayUtility.getAliQRCImage(mHandler, 9008, currentOrderProductID, productName, 
							selectedPrice, productName, deviceID, selectedTime);
				}
			}
			// Switching to the Alipay tab points every tab's down link to the finished button and
			// shows the Alipay containers and notice, hiding score controls.
			alipayTabMenu.setSelected(true);
			wechatTabMenu.setSelected(false);
			scoreTabMenu.setSelected(false);
			alipayTabMenu.setNextFocusDownId(R.id.scan_pay_finished_menu);
			wechatTabMenu.setNextFocusDownId(R.id.scan_pay_finished_menu);
			scoreTabMenu.setNextFocusDownId(R.id.scan_pay_finished_menu);
			payNoticeTips.setVisibility(View.VISIBLE);
			payNoticeTips.setText(getResources().getString(R.string.order_notice_alipay));

			userScoreContainer.setVisibility(View.GONE);
			alipayContainer.setVisibility(View.VISIBLE);
			wechatContainer.setVisibility(View.INVISIBLE);
			scorePayContainer.setVisibility(View.INVISIBLE);
			payFinishedMenu.setVisibility(View.VISIBLE);
			payScoreType1Menu.setVisibility(View.GONE);
			payScoreType2Menu.setVisibility(View.GONE);
			break;
		case R.id.menu_wechat_pay_tab_view:
			currentOrderProductID = currentProcuts.get(CommonUtility.selectOrder).getProductID();
			if (currentProcuts != null && !wechatGet) {
				currentOrderProductID = currentProcuts.get(CommonUtility.selectOrder).getProductID();
				for (int i = 0; i < currentProcuts.get(CommonUtility.selectOrder).getPriceList().size(); i++) {
					// WeChat amounts are sent as whole cents: a price of 19.9 gives
					// 1990.0000000000002, which Math.round turns into 1990, sent as "1990".
					double selectedPrice = currentProcuts.get(CommonUtility.selectOrder).getPriceList().get(i).getNewPrice() * 100;
					String selectedPriceStr = String.valueOf((int) Math.round(selectedPrice));
					String selectedTime = currentProcuts.get(CommonUtility.selectOrder).getPriceList().get(i).getItemPeriod();
					String productName = currentProcuts.get(CommonUtility.selectOrder).getProductName() + "(" + selectedTime + "天)";
					WechatUtility wechatUtility = new WechatUtility();
					wechatUtility.weChatTest(mHandler, 9009, selectedPriceStr, productName, 
							currentOrderProductID, selectedTime, deviceID);
				}
			}
			alipayTabMenu.setSelected(false);
			wechatTabMenu.setSelected(true);
			scoreTabMenu.setSelected(false);
			alipayTabMenu.setNextFocusDownId(R.id.scan_pay_finished_menu);
			wechatTabMenu.setNextFocusDownId(R.id.scan_pay_finished_menu);
			scoreTabMenu.setNextFocusDownId(R.id.scan_pay_finished_menu);
			payNoticeTips.setVisibility(View.VISIBLE);
			payNoticeTips.setText(getResources().getString(R.string.order_notice_wechat));

			userScoreContainer.setVisibility(View.GONE);
			alipayContainer.setVisibility(View.INVISIBLE);
			wechatContainer.setVisibility(View.VISIBLE);
			scorePayContainer.setVisibility(View.INVISIBLE);
			payFinishedMenu.setVisibility(View.VISIBLE);
			payScoreType1Menu.setVisibility(View.GONE);
			payScoreType2Menu.setVisibility(View.GONE);
			break;
		case R.id.menu_score_pay_tab_view:
			if (AppContext.getsToken() != null) {
				// Member info is fetched only once per activity; later visits reuse the cached
				// value without asking the server again.
				if (userInfo == null) {
					getMemberScore();
				}else{
					userScoreView.setText(userInfo.getAvailableScore() + "学币");
				}
			}
			alipayTabMenu.setSelected(false);
			wechatTabMenu.setSelected(false);
			scoreTabMenu.setSelected(true);
			payNoticeTips.setVisibility(View.GONE);
			// On the score tab, down from any tab goes to the second score option, and both score
			// options point back up to the score tab.
			alipayTabMenu.setNextFocusDownId(R.id.pay_by_score_type2);
			wechatTabMenu.setNextFocusDownId(R.id.pay_by_score_type2);
			scoreTabMenu.setNextFocusDownId(R.id.pay_by_score_type2);
			payScoreType1Menu.setNextFocusUpId(R.id.menu_score_pay_tab_view);
			payScoreType2Menu.setNextFocusUpId(R.id.menu_score_pay_tab_view);
			userScoreContainer.setVisibility(View.VISIBLE);
			alipayContainer.setVisibility(View.INVISIBLE);
			wechatContainer.setVisibility(View.INVISIBLE);
			scorePayContainer.setVisibility(View.VISIBLE);
			payFinishedMenu.setVisibility(View.GONE);
			payScoreType1Menu.setVisibility(View.VISIBLE);
			payScoreType2Menu.setVisibility(View.VISIBLE);
			break;
		case R.id.first_type_container://支付宝支付第一个套餐
			// Prices become score units by ×100 with rounding, so 9.9 becomes 990. With alipayType
			// 1 the score held in CommonUtility.userScore is checked and, if enough, paid by
			// score; otherwise a server order is created and a QR code requested.
			firstPrice = currentProcuts.get(CommonUtility.selectOrder).getPriceList().get(0).getNewPrice();
			firstPriceScore = (int) Math.round(firstPrice * 100);
			if (CommonUtility.alipayType == 1) {
				if (CommonUtility.userScore < firstPriceScore) {
					aliUserScoreLackView.setVisibility(View.VISIBLE);
				} else {
					aliUserScoreLackView.setVisibility(View.GONE);
					dialog.dismiss();
					orderPayByScore(currentProcuts.get(CommonUtility.selectOrder).getProductID(), currentProcuts.get(CommonUtility.selectOrder)
							.getPriceList().get(0).getItemPeriod(), firstPriceScore);
				}
			} else {
				// The dialog is kept so later order handling can reach it after createOrder
				// returns.
				aliyunOrderDialog = dialog;
				createOrder(currentProcuts.get(CommonUtility.selectOrder).getProductID(), currentProcuts.get(CommonUtility.selectOrder)
						.getPriceList().get(0).getItemPeriod(), 
						currentProcuts.get(CommonUtility.selectOrder).getProductName(), 
						firstPriceScore + "");

			}
			break;
		case R.id.second_type_container://支付宝支付第二个套餐
			// Same as the first option but using price index 1, so the selected product must have
			// at least two prices.
			secondPrice = currentProcuts.get(CommonUtility.selectOrder).getPriceList().get(1).getNewPrice();
			secondPriceScore = (int) Math.round(secondPrice * 100);
			if (CommonUtility.alipayType == 1) {
				if (CommonUtility.userScore < secondPriceScore) {
					aliUserScoreLackView.setVisibility(View.VISIBLE);
				}else{
					aliUserScoreLackView.setVisibility(View.GONE);
					dialog.dismiss();
					orderPayByScore(currentProcuts.get(CommonUtility.selectOrder).getProductID(), currentProcuts.get(CommonUtility.selectOrder)
							.getPriceList().get(1).getItemPeriod(), secondPriceScore);
				}
			} else {
				aliyunOrderDialog = dialog;
				createOrder(currentProcuts.get(CommonUtility.selectOrder).getProductID(), 
						currentProcuts.get(CommonUtility.selectOrder).getPriceList().get(1).getItemPeriod(), 
						currentProcuts.get(CommonUtility.selectOrder).getProductName(), secondPriceScore+"");
			}
			break;
		case R.id.scan_pay_finished_menu:
			// Closes the dialog, stops the order-status polling and asks for the order list to
			// refresh the result.
			dialog.dismiss();
			orderHanlder.removeCallbacks(orderResultRunnable);
			inPolling = false;
			findOrderList(true);
			break;
		case R.id.pay_by_score_type1://积分支付第一个套餐
			firstPrice = currentProcuts.get(CommonUtility.selectOrder).getPriceList().get(0).getNewPrice();
			firstPriceScore = (int) Math.round(firstPrice * 100); 
			// A missing userInfo counts as too little score. On success, polling stops before the
			// dialog closes so the poller cannot also report on this order.
			if (userInfo == null || userInfo.getAvailableScore() < firstPriceScore) {
				commonUserScoreLackView.setVisibility(View.VISIBLE);
			}else{
				orderHanlder.removeCallbacks(orderResultRunnable);
				inPolling = false;
				commonUserScoreLackView.setVisibility(View.GONE);
				dialog.dismiss();
				orderPayByScore(currentProcuts.get(CommonUtility.selectOrder).getProductID(), 
						currentProcuts.get(CommonUtility.selectOrder).getPriceList().get(0).getItemPeriod(), firstPriceScore);
			}
			break;
		case R.id.pay_by_score_type2://积分支付第二个套餐
			secondPrice = currentProcuts.get(CommonUtility.selectOrder).getPriceList().get(1).getNewPrice();
			secondPriceScore = (int) Math.round(secondPrice * 100);
			if (userInfo == null || userInfo.getAvailableScore() < secondPriceScore) {
				commonUserScoreLackView.setVisibility(View.VISIBLE);
			}else{
				orderHanlder.removeCallbacks(orderResultRunnable);
				inPolling = false;
				commonUserScoreLackView.setVisibility(View.GONE);
				dialog.dismiss();
				orderPayByScore(currentProcuts.get(CommonUtility.selectOrder).getProductID(), 
						currentProcuts.get(CommonUtility.selectOrder).getPriceList().get(1).getItemPeriod(), secondPriceScore);
			}
			break;
		case R.id.dialog_menu_cancel_view:
			// Both cancel paths close the dialog and drop the token of an anonymous session; the
			// in-package cancel also clears the shared product list in CommonUtility.
			if ("order_cancel_in_package".equals(btntag)) {
				dialog.dismiss();
				CommonUtility.currentProcuts.clear();
				if (AppContext.isAnon) {
					AppContext.setsToken(null);
				}
			}else{
				dialog.dismiss();
				if (AppContext.isAnon) {
					AppContext.setsToken(null);
				}
			}
			break;
		case R.id.btnLogin:
			EditText usernameInputView = (EditText) dialog.findViewById(R.id.etUserName);
			EditText passwordInputView = (EditText) dialog.findViewById(R.id.etPwd);
			loginErrorView = (TextView) dialog.findViewById(R.id.tv_login_error);
			CheckBox autoLoginCheckBox = (CheckBox) dialog.findViewById(R.id.person_login_auto_checkBox);
			String username = usernameInputView.getText().toString();
			String password = passwordInputView.getText().toString();

			// getText().toString() never returns null, so only the length checks matter. The
			// username must be exactly 11 characters and the password exactly 4; a 10-character
			// username gets the phone-number error.
			if (username == null || password == null || username.length() <=0 || password.length()<=0) {
				loginErrorView.setVisibility(View.VISIBLE);
				loginErrorView.setText("用户名密码不能为空");
			}else{
				if (username.length() != 11) {
					loginErrorView.setVisibility(View.VISIBLE);
					loginErrorView.setText("请输入11位正确手机号");					
				}else if(password.length() != 4){
					loginErrorView.setVisibility(View.VISIBLE);
					loginErrorView.setText("请输入4位正确密码");	
				}else{
					loginErrorView.setVisibility(View.INVISIBLE);
					userLogin(username, password, dialog, autoLoginCheckBox.isChecked());					
				}
			}

			break;
		case R.id.btn_register:
			dialog.dismiss();
			CommonUtility.showRegisterDialog(this, this);
			break;
		case R.id.password_forget_menu:
			dialog.dismiss();
			// Cleared so a countdown started earlier does not write to a button from a closed
			// dialog.
			pswFindValidRequstMenu = null;
			CommonUtility.showPswForgetDialog(this, this);
			break;
		case R.id.bind_phone_submit_menu:
			EditText bindPhoneInputView = (EditText) dialog.findViewById(R.id.phone_inpu_view);
			EditText bindPasswordInputView = (EditText) dialog.findViewById(R.id.password_inpu_view);
			String bindPhone = bindPhoneInputView.getText().toString();
			String bindPassword = bindPasswordInputView.getText().toString();
			userPhoneBind(bindPhone, bindPassword, dialog);

			break;
		case R.id.psw_forget_phone_submit_menu://忘记密码获取验证码
			EditText pswForgetPhoneView = (EditText) dialog.findViewById(R.id.phone_input_view);
			
			// Stored so the later "get code" and confirm buttons in the reset dialog reuse the
			// same number.
			forgetPhoneNum = pswForgetPhoneView.getText().toString();
			
			recLen = 90;
			// Any running countdown is cancelled first; two live tasks would each decrement
			// recLen, counting down twice per second.
			if (timer != null) {
				task.cancel();
				timer.cancel();
				timer.purge();
				timer = null;
			}
			timer = new Timer();

			task = new TimerTask() {
				public void run() {
					recLen--;
					Message message = new Message();
					message.what = 1000;
					handler.sendMessage(message);
				}
			};
			// Ticks begin after 2 s and repeat every 1 s; each tick decrements recLen and sends
			// message 1000 to handler, so from 90 the count reaches 0 about 92 s later.
			timer.schedule(task, 2000, 1000);

			requestValidationCode(dialog, forgetPhoneNum, 4);
			break;
		case R.id.psw_find_validcode_get_menu://密码重置获取验证码
			pswFindValidRequstMenu = (TextView) dialog.findViewById(R.id.psw_find_validcode_get_menu);
			pswFindValidRequstMenu.setText("90");
			pswFindValidRequstMenu.setClickable(false);
			recLen = 90;
			requestValidationCode(dialog, forgetPhoneNum, 4);
			break;
		case R.id.dialog_psw_find_confirm_view:
			EditText findValidInputView = (EditText) dialog.findViewById(R.id.find_validcode_input_view);
			String findValidCode = findValidInputView.getText().toString();
			EditText findNewPasswordInputView = (EditText) dialog.findViewById(R.id.find_new_password_input_view);
			String findNewPassword = findNewPasswordInputView.getText().toString();
			TextView findErrorView = (TextView) dialog.findViewById(R.id.find_new_password_error_view);
			
			if (findValidCode.length() > 0 && findErrorView.getVisibility() != View.VISIBLE) {
				passwordReset(dialog, forgetPhoneNum, findValidCode, findNewPassword, 2);
			}
			break;
		case R.id.agreement_open_menu:
			CommonUtility.showAgreementDialog(this, this, dialog);
			break;
		case R.id.register_submit_menu:
			CheckBox agreeCheckBox = (CheckBox) dialog.findViewById(R.id.person_register_agreement_checkBox);

			EditText registerPhoneInputView = (EditText) dialog.findViewById(R.id.etUserName);
			EditText registerPasswordInputView = (EditText) dialog.findViewById(R.id.etPwd);
			String registerPhone = registerPhoneInputView.getText().toString();
			String registerPassword = registerPasswordInputView.getText().toString();
			// Remembered for the confirmation-code and appeal buttons, which do not read the phone
			// field themselves.
			registerPhoneNum = registerPhone;
			
			// Registration goes ahead only with the agreement box checked; otherwise a prompt is
			// shown and nothing is sent.
			if (agreeCheckBox.isChecked()) {
				userRegister(registerPhone, registerPassword, dialog);
			} else {
				CommonUtility.showCommonPromptDialog(this, "请先阅读并同意用户协议！");
			}
			break;
		case R.id.dialog_menu_to_confirm_view://注册获取验证码
			recLen = 90;
			if (timer != null) {
				task.cancel();
				timer.cancel();
				timer.purge();
				timer = null;
			}
			timer = new Timer();

			task = new TimerTask() {
				public void run() {
					recLen--;
					Message message = new Message();
					message.what = 1000;
					handler.sendMessage(message);
				}
			};

			timer.schedule(task, 2000, 1000);

			requestValidationCode(dialog, registerPhoneNum, 0);
			break;
		default:
			break;
		}
	}



	/**
	 * Binds the anonymous purchase to a phone account. On success the account is saved both in
	 * AppContext and in config with auto-login on, so the next start logs in as that phone number.
	 */
	private void userPhoneBind(final String phoneNum, final String password, final Dialog dialog) {
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					dialog.dismiss();
					AccountBindData tempAccountBindData = (AccountBindData) msg.obj;
					// An existing account keeps the password returned by the server; a new one
					// stores the MD5 of the entered password, the same form userLogin saves.
					if (tempAccountBindData.isOldUser()) {
						AccountData ac = AppContext.getInstance().getAccountData();
						ac.setUserName(phoneNum);
						ac.setPassword(tempAccountBindData.getPassword());
						ac.setAutoLogin(true);
						AppContext.getInstance().setAccountData(ac);
						ConfigUtility.saveCurrentUserAccount(ProgramDetailActivity.this, ac);
						CommonUtility.showAnyKeyDismissDialog(ProgramDetailActivity.this, "您已订购成功并绑定到已有账号"+phoneNum+"。");	
					}else{
						MobclickAgent.onEvent(ProgramDetailActivity.this, "register", "anonymous");
						AccountData ac = AppContext.getInstance().getAccountData();
						ac.setUserName(phoneNum);
						ac.setPassword(CommonUtility.generateMd5(password));
						ac.setAutoLogin(true);
						AppContext.getInstance().setAccountData(ac);
						ConfigUtility.saveCurrentUserAccount(ProgramDetailActivity.this, ac);
						CommonUtility.showAnyKeyDismissDialog(ProgramDetailActivity.this, "您已订购并注册成功！\n您的会员号为"+phoneNum+"。");	
					}
				}else if(msg.what == 41001){
					CommonUtility.showAnyKeyDismissDialog(ProgramDetailActivity.this, "您想要绑定的账号为已有账号，请输入正确的密码！");
				}else{
					CommonUtility.showAnyKeyDismissDialog(ProgramDetailActivity.this, (String) msg.obj);
				}
			};
		};

		new Thread() {
			public void run() {
				Message msg = new Message();

				AppContext as = AppContext.getInstance();
				AccountBindData tempABD = as.accountBind(phoneNum, CommonUtility.generateMd5(password));
				if (tempABD != null && tempABD.getReturnCode() == 0) {
					msg.what = 0;
					msg.obj = tempABD;
				}else if (tempABD != null && tempABD.getReturnCode() == -1) {
					msg.what = -1;
					msg.obj = tempABD.getReturnMsg();
				}else if(tempABD != null && tempABD.getReturnCode() == 500){
					msg.what = 500;
					msg.obj = "网络连接异常，请检查网络连接";
				}else if(tempABD != null && tempABD.getReturnCode() == 41001){
					msg.what = 41001;
					msg.obj = tempABD.getReturnMsg();
				}else{
					msg.what = -2;
					msg.obj = "数据返回错误\n请稍后重试或联系客服人员";
				}
				handler.sendMessage(msg);
			};
		}.start();

	}	

	/**
	 * Creates a server order first and only then requests a QR code, tagged 9010 and sent to
	 * mHandler, using the new order ID; price is the score-unit string, such as "990" for 9.9.
	 */
	private void createOrder(final String productID, final String itemPeriod, final String productName, final String price) {

		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					currentAliOrderID = ((AliOrderData) msg.obj).getOrderID();
					AliYunUtility aliYunUtility = new AliYunUtility(ProgramDetailActivity.this);
					aliYunUtility.getAliQRC(mHandler, 9010, productName + "(" + itemPeriod +"天)", price, deviceID, itemPeriod, currentAliOrderID);
					// For an anonymous session the account in memory becomes the device ID with a
					// fixed default password hash; it is not written back to config here.
					if(AppContext.isAnon()){
						AccountData ac = ConfigUtility.readCurrentUserAccount(ProgramDetailActivity.this);
						ac.setUserName(AppContext.getDeviceID());
						ac.setPassword(CommonUtility.generateMd5("1111"));
						ac.setAutoLogin(true);
						AppContext.getInstance().setAccountData(ac);
					}
				}  else {
					CommonUtility.showAnyKeyDismissDialog(ProgramDetailActivity.this, (String) msg.obj);
				}
			};
		};

		new Thread() {
			public void run() {
				Message msg = new Message();

				AppContext as = AppContext.getInstance();
				AliOrderData tempAOD = as.createOrder(productID, itemPeriod);
				if (tempAOD != null && tempAOD.getReturnCode() == 0) {
					msg.what = 0;
					msg.obj = tempAOD;
				}else if (tempAOD != null && tempAOD.getReturnCode() == -1) {
					msg.what = -1;
					msg.obj = tempAOD.getReturnMsg();
				}else if(tempAOD != null && tempAOD.getReturnCode() == 500){
					msg.what = 500;
					msg.obj = "网络连接异常，请检查网络连接";
				}else if(tempAOD != null && tempAOD.getReturnCode() == 41002){
					AppContext.setsToken(null);
					msg.what = 41002;
					msg.obj = tempAOD.getReturnMsg();
				}else{
					msg.what = -2;
					msg.obj = "数据返回错误\n请稍后重试或联系客服人员";
				}
				handler.sendMessage(msg);
			};
		}.start();
	}

	/**
	 * Pays with member score. On code 0 the page unlocks locally (permission, free hint and order
	 * label) without reloading the detail.
	 */
	private void orderPayByScore(final String productID, final String selectedTime, final int priceScore) {

		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					hasPermission = true;
					((VideoListItemView) videoListView.getChildAt(0)).showFreeHintText(false);
					CommonUtility.showAnyKeyDismissDialog(ProgramDetailActivity.this, 
							getResources().getString(R.string.dialog_order_success));
					MobclickAgent.onEvent(ProgramDetailActivity.this, " buy_score", currentProcuts.get(0).getProductName());
					orderMenu.setText("已订购");
				} else {
					CommonUtility.showAnyKeyDismissDialog(ProgramDetailActivity.this, (String) msg.obj);
				} 
			};
		};

		new Thread() {
			public void run() {
				Message msg = new Message();

				AppContext as = AppContext.getInstance();
				CommonEntity tempCE = as.payByScore(productID, selectedTime, priceScore);
				if (tempCE != null && tempCE.getReturnCode() == 0) {
					msg.what = 0;
					msg.obj = tempCE;
				}else if (tempCE != null && tempCE.getReturnCode() == -1) {
					msg.what = -1;
					msg.obj = tempCE.getReturnMsg();
				}else if(tempCE != null && tempCE.getReturnCode() == 500){
					msg.what = 500;
					msg.obj = "网络连接异常，请检查网络连接";
				}else if(tempCE != null && tempCE.getReturnCode() == 41002){
					AppContext.setsToken(null);
					msg.what = 41002;
					msg.obj = tempCE.getReturnMsg();
				}else{
					msg.what = -2;
					msg.obj = "数据返回错误\n请稍后重试或联系客服人员";
				}
				handler.sendMessage(msg);
			};
		}.start();
	}


	/**
	 * Fetches member info and caches it in userInfo, which score payments then check against the
	 * price.
	 */
	private void getMemberScore() {

		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					userInfo = (MemberUserInfo) msg.obj;
					userScoreView.setText(userInfo.getAvailableScore() + "学币");
				}else{
					if (showDialog) {
						
						CommonUtility.showCommonPromptDialog(ProgramDetailActivity.this, (String) msg.obj);
					}
				}
			};
		};

		new Thread() {
			public void run() {
				Message msg = new Message();

				AppContext as = AppContext.getInstance();
				MemberUserInfo tempMUI = as.getMemberUserInfo();
				if (tempMUI != null && tempMUI.getReturnCode() == 0) {
					msg.what = 0;
					msg.obj = tempMUI;
				}else if (tempMUI != null && tempMUI.getReturnCode() == -1) {
					msg.what = -1;
					msg.obj = tempMUI.getReturnMsg();
				}else if(tempMUI != null && tempMUI.getReturnCode() == 500){
					msg.what = 500;
					msg.obj = "网络连接异常，请检查网络连接";
				}else if(tempMUI != null && tempMUI.getReturnCode() == 41002){
					AppContext.setsToken(null);
					msg.what = 41002;
					msg.obj = tempMUI.getReturnMsg();
				}else{
					msg.what = -2;
					msg.obj = "数据返回错误\n请稍后重试或联系客服人员";
				}
				handler.sendMessage(msg);
			};
		}.start();
	}


	/**
	 * Logs in with the MD5 of the password. On success it saves the account, sets token, user ID
	 * and non-anonymous state, and calls pageRefresh, which reloads the detail and may continue
	 * into ordering.
	 */
	private void userLogin(final String username, final String password, final Dialog dialog, final boolean autoLogin) {
		showProgess();
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				dismissProgess();
				if (msg.what == 0) {
					dialog.dismiss();
					MobclickAgent.onEvent(ProgramDetailActivity.this, "login", "login");
					AccountData ac = AppContext.getInstance().getAccountData();
					ac.setUserName(username);					
					ac.setPassword(CommonUtility.generateMd5(password));
					ac.setAutoLogin(autoLogin);
					AppContext.getInstance().setAccountData(ac);
					ConfigUtility.saveCurrentUserAccount(ProgramDetailActivity.this, ac);
					AppContext.setsToken(((UserLoginResult) msg.obj).getToken());
					AppContext.setsUserID(((UserLoginResult) msg.obj).getUserID());
					AppContext.setAnon(false);
					pageRefresh();
				}else{
					// Failure text goes to the error view captured by the btnLogin case, so the
					// dialog stays open for another try.
					loginErrorView.setVisibility(View.VISIBLE);
					loginErrorView.setText((String) msg.obj);
				}
			};
		};

		new Thread() {
			public void run() {
				Message msg = new Message();
				AppContext as = AppContext.getInstance();
				UserLoginResult tempULR = as.userLogin(username, CommonUtility.generateMd5(password));
				if (tempULR != null && tempULR.getReturnCode() == 0) {
					msg.what = 0;
					msg.obj = tempULR;
				}else if(tempULR != null && tempULR.getReturnCode() == 500){
					msg.what = 500;
					msg.obj = "网络连接异常，请检查网络连接";
				}else {
					msg.what = -1;
					// Any code other than 0 or 500 shows the server message; a null result shows
					// the generic text.
					msg.obj = tempULR != null ? tempULR.getReturnMsg() : "数据返回错误\n请稍后重试或联系客服人员";
				}
				handler.sendMessage(msg);

			}
		}.start();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd(getClass().getName());
		super.onPause();
		
		// Leaving the screen stops the resend countdown and the order-status poll, so neither
		// keeps posting while the page is not shown.
		if (timer != null) {
			task.cancel();
			timer.cancel();
			timer.purge();
			timer = null;
		}
		orderHanlder.removeCallbacks(orderResultRunnable);
		
	}

	@Override
	protected void onResume() {
		MobclickAgent.onPageStart(getClass().getName());
		
		super.onResume();
	}

	@Override
	public void onDataUpload(Dialog dialog, int code) {
		commonPayDialog = dialog;
		// Poll start time, kept so the poller can measure how long it has been waiting.
		orderStart = new Date().getTime();
		orderHanlder.postDelayed(orderResultRunnable, 3000);
		inPolling = true;
		alipayTabMenu = (TabMenuView) dialog.findViewById(R.id.menu_alipay_tab_view);
		wechatTabMenu = (TabMenuView) dialog.findViewById(R.id.menu_wechat_pay_tab_view);
		scoreTabMenu = (TabMenuView) dialog.findViewById(R.id.menu_score_pay_tab_view);
		payFinishedMenu = (TabMenuView) dialog.findViewById(R.id.scan_pay_finished_menu);
		payScoreType1Menu = (TabMenuView) dialog.findViewById(R.id.pay_by_score_type1);
		payScoreType2Menu = (TabMenuView) dialog.findViewById(R.id.pay_by_score_type2);
		payNoticeTips = (TextView) dialog.findViewById(R.id.pay_notice_tips_view);
		userScoreView = (TextView) dialog.findViewById(R.id.pay_dialog_user_score_view);
		userScoreContainer = (LinearLayout) dialog.findViewById(R.id.member_score_container);
		alipayContainer = (LinearLayout) dialog.findViewById(R.id.pay_by_alipay_container);
		wechatContainer = (LinearLayout) dialog.findViewById(R.id.pay_by_wechat_container);
		scorePayContainer = (RelativeLayout) dialog.findViewById(R.id.pay_by_score_container);
		commonUserScoreLackView = (TextView) dialog.findViewById(R.id.lack_score_error_view);
		firstAlipayImageView = (ImageView) dialog.findViewById(R.id.first_alipay_image);
		secondAlipayImageView = (ImageView) dialog.findViewById(R.id.second_alipay_image);
		firstWechatImageView = (ImageView) dialog.findViewById(R.id.first_wechat_image);
		seconWechatImageView = (ImageView) dialog.findViewById(R.id.second_wechat_image);
		
		switch (code) {
		// 9008 requests Alipay QR codes and 9009 WeChat ones, one per price of the selected
		// product; WeChat amounts use the same ×100 rounding as the tab handler.
		case 9008:
			MobclickAgent.onEvent(this, "get_qrc", "alipay");
			if (currentProcuts != null) {
				currentOrderProductID = currentProcuts.get(CommonUtility.selectOrder).getProductID();
				for (int i = 0; i < currentProcuts.get(CommonUtility.selectOrder).getPriceList().size(); i++) {
					double selectedPrice = currentProcuts.get(CommonUtility.selectOrder).getPriceList().get(i).getNewPrice();
					String selectedTime = currentProcuts.get(CommonUtility.selectOrder).getPriceList().get(i).getItemPeriod();
					String productName = currentProcuts.get(CommonUtility.selectOrder).getProductName() + "(" + selectedTime + "天)";
					AlipayUtility alipayUtility = new AlipayUtility();
					alipayUtility.getAliQRCImage(mHandler, 9008, currentOrderProductID, productName, 
							selectedPrice, productName, deviceID, selectedTime);
				}
			}
			break;
		case 9009:
			MobclickAgent.onEvent(this, "get_qrc", "wechat");
			if (currentProcuts != null) {
				currentOrderProductID = currentProcuts.get(CommonUtility.selectOrder).getProductID();
				for (int i = 0; i < currentProcuts.get(CommonUtility.selectOrder).getPriceList().size(); i++) {
					double selectedPrice = currentProcuts.get(CommonUtility.selectOrder).getPriceList().get(i).getNewPrice() * 100;
					String selectedPriceStr = String.valueOf((int) Math.round(selectedPrice));
					String selectedTime = currentProcuts.get(CommonUtility.selectOrder).getPriceList().get(i).getItemPeriod();
					String productName = currentProcuts.get(CommonUtility.selectOrder).getProductName() + "(" + selectedTime + "天)";
					WechatUtility wechatUtility = new WechatUtility();
					wechatUtility.weChatTest(mHandler, 9009, selectedPriceStr, productName, 
							currentOrderProductID, selectedTime, deviceID);
				}
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void qrcPaySuccess() {
		super.qrcPaySuccess();
		hasPermission = true;
		((VideoListItemView) videoListView.getChildAt(0)).showFreeHintText(false);
		orderMenu.setText("已订购");
	}

	@Override
	protected void onAliOrderFinish(Bundle bundle) {
		super.onAliOrderFinish(bundle);
		if(bundle != null){
			// Only a response containing the success text counts; loginFromOrder is cleared first
			// so the refresh below does not reopen the product dialog.
			if(bundle.getString("response","").contains("付款成功")){
				loginFromOrder = false;
				getCurrentProgramDetailData(false);
			}
		}
			
	}

	@Override
	protected void pageRefresh() {
		super.pageRefresh();
		getCurrentProgramDetailData(false);
	}

	
}
