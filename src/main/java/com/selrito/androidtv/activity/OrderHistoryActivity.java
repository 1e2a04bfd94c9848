/*
 * Lists the user's past orders on a TV screen and lets the user either return to a topic or buy
 * the product again from an order. Every server call follows one pattern: a worker thread calls an
 * AppContext method and maps the return code into a Message (what 0 on success, otherwise an error
 * text). A Handler built on the main thread then applies that Message to the views. onCreate loads
 * the order history and the member score. An item's cancel menu fetches the product package, which
 * opens a purchase dialog. That dialog reports its setup through onDataUpload and its button
 * presses through onClick. The payment state these callbacks share (currentProcuts, the tab and
 * container views, the polling flags and runnable) lives in fields inherited from CommonActivity.
 * onDataUpload must fill those view fields before the tab cases in onClick use them.
 */
package com.selrito.androidtv.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.interf.alipay.AliYunUtility;
import com.interf.alipay.AlipayUtility;
import com.interf.wechatpay.WechatUtility;
import com.umeng.analytics.MobclickAgent;
import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.common.CommonActivity;
import com.selrito.androidtv.entity.AccountBindData;
import com.selrito.androidtv.entity.AccountData;
import com.selrito.androidtv.entity.AliOrderData;
import com.selrito.androidtv.entity.CommonEntity;
import com.selrito.androidtv.entity.MemberUserInfo;
import com.selrito.androidtv.entity.OrderItemData;
import com.selrito.androidtv.entity.OrderRecordData;
import com.selrito.androidtv.entity.ProductListData;
import com.selrito.androidtv.entity.UserLoginResult;
import com.selrito.androidtv.util.CommonUtility;
import com.selrito.androidtv.util.ConfigUtility;
import com.selrito.androidtv.widget.AutoButtonTimeNoEnlargeView;
import com.selrito.androidtv.widget.OrderHisHorizontalLayout;
import com.selrito.androidtv.widget.TabMenuView;
import com.syvivel.training.R;

import java.util.ArrayList;
import java.util.Date;

public class OrderHistoryActivity extends CommonActivity {
	
	private final String TAG = "ATV_" + OrderHistoryActivity.class.getSimpleName();
	private OrderHisHorizontalLayout orderHistoryListLayout;
	/**
	 * Stays null until the history handler assigns it. Both item listeners index straight into it
	 * with the position they receive, so they rely on the list having loaded.
	 */
	private ArrayList<OrderItemData> orderList = null;
	/**
	 * Holds the first seven characters of timeAdded from the last row bound. initOrderHistoryList
	 * compares it with the next row's prefix to decide the boolean passed to bindData.
	 */
	String prevOrderDate = null;
	/**
	 * Filled only by the getMemberScore handler on the main thread. While it is null, the
	 * score-payment cases in onClick treat the user as lacking score, and the score tab refetches
	 * it.
	 */
	private MemberUserInfo userInfo = null;
	
	private TextView memberScoreView;
	private TextView titleViewOrderHistory;
	private TextView usernameViewOrderHistory;
	private RelativeLayout PersonOrder;
	private LinearLayout memberScoreContainer;
	private ImageView noRecords;
	private TextView loginErrorView;
	private RelativeLayout recordsContainer;
	
	private RelativeLayout orderHisMainContainer = null;
	/**
	 * Copied from the product list response, except on channel "1052", where it keeps its default
	 * of 0. It is passed to every Alipay, WeChat and AliYun QR request.
	 */
	private int deviceID;
	
	/**
	 * Result codes handed back to the calling activity through setResult. Only OPEN_TOPIC carries
	 * a "topic_id" extra.
	 */
	public final static int OPEN_TOPIC_LIST = 1002;
	public final static int OPEN_TOPIC = 1003;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_history_layout);
		orderHisMainContainer = (RelativeLayout) findViewById(R.id.order_history_main_container);
		PersonOrder=(RelativeLayout)findViewById(R.id.person_order_title);
		// Uses main_bg_1 when the account's background image ID is 0 and main_bg_2 for any other
		// value.
		orderHisMainContainer.setBackgroundResource(AppContext.getInstance().getAccountData().getBgImageId() == 0 ? R.drawable.main_bg_1 : R.drawable.main_bg_2);
		
		noRecords=(ImageView)findViewById(R.id.no_order_history);
		
		recordsContainer = (RelativeLayout) findViewById(R.id.order_history_container);
		titleViewOrderHistory = (TextView) findViewById(R.id.person_order_history_title);
		memberScoreContainer = (LinearLayout) findViewById(R.id.person_member_account_score_container);
		// The member score row is hidden only when the channel ID equals "1052". Here the static
		// field is read directly, while the name logic below uses getChannelID().
		memberScoreContainer.setVisibility("1052".equals(AppContext.sChannelID) ? View.GONE : View.VISIBLE);
		memberScoreView = (TextView) findViewById(R.id.person_member_account_score);
		
		usernameViewOrderHistory = (TextView) findViewById(R.id.person_order_history_user_name);
		// On channel "1052" the device ID is shown instead of an account name.
		if("1052".equals(AppContext.getChannelID())) {
			usernameViewOrderHistory.setText(AppContext.getDeviceID());
		} else {
			String username = AppContext.getInstance().getAccountData().getUserName();
			// Falls back to the placeholder for anonymous sessions and for names that are null,
			// empty or longer than 11 characters. An 11-character name is shown as is; a
			// 12-character one is replaced.
			usernameViewOrderHistory.setText(AppContext.isAnon() || username == null || username.length() <=0 || username.length()  > 11 ? "匿名用户" : username);
		}
		
		orderHistoryListLayout = (OrderHisHorizontalLayout) findViewById(R.id.order_history_list_container);
		orderHistoryListLayout.OnItemClickedListener(new OrderHisHorizontalLayout.onItemClickListener(){
			@Override
			public void onItemImageClicked(int index) {
				OrderItemData selectItem = orderList.get(index);
				String productId = selectItem.getItemID();
				String topicID = null;
				// The main package never maps to a topic. Any other ID is looked up in
				// productPackageIDs, and its position plus one becomes the topic ID string, so a
				// match at index 2 yields "3". If nothing matches, topicID stays null and the
				// caller gets OPEN_TOPIC_LIST.
				if(!productId.equals(AppContext.MAIN_PRODUCT_PACKAGE_ID)) {
					for(int i=0; i < AppContext.productPackageIDs.length; i++) {
						if(productId.equals(AppContext.productPackageIDs[i])) {
							topicID = i + 1 + ""; //topic IDs start at 1
							break;
						}
					}
				}
				// Both branches finish the activity, so the caller's result handling decides what
				// opens next.
				if(topicID == null) {
					setResult(OPEN_TOPIC_LIST);
					finish();
				} else {
					Intent intent = new Intent();
					intent.putExtra("topic_id", topicID);
					setResult(OPEN_TOPIC, intent);
					finish();
				}
			}

			@Override
			public void onCancelMenuClicked(int index) {
				// Clears the product list and records the order's product ID before the fetch.
				// currentOrderProductID is later sent as the product ID in the Alipay and WeChat
				// QR requests.
				String productID = orderList.get(index).getItemID();
				currentProcuts.clear();
				currentOrderProductID = productID;
				// true marks the package request as a renewal.
				getProductPackage(productID, true);
				super.onCancelMenuClicked(index);
			}
		});
		getOrderHistory();
		getMemberScore();
	}

	
	/**
	 * Shows the progress indicator here. The handler dismisses it before checking the outcome, so
	 * both success and failure clear it.
	 */
	private void getOrderHistory() {
		showProgess();
		// Created on the calling main thread, so handleMessage touches views on that thread while
		// the worker only builds the Message.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				dismissProgess();
				if(msg.what == 0) {
					orderList = ((OrderRecordData) msg.obj).getOrderList();
					initOrderHistoryList();
				} else {
					// Failures are shown only while the inherited showDialog flag is set.
					// Otherwise they are dropped silently.
					if(showDialog)
						CommonUtility.showCommonPromptDialog(OrderHistoryActivity.this, (String) msg.obj);
				}
			}
		};
		
		new Thread() {
			public void run() {
				Message msg = new Message();
				AppContext ac = AppContext.getInstance();
				OrderRecordData orderRecordData = ac.getOrderRecordData();
				// Maps the return code: 0 passes the record through, -1 uses the server's message,
				// and 500 gets a fixed network-error text.
				if(orderRecordData != null && orderRecordData.getReturnCode() == 0) {
					msg.what = 0;
					msg.obj = orderRecordData;
				} else if(orderRecordData != null && orderRecordData.getReturnCode() == -1) {
					msg.what = -1;
					msg.obj = orderRecordData.getReturnMsg();
				} else if(orderRecordData != null && orderRecordData.getReturnCode() == 500) {
					msg.what = 500;
					msg.obj = "网络连接异常，请检查网络连接";
				} else if(orderRecordData != null && orderRecordData.getReturnCode() == 41002) {
					// A 41002 code clears the stored token before the server message is reported.
					AppContext.setsToken(null);
					msg.what = 41002;
					msg.obj = orderRecordData.getReturnMsg();
				} else {
					msg.what = -2;
					msg.obj = "数据返回错误\n请稍后重试或联系客服人员";
				}
				handler.sendMessage(msg);
			}
		}.start();
	}
	
	/**
	 * Unlike the history load, this shows no progress indicator. onClick also calls it again when
	 * the score tab opens before userInfo has loaded.
	 */
	private void getMemberScore() {
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if(msg.what == 0) {
					// The main-thread field is assigned here. The worker below uses a local
					// variable of the same name that shadows it.
					userInfo = (MemberUserInfo) msg.obj;
					memberScoreView.setText(userInfo.getAvailableScore() + "");
				} else if(showDialog) {
					CommonUtility.showCommonPromptDialog(OrderHistoryActivity.this, (String) msg.obj);
				}
			}
		};
		
		new Thread() {
			public void run() {
				Message msg = new Message();
				AppContext ac = AppContext.getInstance();
				// This local userInfo shadows the field, so the field is never written from the
				// worker thread.
				MemberUserInfo userInfo = ac.getMemberUserInfo();
				if(userInfo != null && userInfo.getReturnCode() == 0) {
					msg.what = 0;
					msg.obj = userInfo;
				} else if(userInfo != null && userInfo.getReturnCode() == -1) {
					msg.what = -1;
					msg.obj = userInfo.getReturnMsg();
				}  else if(userInfo != null && userInfo.getReturnCode() == 500) {
					msg.what = 500;
					msg.obj = "网络连接异常，请检查网络连接";
				} else if(userInfo != null && userInfo.getReturnCode() == 41002) {
					AppContext.setsToken(null);
					msg.what = 41002;
					msg.obj = userInfo.getReturnMsg();
				} else {
					msg.what = -2;
					msg.obj = "数据返回错误\n请稍后重试或联系客服人员";
				}
				handler.sendMessage(msg);
			}
		}.start();
	}
	
	/**
	 * An empty list hides the records container and the title row and shows the no-records image
	 * instead.
	 */
	protected void initOrderHistoryList() {
		if(orderList.size() > 0) {
			noRecords.setVisibility(View.GONE);
			recordsContainer.setVisibility(View.VISIBLE);
		} else {
			recordsContainer.setVisibility(View.GONE);
			noRecords.setVisibility(View.VISIBLE);
			PersonOrder.setVisibility(View.GONE);
		} 
		// With a limit of 10, for example, 12 orders would switch the title to the limited variant
		// and bind only the first 10 rows in the loop below.
		if(orderList.size() > AppContext.NUM_ORDER_SHOW){
			titleViewOrderHistory.setText(getResources().getString(R.string.person_order_history_title_limit));
		} else {
			titleViewOrderHistory.setText(getResources().getString(R.string.person_order_history_title));
		}
		for(int i=0; i <orderList.size() && i < AppContext.NUM_ORDER_SHOW; i++) {
			AutoButtonTimeNoEnlargeView additem;
			// Passes true for the first row of each run of equal seven-character prefixes and
			// false for the rows that follow it. timeAdded must have at least seven characters, or
			// substring throws.
			if(prevOrderDate != null && prevOrderDate.equals(orderList.get(i).getTimeAdded().substring(0, 7))) { //same month as the previous record
				additem = new AutoButtonTimeNoEnlargeView(this).bindData(orderList.get(i), false, i);
			} else {
				additem = new AutoButtonTimeNoEnlargeView(this).bindData(orderList.get(i), true, i);
			}
			prevOrderDate = orderList.get(i).getTimeAdded().substring(0, 7);
			orderHistoryListLayout.addItemView(additem);
		}
		// Focus on the first row is requested on a later main-thread pass, 100 ms after the rows
		// are added, rather than inside the loop.
		if(orderList != null && orderList.size()>0)
        	new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					orderHistoryListLayout.getChildAt(0).requestFocus();
				}
			}, 100);
	}
	
	/**
	 * Success needs return code 0 and a non-empty product list. A code of 0 with an empty list
	 * falls through to the generic -2 message. That check is also what makes currentProcuts.get(0)
	 * in the handler valid.
	 */
	private void getProductPackage(String productID, final boolean isRenew) {
		showProgess();
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				dismissProgess();
				if(msg.what == 0) {
					// Replaces rather than appends, so only the products from this response are
					// offered in the dialog.
					currentProcuts.clear();
					ProductListData listData = (ProductListData) msg.obj;
					currentProcuts.addAll(listData.getProductList());
					// Outside channel "1052", the response also refreshes the session: device ID,
					// last pay type, user ID, token and anonymous flag.
					if(!"1052".equals(AppContext.getChannelID())) {
						deviceID = listData.getDeviceID();
						AppContext.setLastPayType(listData.getLastPayType());
						AppContext.setsUserID(listData.getUserID());
						AppContext.setsToken(listData.getToken());
						AppContext.setAnon(listData.getIsAnon() == 1);
					}
					// Resetting both flags lets the Alipay and WeChat tab cases in onClick request
					// fresh QR codes for the newly loaded products.
					wechatGet = false;
					alipayGet = false;
					// More than one product opens the product chooser; a single product opens the
					// main package dialog directly.
					if(currentProcuts.size() > 1)
						CommonUtility.showCommonProductsDialog(OrderHistoryActivity.this, OrderHistoryActivity.this, currentProcuts, mHandler);
					else 
						CommonUtility.showMainPackageDialog(OrderHistoryActivity.this, OrderHistoryActivity.this, currentProcuts, mHandler);
					MobclickAgent.onEvent(OrderHistoryActivity.this, "get_price", currentProcuts.get(0).getProductName());
				} else {
					if(showDialog)
						CommonUtility.showCommonPromptDialog(OrderHistoryActivity.this, (String) msg.obj);
				}
				
			}
		};
		
		new Thread() {
			public void run() {
				Message msg = new Message();
				AppContext ac = AppContext.getInstance();
				ProductListData productListData = ac.getProductPackageData("", productID, isRenew);
				if(productListData != null && productListData.getReturnCode() == 0 && productListData.getProductList().size() > 0) {
					msg.what = 0;
					msg.obj = productListData;
				} else if(productListData != null && productListData.getReturnCode() == -1) {
					msg.what = -1;
					msg.obj = productListData.getReturnMsg();
				} else if(productListData != null && productListData.getReturnCode() == 500) {
					msg.what = 500;
					msg.obj = "网络连接异常，请检查网络连接";
				} else if(productListData != null && productListData.getReturnCode() == 41002) {
					AppContext.setsToken(null);
					msg.what = 41002;
					msg.obj = productListData.getReturnMsg();
				} else {
					msg.what = -2;
					msg.obj = "数据返回错误\n请稍后重试或联系客服人员";
				}
				handler.sendMessage(msg);
			}
		}.start();
	}
	@Override
	public void onClick(int whichButton, Dialog dialog, String btntag) {
		// Looked up again on every click. It is null when the clicking dialog has no such view,
		// and it is only used by the two price-container cases.
		aliUserScoreLackView = (TextView) dialog.findViewById(R.id.ali_lack_score_error_view);
		switch (whichButton) {
		case R.id.bind_phone_submit_menu:
			// Reads the phone and password from the bind dialog and hands them to userPhoneBind
			// without the length checks applied to login.
			EditText usernameInputView = (EditText) dialog.findViewById(R.id.phone_inpu_view);
			EditText passwordInputView = (EditText) dialog.findViewById(R.id.password_inpu_view);
			String username = usernameInputView.getText().toString();
			String password = passwordInputView.getText().toString();
			userPhoneBind(username, password, dialog);
			break;
			
		case R.id.menu_score_pay_tab_view:
			// With a token, the score is refetched if userInfo has not loaded yet; otherwise it is
			// shown with the "学币" suffix.
			if(AppContext.getsToken() != null) {
				if(userInfo == null) {
					getMemberScore();
				} else {
					userScoreView.setText(userInfo.getAvailableScore()+"学币");
				}
			}
			alipayTabMenu.setSelected(false);
			wechatTabMenu.setSelected(false);
			scoreTabMenu.setSelected(true);
			payNoticeTips.setVisibility(View.GONE);
			
			// Down from any tab lands on the second score option, and up from either score option
			// returns to the score tab.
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
			
		case R.id.first_type_container:
			// Uses price option 0 of the product chosen through CommonUtility.selectOrder.
			// Rounding the price times 100, instead of truncating it, keeps a product such as
			// 1989.9999... from dropping to 1989.
			firstPrice = currentProcuts.get(CommonUtility.selectOrder).getPriceList().get(0).getNewPrice();
			firstPriceScore = (int) Math.round(firstPrice * 100);
			// When alipayType is 1, the balance checked is CommonUtility.userScore, not the
			// userInfo field used by the score tab.
			if(CommonUtility.alipayType == 1) { //pay with score
				if(CommonUtility.userScore < firstPriceScore) {
					aliUserScoreLackView.setVisibility(View.VISIBLE);
				} else {
					aliUserScoreLackView.setVisibility(View.GONE);
					dialog.dismiss();
					orderPayByScore(currentProcuts.get(CommonUtility.selectOrder).getProductID(), currentProcuts.get(CommonUtility.selectOrder).getPriceList().get(0).getItemPeriod(), firstPriceScore);
				}
			} else { //Ali orders
				// Keeps the dialog so later AliYun handling can refer to it. The price sent to
				// createOrder is the hundredths value as text, for example 19.9 becomes "1990".
				aliyunOrderDialog = dialog;
				createOrder(currentProcuts.get(CommonUtility.selectOrder).getProductID(), currentProcuts.get(CommonUtility.selectOrder).getPriceList().get(0).getItemPeriod(), currentProcuts.get(CommonUtility.selectOrder).getProductName(), firstPriceScore + "");
			}
			break;
			
		case R.id.second_type_container:
			// Same flow as the first container but for price option 1, so the selected product
			// needs at least two price entries.
			secondPrice = currentProcuts.get(CommonUtility.selectOrder).getPriceList().get(1).getNewPrice();
			secondPriceScore = (int) Math.round(secondPrice * 100);
			if(CommonUtility.alipayType == 1) { //pay with score
				if(CommonUtility.userScore < secondPriceScore) {
					aliUserScoreLackView.setVisibility(View.VISIBLE);
				}  else {
					aliUserScoreLackView.setVisibility(View.GONE);
					dialog.dismiss();
					orderPayByScore(currentProcuts.get(CommonUtility.selectOrder).getProductID(), currentProcuts.get(CommonUtility.selectOrder).getPriceList().get(1).getItemPeriod(), secondPriceScore);
				}
			} else { //Ali orders
				aliyunOrderDialog = dialog;
				createOrder(currentProcuts.get(CommonUtility.selectOrder).getProductID(), currentProcuts.get(CommonUtility.selectOrder).getPriceList().get(1).getItemPeriod(), currentProcuts.get(CommonUtility.selectOrder).getProductName(), secondPriceScore + "");
			}
			break;
			
		case R.id.pay_by_score_type1:
			firstPrice = currentProcuts.get(CommonUtility.selectOrder).getPriceList().get(0).getNewPrice();
			firstPriceScore = (int) Math.round(firstPrice * 100);
			// A missing userInfo counts as insufficient score, and the lack message is shown
			// without any request being made.
			if(userInfo == null || userInfo.getAvailableScore() < firstPriceScore) {
				commonUserScoreLackView.setVisibility(View.VISIBLE);
			} else {
				// Stops payment polling before the dialog closes and the score payment starts.
				orderHanlder.removeCallbacks(orderResultRunnable);
				inPolling = false;
				commonUserScoreLackView.setVisibility(View.GONE);
				dialog.dismiss();
				orderPayByScore(currentProcuts.get(CommonUtility.selectOrder).getProductID(), currentProcuts.get(CommonUtility.selectOrder).getPriceList().get(0).getItemPeriod(), firstPriceScore);
			}
			break;
			
		case R.id.pay_by_score_type2:
			secondPrice = currentProcuts.get(CommonUtility.selectOrder).getPriceList().get(1).getNewPrice();
			secondPriceScore = (int) Math.round(secondPrice * 100);
			if(userInfo == null || userInfo.getAvailableScore() < secondPriceScore) {
				commonUserScoreLackView.setVisibility(View.VISIBLE);
			}  else {
				orderHanlder.removeCallbacks(orderResultRunnable);
				inPolling = false;
				commonUserScoreLackView.setVisibility(View.GONE);
				dialog.dismiss();
				orderPayByScore(currentProcuts.get(CommonUtility.selectOrder).getProductID(), currentProcuts.get(CommonUtility.selectOrder).getPriceList().get(1).getItemPeriod(), secondPriceScore);
			}
			break;
			
		case R.id.menu_alipay_tab_view:
			// QR images are requested once per price option, and only while alipayGet is unset;
			// getProductPackage clears that flag on each load.
			if(currentProcuts != null && !alipayGet) {
				for(int i=0; i< currentProcuts.get(CommonUtility.selectOrder).getPriceList().size(); i ++) {
					double newPrice = currentProcuts.get(CommonUtility.selectOrder).getPriceList().get(i).getNewPrice();
					String itemperiod = currentProcuts.get(CommonUtility.selectOrder).getPriceList().get(i).getItemPeriod();
					String body = currentProcuts.get(CommonUtility.selectOrder).getProductName() + "(" + itemperiod + "天" + ")";
					new AlipayUtility().getAliQRCImage(mHandler, 9008, currentOrderProductID, body, newPrice, body, deviceID, itemperiod);
				}
			}
			alipayTabMenu.setSelected(true);
			wechatTabMenu.setSelected(false);
			scoreTabMenu.setSelected(false);
			
			// Once the QR tabs are active, down from every tab now goes to the finished button.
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
			if(currentProcuts != null && !wechatGet) {
				for(int i=0; i < currentProcuts.get(CommonUtility.selectOrder).getPriceList().size(); i++) {
					// WeChat receives the price as an integer string in hundredths, for example
					// 9.9 becomes "990", while Alipay above receives the raw double.
					double priceFen = currentProcuts.get(CommonUtility.selectOrder).getPriceList().get(i).getNewPrice()*100;
					String price = (int)Math.round(priceFen) + "";
					String itemperiod = currentProcuts.get(CommonUtility.selectOrder).getPriceList().get(i).getItemPeriod();
					String body = currentProcuts.get(CommonUtility.selectOrder).getProductName() + "(" + itemperiod + "天" + ")";
					new WechatUtility().weChatTest(mHandler, 9009, price, body, currentOrderProductID, itemperiod, deviceID);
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
			
		// The user reports a finished scan payment: polling stops and findOrderList(true) is
		// called.
		case R.id.scan_pay_finished_menu:
			dialog.dismiss();
			orderHanlder.removeCallbacks(orderResultRunnable);
			inPolling = false;
			findOrderList(true);
			break;
			
		case R.id.dialog_menu_cancel_view:
			// The package-cancel tag also clears CommonUtility.currentProcuts. Both paths drop the
			// token when the session is anonymous.
			if("order_cancel_in_package".equals(btntag)) {
				dialog.dismiss();
				CommonUtility.currentProcuts.clear();
				if(AppContext.isAnon())
					AppContext.setsToken(null);
			} else {
				dialog.dismiss();
				if(AppContext.isAnon())
					AppContext.setsToken(null);
			}
			break;
		case R.id.btn_register:
			dialog.dismiss();
			CommonUtility.showRegisterDialog(this, this);
			break;
		case R.id.btnLogin:
			EditText usernameLoginInputView = (EditText) dialog.findViewById(R.id.etUserName);
			EditText passwordLoginInputView = (EditText) dialog.findViewById(R.id.etPwd);
			loginErrorView = (TextView) dialog.findViewById(R.id.tv_login_error);
			String usernameLogin = usernameLoginInputView.getText().toString();
			String passwordLogin = passwordLoginInputView.getText().toString();
			// Each check writes its message and returns before any network call. A 10-character
			// name fails the second check, and a 5-character password fails the third.
			if(usernameLogin == null || passwordLogin == null || usernameLogin.length() <= 0 || passwordLogin.length() <=0) {
				loginErrorView.setText("用户名密码不能为空");
				return;
			}
			if(usernameLogin.length() != 11) {
				loginErrorView.setText("请输入11位正确手机号");
				return;
			}
			if(passwordLogin.length() != 4) {
				loginErrorView.setText("请输入4位正确密码");
				return;
			} 
			// loginErrorView was just taken from this dialog, and userLogin's failure handler
			// writes into it.
			userLogin(usernameLogin, passwordLogin, dialog, true);
			break;
		default:
			break;
		}
	}
	
	/**
	 * The password is sent MD5-hashed. A success closes the bind dialog, saves the account with
	 * auto-login on and shows a confirmation.
	 */
	private void userPhoneBind(final String username, final String password, final Dialog dialog) {
		
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if(msg.what == 0) {
					dialog.dismiss();
					AccountBindData bindResult = (AccountBindData) msg.obj;
					// For an existing account the password saved locally is the one returned in
					// the bind result. For a new account it is the MD5 of the typed password.
					if(bindResult.isOldUser()) {
						AccountData accountData = AppContext.getInstance().getAccountData();
						accountData.setUserName(username);
						accountData.setPassword(bindResult.getPassword());
						accountData.setAutoLogin(true);
						AppContext.getInstance().setAccountData(accountData);
						ConfigUtility.saveCurrentUserAccount(OrderHistoryActivity.this, accountData);
						CommonUtility.showAnyKeyDismissDialog(OrderHistoryActivity.this, "您已订购成功并绑定到已有账号" + username + "。");
					} else {
						MobclickAgent.onEvent(OrderHistoryActivity.this, "register", "anonymous");
						AccountData accountData = AppContext.getInstance().getAccountData();
						accountData.setUserName(username);
						accountData.setPassword(CommonUtility.generateMd5(password));
						accountData.setAutoLogin(true);
						AppContext.getInstance().setAccountData(accountData);
						ConfigUtility.saveCurrentUserAccount(OrderHistoryActivity.this, accountData);
						CommonUtility.showAnyKeyDismissDialog(OrderHistoryActivity.this, "您已订购并注册成功！\n您的会员号为"+ username + "。");
					} 
				} else if (msg.what == 41001) {
					CommonUtility.showAnyKeyDismissDialog(OrderHistoryActivity.this, "您想要绑定的账号为已有账号，请输入正确的密码！");
				} else {
					CommonUtility.showAnyKeyDismissDialog(OrderHistoryActivity.this, (String) msg.obj);
				}
			}
		};
		
		new Thread() {
			public void run() {
				Message msg = new Message();
				AppContext ac = AppContext.getInstance();
				AccountBindData result = ac.accountBind(username, CommonUtility.generateMd5(password));
				if(result != null && result.getReturnCode() == 0) {
					msg.what = 0;
					msg.obj = result;
				} else if(result != null && result.getReturnCode() == -1) {
					msg.what = -1;
					msg.obj = result.getReturnMsg();
				} else if(result != null && result.getReturnCode() == 500) {
					msg.what = 500;
					msg.obj = "网络连接异常，请检查网络连接";
				} else if(result != null && result.getReturnCode() == 41001) {
					AppContext.setsToken(null);
					msg.what = 41001;
					msg.obj = result.getReturnMsg();
				} else {
					msg.what = -2;
					msg.obj = "数据返回错误\n请稍后重试或联系客服人员";
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Works in two steps. First the server creates an order; then, on the main thread, an AliYun
	 * QR request is made with the returned order ID. The QR result goes to mHandler under 9010.
	 */
	private void createOrder(final String productID, final String itemPeriod, final String productName, final String price) {
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if(msg.what == 0) {
					// Stored in the inherited currentAliOrderID field before the QR request, so
					// later handling can match the order.
					currentAliOrderID = ((AliOrderData) msg.obj).getOrderID();
					
					new AliYunUtility(OrderHistoryActivity.this).getAliQRC(mHandler, 9010,
								productName + "(" + itemPeriod + "天" + ")", price, deviceID, itemPeriod, currentAliOrderID);
				} else {
					CommonUtility.showAnyKeyDismissDialog(OrderHistoryActivity.this, (String) msg.obj);
				}
			}
		};
		
		new Thread() {
			public void run() {
				Message msg = new Message();
				AppContext ac = AppContext.getInstance();
				AliOrderData result = ac.createOrder(productID, itemPeriod);
				if(result != null && result.getReturnCode() == 0) {
					msg.what = 0;
					msg.obj = result;
				} else if(result != null && result.getReturnCode() == -1) {
					msg.what = -1;
					msg.obj = result.getReturnMsg();
				} else if(result != null && result.getReturnCode() == 500) {
					msg.what = 500;
					msg.obj = "网络连接异常，请检查网络连接";
				} else if(result != null && result.getReturnCode() == 41002) {
					AppContext.setsToken(null);
					msg.what = 41002;
					msg.obj = result.getReturnMsg();
				} else {
					msg.what = -2;
					msg.obj = "数据返回错误\n请稍后重试或联系客服人员";
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * priceScore is the price in hundredths worked out in onClick. The success dialog and
	 * analytics event fire only on return code 0.
	 */
	private void orderPayByScore(final String productID, final String selectedTime, final int priceScore) {
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if(msg.what == 0) {
					CommonUtility.showAnyKeyDismissDialog(OrderHistoryActivity.this, getResources().getString(R.string.dialog_order_success));
					// The event is labelled with the name of the first loaded product.
					MobclickAgent.onEvent(OrderHistoryActivity.this, " buy_score", currentProcuts.get(0).getProductName());
				} else {
					CommonUtility.showAnyKeyDismissDialog(OrderHistoryActivity.this, (String) msg.obj);
				}
			}
		};
		
		new Thread() {
			public void run() {
				Message msg = new Message();
				AppContext ac = AppContext.getInstance();
				CommonEntity result = ac.payByScore(productID, selectedTime, priceScore);
				if(result != null && result.getReturnCode() == 0) {
					msg.what = 0;
					msg.obj = result;
				} else if(result != null && result.getReturnCode() == -1) {
					msg.what = -1;
					msg.obj = result.getReturnMsg();
				} else if(result != null && result.getReturnCode() == 500) {
					msg.what = 500;
					msg.obj = "网络连接异常，请检查网络连接";
				} else if(result != null && result.getReturnCode() == 41002) {
					AppContext.setsToken(null);
					msg.what = 41002;
					msg.obj = result.getReturnMsg();
				} else {
					msg.what = -2;
					msg.obj = "数据返回错误\n请稍后重试或联系客服人员";
				}
				handler.sendMessage(msg);
			}
		}.start();
	}
	
	/**
	 * On success the account is saved with the MD5 password and the given autoLogin flag. The
	 * token and user ID come from the login result, and the anonymous flag is cleared.
	 */
	private void userLogin(final String username, final String password, final Dialog dialog, final boolean autoLogin) {
		showProgess();
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				dismissProgess();
				if(msg.what == 0) {
					dialog.dismiss();
					MobclickAgent.onEvent(OrderHistoryActivity.this, "login", "login");
					AccountData accountData = AppContext.getInstance().getAccountData();
					accountData.setUserName(username);
					accountData.setPassword(CommonUtility.generateMd5(password));
					accountData.setAutoLogin(autoLogin);
					AppContext.getInstance().setAccountData(accountData);
					ConfigUtility.saveCurrentUserAccount(OrderHistoryActivity.this, accountData);
					AppContext.setsToken(((UserLoginResult) msg.obj).getToken());
					AppContext.setsUserID(((UserLoginResult) msg.obj).getUserID());
					AppContext.setAnon(false);
				} else {
					// loginErrorView must already be set by the btnLogin case in onClick, since
					// this handler writes the failure text into it.
					loginErrorView.setVisibility(View.VISIBLE);
					loginErrorView.setText((String) msg.obj);
				}
			}
		};
		
		new Thread() {
			public void run() {
				Message msg = new Message();
				AppContext ac = AppContext.getInstance();
				UserLoginResult loginResult = ac.userLogin(username, CommonUtility.generateMd5(password));
				// Only 0 and 500 are singled out. Any other code, or a null result, becomes -1
				// with the server message when there is one.
				if(loginResult != null && loginResult.getReturnCode() == 0) {
					msg.what = 0;
					msg.obj = loginResult;
				} else if(loginResult != null && loginResult.getReturnCode() == 500) {
					msg.what = 500;
					msg.obj = "网络连接异常，请检查网络连接";
				} else {
					msg.what = -1;
					msg.obj = loginResult != null ? loginResult.getReturnMsg() : "数据返回错误\n请稍后重试或联系客服人员";
				}
				handler.sendMessage(msg);
			}
		}.start();
	}
	@Override
	public void onDataUpload(Dialog dialog, int uploadID) {
		commonPayDialog = dialog;
		orderStart = new Date().getTime();
		orderHanlder.postDelayed(orderResultRunnable, 3000);
		inPolling = true;
		// Caches the dialog's views into the inherited fields that the onClick tab and score cases
		// then change.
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
		
		switch (uploadID) {
		// 9008 and 9009 request the Alipay or WeChat QR codes for every price option straight
		// away. Unlike the tab cases in onClick, they skip the alipayGet and wechatGet checks.
		case 9008:
			MobclickAgent.onEvent(OrderHistoryActivity.this, "get_qrc", "alipay");
			if(currentProcuts != null) {
				for(int i=0; i< currentProcuts.get(CommonUtility.selectOrder).getPriceList().size(); i ++) {
					double newPrice = currentProcuts.get(CommonUtility.selectOrder).getPriceList().get(i).getNewPrice();
					String itemperiod = currentProcuts.get(CommonUtility.selectOrder).getPriceList().get(i).getItemPeriod();
					String body = currentProcuts.get(CommonUtility.selectOrder).getProductName() + "(" + itemperiod + "天" + ")";
					new AlipayUtility().getAliQRCImage(mHandler, 9008, currentOrderProductID, body, newPrice, body, deviceID, itemperiod);
				}
			}
			break;
		case 9009:
			MobclickAgent.onEvent(OrderHistoryActivity.this, "get_qrc", "wechat");
			if(currentProcuts != null) {
				for(int i=0; i < currentProcuts.get(CommonUtility.selectOrder).getPriceList().size(); i++) {
					double priceFen = currentProcuts.get(CommonUtility.selectOrder).getPriceList().get(i).getNewPrice()*100;
					String price = (int)Math.round(priceFen) + "";
					String itemperiod = currentProcuts.get(CommonUtility.selectOrder).getPriceList().get(i).getItemPeriod();
					String body = currentProcuts.get(CommonUtility.selectOrder).getProductName() + "(" + itemperiod + "天" + ")";
					new WechatUtility().weChatTest(mHandler, 9009, price, body, currentOrderProductID, itemperiod, deviceID);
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
	}
	
	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd(getClass().getName()); //获取统计数据
		super.onPause();
		// Drops the pending poll so no order check runs while paused. onResume does not schedule
		// it again.
		orderHanlder.removeCallbacks(orderResultRunnable);
	}

	@Override
	protected void onResume() {
		MobclickAgent.onPageStart(getClass().getName()); //获取统计数据
		super.onResume();
	}
}
