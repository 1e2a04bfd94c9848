/*
 * Shows a TV screen of up to seventeen product package tiles and drives the payment and account
 * dialogs that follow. These cover QR payment tabs, score payment, phone-billed orders, login,
 * registration, phone binding and password recovery. Every network call follows one pattern: a
 * Handler is built on the UI thread, a worker Thread calls an AppContext method and maps the
 * result's return code to a Message, and the handler acts on it back on the UI thread. onCreate
 * loads the package list, and a tile click loads that product's prices and opens a product dialog.
 * Dialog buttons return through onClick(int, Dialog, String), and onDataUpload wires the pay
 * dialog and starts result polling. Much state is shared through inherited fields and static
 * AppContext and CommonUtility fields, notably currentProcuts, CommonUtility.selectOrder, the
 * session token and the countdown timer.
 */
package com.selrito.androidtv.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.interf.alipay.AliYunUtility;
import com.interf.alipay.AlipayUtility;
import com.interf.jsmobile.JSOrderInfo;
import com.interf.wechatpay.WechatUtility;
import com.umeng.analytics.MobclickAgent;
import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.common.CommonActivity;
import com.selrito.androidtv.entity.AccountBindData;
import com.selrito.androidtv.entity.AccountData;
import com.selrito.androidtv.entity.AliOrderData;
import com.selrito.androidtv.entity.CommonEntity;
import com.selrito.androidtv.entity.MemberUserInfo;
import com.selrito.androidtv.entity.ProductItemData;
import com.selrito.androidtv.entity.ProductListData;
import com.selrito.androidtv.entity.UserLoginResult;
import com.selrito.androidtv.util.CommonUtility;
import com.selrito.androidtv.util.ConfigUtility;
import com.selrito.androidtv.widget.ProductPakageView;
import com.selrito.androidtv.widget.TabMenuView;
import com.syvivel.training.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class OrderActivity extends CommonActivity implements View.OnClickListener {

	/**
	 * Filled from the product price response in getProductPackage, except on channel "1052", and
	 * passed to every QR request. It stays 0 until that response arrives.
	 */
	public int deviceID;


	private final String TAG = "ATV_" + OrderActivity.class
			.getSimpleName();

	/**
	 * Bound to the login dialog's error text in the btnLogin case and written again by userLogin's
	 * handler, so a login must always go through that case first.
	 */
	private TextView loginErrorView;

	private RelativeLayout orderMainContainer = null;

	private RelativeLayout listLayout;
	/**
	 * Tiles in layout order; index i shows productList entry i, so the list order decides tile
	 * placement.
	 */
	private ArrayList<ProductPakageView> productPakcgaeViews = new ArrayList<ProductPakageView>();
	/**
	 * Set only by getProductPackageData's handler, and only when the server returned a non-empty
	 * list.
	 */
	private ArrayList<ProductItemData> productList;
	/**
	 * contentPadding and itemWidth are pixel sizes read from dimension resources, used only by
	 * dispatchKeyEvent to decide when to scroll.
	 */
	private int contentPadding;
	private int itemWidth;
	/**
	 * Cached member info; null until getMemberScore succeeds. The score-payment cases treat null
	 * as "not enough score".
	 */
	private MemberUserInfo userInfo = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_layout);

		orderMainContainer = (RelativeLayout) findViewById(R.id.order_main_container);
		// Picks the background from the stored account setting: bgImageId 0 gives main_bg_1 and
		// any other value gives main_bg_2.
		orderMainContainer
				.setBackgroundResource((AppContext.getInstance()
						.getAccountData().getBgImageId() == 0) ? R.drawable.main_bg_1
						: R.drawable.main_bg_2);
		listLayout = (RelativeLayout) findViewById(R.id.order_list_container);
		itemWidth = (int) getResources().getDimension(
				R.dimen.order_package_item_width);
		contentPadding = (int) getResources().getDimension(
				R.dimen.dip_720_mdpi_50);

		// The seventeen tiles are added in fixed order so that initProductPackageData can pair
		// them with list entries by index.
		productPakcgaeViews
				.add((ProductPakageView) findViewById(R.id.person_product_package_1));
		productPakcgaeViews
				.add((ProductPakageView) findViewById(R.id.person_product_package_2));
		productPakcgaeViews
				.add((ProductPakageView) findViewById(R.id.person_product_package_3));
		productPakcgaeViews
				.add((ProductPakageView) findViewById(R.id.person_product_package_4));
		productPakcgaeViews
				.add((ProductPakageView) findViewById(R.id.person_product_package_5));
		productPakcgaeViews
				.add((ProductPakageView) findViewById(R.id.person_product_package_6));
		productPakcgaeViews
				.add((ProductPakageView) findViewById(R.id.person_product_package_7));
		productPakcgaeViews
				.add((ProductPakageView) findViewById(R.id.person_product_package_8));
		productPakcgaeViews
				.add((ProductPakageView) findViewById(R.id.person_product_package_9));
		productPakcgaeViews
				.add((ProductPakageView) findViewById(R.id.person_product_package_10));
		productPakcgaeViews
				.add((ProductPakageView) findViewById(R.id.person_product_package_11));
		productPakcgaeViews
				.add((ProductPakageView) findViewById(R.id.person_product_package_12));
		productPakcgaeViews
				.add((ProductPakageView) findViewById(R.id.person_product_package_13));
		productPakcgaeViews
				.add((ProductPakageView) findViewById(R.id.person_product_package_14));
		productPakcgaeViews
				.add((ProductPakageView) findViewById(R.id.person_product_package_15));
		productPakcgaeViews
				.add((ProductPakageView) findViewById(R.id.person_product_package_16));
		productPakcgaeViews
				.add((ProductPakageView) findViewById(R.id.person_product_package_17));
		// Every tile reports clicks to onClick(View), which reads the product bound to that tile.
		for (ProductPakageView item : productPakcgaeViews) {
			item.setOnClickListener(this);
		}

		// Starts the asynchronous list load; the tiles stay unbound and unfocused until it
		// succeeds.
		getProductPackageData();

	}

	// Scrolls the package list by one item when focus moves near the visible edge
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int direction = 0;
		View nextFocus = null;
		// The cast requires listLayout's direct parent to be a HorizontalScrollView in the layout.
		HorizontalScrollView scrollView = (HorizontalScrollView) listLayout
				.getParent();
		// screenWidth is the visible width, scrollX the current offset, and viewWidth the full
		// width of the tile row, all in pixels.
		int screenWidth = scrollView.getMeasuredWidth();
		int scrollX = scrollView.getScrollX();
		int viewWidth = listLayout.getMeasuredWidth();
		if (event != null && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
				direction = View.FOCUS_RIGHT;
			}
			if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
				direction = View.FOCUS_LEFT;
			}
			// Keys other than DPAD left and right pass straight through with no scroll logic.
			if (direction == 0)
				return super.dispatchKeyEvent(event);

			View currentFocusView = listLayout.findFocus();
			if (currentFocusView != null) {
				// Asks the framework which view would get focus, so the scroll decision uses the
				// target tile before focus actually moves.
				nextFocus = currentFocusView.focusSearch(direction);
			}
			if (nextFocus != null
					&& nextFocus instanceof ProductPakageView) {

				int left = nextFocus.getLeft();
				// remain is how much row is still hidden to the right. For example, viewWidth
				// 3800, scrollX 200 and screenWidth 1280 leave 2320, so a right scroll is still
				// allowed.
				int remain = viewWidth - scrollX - screenWidth;
				// When the whole row fits on screen, scrolling is skipped.
				if (screenWidth < viewWidth) {
					// With contentPadding 50 and itemWidth 200, moving right to a tile at left 850
					// while scrollX is 0 gives 850 >= 650, so the row slides one item right, to
					// 200.
					if (direction == View.FOCUS_RIGHT
							&& left - scrollX >= contentPadding + itemWidth * 3) {
						if (remain > 0)
							scrollView.smoothScrollTo(scrollX + itemWidth, 0);
					}
					// With the same sizes, moving left to a tile at left 600 while scrollX is 200
					// gives 400 < 450, so the row slides back to 0. A scrollX of 0 blocks any
					// further left scroll.
					if (direction == View.FOCUS_LEFT
							&& left - scrollX < contentPadding + itemWidth * 2) {
						if (scrollX > 0)
							scrollView.smoothScrollTo(scrollX - itemWidth, 0);
					}
				}
			}

		}
		// Always hands the event on, so focus still moves normally; this method only adds
		// scrolling.
		return super.dispatchKeyEvent(event);

	}

	/**
	 * Binds list entry i to tile i and focuses the first tile. The list must not be longer than
	 * the seventeen tiles; tiles past the list's end are left unbound.
	 */
	private void initProductPackageData() {
		for (int i = 0; i < productList.size(); i++) {
			ProductItemData data = productList.get(i);
			ProductPakageView productView = productPakcgaeViews.get(i);
			productView.bindData(data);
		}
		// Focus on the first tile gives the DPAD a starting point once data is shown.
		productPakcgaeViews.get(0).requestFocus();
	}

	private void getProductPackageData() {
		showProgess();
		// Created on the UI thread, so handleMessage runs there even though the worker thread
		// sends the message.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				dismissProgess();
				// Only what 0 carries a ProductListData; every other code carries a String prompt
				// that is shown only when the inherited showDialog flag is set.
				if (msg.what == 0) {
					productList = ((ProductListData) msg.obj)
							.getProductList();
					initProductPackageData();
				} else {
					if (showDialog)
						CommonUtility.showCommonPromptDialog(
								OrderActivity.this, (String) msg.obj);
				}
			}

		};
		new Thread() {
			public void run() {
				Message msg = new Message();
				AppContext ac = AppContext.getInstance();
				ProductListData productListData = ac
						.getAllProductPackageData();
				// A success code with an empty list is reported as what 1 with a fixed prompt, so
				// the handler never binds an empty list.
				if (productListData != null
						&& productListData.getReturnCode() == 0
						&& productListData.getProductList().size() > 0) {
					msg.what = 0;
					msg.obj = productListData;
				} else if (productListData != null
						&& productListData.getReturnCode() == 0
						&& productListData.getProductList().size() <= 0) {
					msg.what = 1;
					msg.obj = "没有产品包";
				} else if (productListData != null
						&& productListData.getReturnCode() == -1) {
					msg.what = -1;
					msg.obj = productListData.getReturnMsg();
				} else if (productListData != null
						&& productListData.getReturnCode() == 500) {
					msg.what = 500;
					msg.obj = "网络连接异常，请检查网络连接";
				} else if (productListData != null
						&& productListData.getReturnCode() == 41002) {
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

	/**
	 * A tile click records the tile's product ID in the shared currentOrderProductID, which the QR
	 * requests later read, and loads its prices as a new order rather than a renewal.
	 */
	@Override
	public void onClick(View view) {
		if (view instanceof ProductPakageView) {
			ProductPakageView itemClickView = (ProductPakageView) view;
			currentOrderProductID = itemClickView.getItemData().getProductID();
			getProductPackage(currentOrderProductID, false);
		}

	}

	/**
	 * Loads the price options of one product and opens the matching product dialog. isRenew is
	 * passed through to AppContext.getProductPackageData, with an empty first argument.
	 */
	private void getProductPackage(final String productID, final boolean isRenew) {
		showProgess();
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				dismissProgess();
				if (msg.what == 0) {
					// currentProcuts is cleared and refilled rather than replaced, so other
					// holders of the same list see the new products.
					currentProcuts.clear();
					ProductListData listData = (ProductListData) msg.obj;
					currentProcuts.addAll(listData.getProductList());
					// On channel "1052" the device ID, last pay type, user ID, token and anonymous
					// flag from the response are not copied into the session.
					if (!"1052".equals(AppContext.getChannelID())) {
						deviceID = listData.getDeviceID();
						AppContext.setLastPayType(listData
								.getLastPayType());
						AppContext.setsUserID(listData.getUserID());
						AppContext.setsToken(listData.getToken());
						AppContext.setAnon(listData.getIsAnon() == 1);
					}

					// Resets both flags so the next tab click on the pay dialog requests fresh QR
					// codes for this product.
					wechatGet = false;
					alipayGet = false;

					// Channel "1008" uses its own pair of dialogs. On both paths more than one
					// product opens a product list dialog, and a single product opens a
					// one-product dialog.
					if ("1008".equals(AppContext.getChannelID())) {
						if (currentProcuts.size() > 1) {
							CommonUtility.showTianweiProductsDialog(
									OrderActivity.this, OrderActivity.this,
									listData.getProductList(), mHandler);
						} else {
							CommonUtility.showTianweiBigProductsDialog(
									OrderActivity.this, OrderActivity.this,
									listData.getProductList(), mHandler);
						}
					} else {
						if (currentProcuts.size() > 1) {
							CommonUtility.showCommonProductsDialog(
									OrderActivity.this, OrderActivity.this,
									currentProcuts, mHandler);
						} else {
							CommonUtility.showMainPackageDialog(
									OrderActivity.this, OrderActivity.this,
									currentProcuts, mHandler);
						}
					}
					// Safe to read index 0 here because the worker sends what 0 only when the list
					// is non-empty.
					MobclickAgent.onEvent(OrderActivity.this, "get_price",
							currentProcuts.get(0).getProductName());
				} else {
					if (showDialog) {
						// Handles every non-zero code: -1, 500, 41002, 41054 and -2 all arrive as
						// a String prompt.
						dismissProgess();
						CommonUtility.showCommonPromptDialog(
								OrderActivity.this, (String) msg.obj);
					}
				}
			}

		};
		new Thread() {
			public void run() {
				Message msg = new Message();
				AppContext ac = AppContext.getInstance();
				// Same return-code mapping as getProductPackageData, plus 41054, which forwards
				// the server message. An empty list with code 0 falls to what -2 here.
				ProductListData productListData = ac.getProductPackageData(
						"", productID, isRenew);
				if (productListData != null
						&& productListData.getReturnCode() == 0
						&& productListData.getProductList().size() > 0) {
					msg.what = 0;
					msg.obj = productListData;
				} else if (productListData != null
						&& productListData.getReturnCode() == -1) {
					msg.what = -1;
					msg.obj = productListData.getReturnMsg();
				} else if (productListData != null
						&& productListData.getReturnCode() == 500) {
					msg.what = 500;
					msg.obj = "网络连接异常，请检查网络连接";
				} else if (productListData != null
						&& productListData.getReturnCode() == 41002) {
					AppContext.setsToken(null);
					msg.what = 41002;
					msg.obj = productListData.getReturnMsg();
				} else if (productListData != null
						&& productListData.getReturnCode() == 41054) {
					msg.what = 41054;
					msg.obj = productListData.getReturnMsg();
				} else {
					msg.what = -2;
					msg.obj = "数据返回错误\n请稍后重试或联系客服人员";
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Central handler for buttons in every dialog this screen opens; the dialog passes its button
	 * ID, itself and a tag.
	 */
	@Override
	public void onClick(final int whichButton, Dialog dialog, String btntag) {
		// Looked up on every click so it refers to the dialog that raised this click; only the
		// first_type_container and second_type_container cases use it.
		aliUserScoreLackView = (TextView) dialog
				.findViewById(R.id.ali_lack_score_error_view);
		switch (whichButton) {
		case R.id.dialog_menu_cancel_view:
			// Both cancel paths dismiss the dialog and drop the token of an anonymous session. The
			// "order_cancel_in_package" tag also clears CommonUtility.currentProcuts.
			if ("order_cancel_in_package".equals(btntag)) {
				dialog.dismiss();
				CommonUtility.currentProcuts.clear();
				if (AppContext.isAnon) {
					AppContext.setsToken(null);
				}
			} else {
				dialog.dismiss();
				if (AppContext.isAnon) {
					AppContext.setsToken(null);
				}
			}
			break;
		case R.id.menu_wechat_pay_tab_view: {
			// Requests one WeChat QR code per price option of the selected product, unless
			// wechatGet is already set for this product.
			if (currentProcuts != null && !wechatGet) {
				for (int i = 0; i < currentProcuts.get(CommonUtility.selectOrder)
						.getPriceList().size(); i++) {
					double newprice = currentProcuts.get(
							CommonUtility.selectOrder).getPriceList().get(i)
							.getNewPrice();
					// The price is turned into an integer count of hundredths: 19.9 times 100
					// gives 1990.0000000000002, which Math.round turns into "1990".
					newprice = newprice * 100;
					String rmbToFen = (int) Math.round(newprice) + "";
					String itemperiod = currentProcuts
							.get(CommonUtility.selectOrder).getPriceList()
							.get(i).getItemPeriod();
					String productName = currentProcuts
							.get(CommonUtility.selectOrder).getProductName()
							+ "(" + itemperiod + "天)";
					new WechatUtility().weChatTest(mHandler, 9009,
							rmbToFen, productName, currentOrderProductID,
							itemperiod, deviceID);
				}
			}
			// Marks the WeChat tab selected and routes DPAD down from every tab to the finished
			// button.
			alipayTabMenu.setSelected(false);
			wechatTabMenu.setSelected(true);
			scoreTabMenu.setSelected(false);
			alipayTabMenu
					.setNextFocusDownId(R.id.scan_pay_finished_menu);
			wechatTabMenu
					.setNextFocusDownId(R.id.scan_pay_finished_menu);
			scoreTabMenu
					.setNextFocusDownId(R.id.scan_pay_finished_menu);
			// The score buttons get their up-focus target here, while they are hidden, so they
			// lead back to the score tab once that tab shows them.
			payScoreType1Menu
					.setNextFocusUpId(R.id.menu_score_pay_tab_view);
			payScoreType2Menu
					.setNextFocusUpId(R.id.menu_score_pay_tab_view);

			payNoticeTips.setVisibility(View.VISIBLE);
			payNoticeTips.setText(getResources().getString(
					R.string.order_notice_wechat));
			userScoreContainer.setVisibility(View.GONE);
			alipayContainer.setVisibility(View.INVISIBLE);
			wechatContainer.setVisibility(View.VISIBLE);
			scorePayContainer.setVisibility(View.INVISIBLE);

			payFinishedMenu.setVisibility(View.VISIBLE);
			payScoreType1Menu.setVisibility(View.GONE);
			payScoreType2Menu.setVisibility(View.GONE);
			break;
		}
		case R.id.menu_alipay_tab_view: {
			// Requests one Alipay QR code per price option of the selected product, unless
			// alipayGet is set. Unlike the WeChat path, the price is passed as the raw double.
			if (currentProcuts != null && !alipayGet) {
				for (int i = 0; i < currentProcuts.get(CommonUtility.selectOrder)
						.getPriceList().size(); i++) {
					double newprice = currentProcuts.get(
							CommonUtility.selectOrder).getPriceList().get(i)
							.getNewPrice();
					String itemperiod = currentProcuts
							.get(CommonUtility.selectOrder).getPriceList()
							.get(i).getItemPeriod();

					String productName = currentProcuts
							.get(CommonUtility.selectOrder).getProductName()
							+ "(" + itemperiod + "天)";
					new AlipayUtility().getAliQRCImage(mHandler,
							9008, currentOrderProductID,
							productName, newprice, productName, deviceID,
							itemperiod);
				}

			}
			alipayTabMenu.setSelected(true);
			wechatTabMenu.setSelected(false);
			scoreTabMenu.setSelected(false);
			alipayTabMenu
					.setNextFocusDownId(R.id.scan_pay_finished_menu);
			wechatTabMenu
					.setNextFocusDownId(R.id.scan_pay_finished_menu);
			scoreTabMenu
					.setNextFocusDownId(R.id.scan_pay_finished_menu);

			payNoticeTips.setVisibility(View.VISIBLE);
			payNoticeTips.setText(getResources().getString(
					R.string.order_notice_alipay));
			userScoreContainer.setVisibility(View.GONE);
			alipayContainer.setVisibility(View.VISIBLE);
			wechatContainer.setVisibility(View.INVISIBLE);
			scorePayContainer.setVisibility(View.INVISIBLE);

			payFinishedMenu.setVisibility(View.VISIBLE);
			payScoreType1Menu.setVisibility(View.GONE);
			payScoreType2Menu.setVisibility(View.GONE);
			break;
		}
		case R.id.menu_score_pay_tab_view: {
			// Fetches member info only when there is a session token. After the first fetch the
			// cached userInfo is shown instead of calling again.
			if (AppContext.getsToken() != null) {
				if (userInfo == null) {
					getMemberScore();
				} else {
					userScoreView.setText(userInfo.getAvailableScore() + "学币");
				}
			}
			alipayTabMenu.setSelected(false);
			wechatTabMenu.setSelected(false);
			scoreTabMenu.setSelected(true);

			payNoticeTips.setVisibility(View.GONE);
			// In score mode DPAD down from every tab goes to the second score button.
			alipayTabMenu
					.setNextFocusDownId(R.id.pay_by_score_type2);
			wechatTabMenu
					.setNextFocusDownId(R.id.pay_by_score_type2);
			scoreTabMenu
					.setNextFocusDownId(R.id.pay_by_score_type2);

			userScoreContainer.setVisibility(View.VISIBLE);
			alipayContainer.setVisibility(View.INVISIBLE);
			wechatContainer.setVisibility(View.INVISIBLE);
			scorePayContainer.setVisibility(View.VISIBLE);

			// The finished button is hidden in score mode, so the QR polling path and the score
			// payment path never show together.
			payFinishedMenu.setVisibility(View.GONE);
			payScoreType1Menu.setVisibility(View.VISIBLE);
			payScoreType2Menu.setVisibility(View.VISIBLE);
			break;
		}

		case R.id.dialog_psw_find_confirm_view: {
			String validCode = ((EditText) dialog
					.findViewById(R.id.find_validcode_input_view)).getText()
					.toString();
			String newPassword = ((EditText) dialog
					.findViewById(R.id.find_new_password_input_view))
					.getText().toString();
			TextView errorView = (TextView) dialog
					.findViewById(R.id.find_new_password_error_view);
			// Proceeds only when a code was entered and the dialog's error text is hidden. The
			// forgotten-password flow uses forgetPhoneNum and reset type 2.
			if (validCode.length() > 0
					&& errorView.getVisibility() != View.VISIBLE) {
				passwordReset(dialog, forgetPhoneNum, validCode, newPassword, 2);
			}
			break;
		}
		// A resend: shows "90" on the button, disables it and resets recLen to 90. No new timer is
		// started here, unlike in the phone submit case.
		case R.id.psw_find_validcode_get_menu: {
			pswFindValidRequstMenu = (TextView) dialog
					.findViewById(R.id.psw_find_validcode_get_menu);
			pswFindValidRequstMenu.setText("90");
			pswFindValidRequstMenu.setClickable(false);
			recLen = 90;
			requestValidationCode(dialog, forgetPhoneNum, 4);
			break;
		}
		case R.id.psw_forget_phone_submit_menu: {
			EditText pswForgetPhoneView = (EditText) dialog
					.findViewById(R.id.phone_input_view);
			// forgetPhoneNum is kept in the field so that the later resend and confirm steps use
			// the same number.
			forgetPhoneNum = pswForgetPhoneView.getText().toString();
			recLen = 90;
			// Any earlier countdown is stopped first, so only one timer ever decrements recLen.
			if (timer != null) {
				task.cancel();
				timer.cancel();
				timer.purge();
				timer = null;
			}
			timer = new Timer();
			// Each tick decrements recLen and posts what 1000 to the inherited handler, which runs
			// on the UI thread.
			task = new TimerTask() {

				@Override
				public void run() {
					recLen--;
					Message message = new Message();
					message.what = 1000;
					handler.sendMessage(message);
				}
			};

			// First tick after 2 seconds, then every second, so recLen falls from 90 to 0 in about
			// 92 seconds.
			timer.schedule(task, 2000, 1000);
			requestValidationCode(dialog, forgetPhoneNum, 4);
			break;
		}
		case R.id.agreement_open_menu: {
			CommonUtility.showAgreementDialog(OrderActivity.this, OrderActivity.this, dialog);
			break;
		}
		case R.id.register_submit_menu: {
			CheckBox isAgreeCheck = (CheckBox) dialog
					.findViewById(R.id.person_register_agreement_checkBox);
			EditText phoneView = (EditText) dialog
					.findViewById(R.id.etUserName);
			EditText validCodeView = (EditText) dialog
					.findViewById(R.id.etPwd);
			String phone = phoneView.getText().toString();
			String validCode = validCodeView.getText().toString();
			// registerPhoneNum is kept for the later code-request and appeal steps, even when the
			// agreement box is unchecked.
			registerPhoneNum = phone;
			if (isAgreeCheck.isChecked()) {
				userRegister(phone, validCode, dialog);
			} else {
				CommonUtility.showCommonPromptDialog(this,
						"请先阅读并同意用户协议！");
			}

			break;
		}
		case R.id.password_forget_menu: {
			dialog.dismiss();
			// Cleared so that a stale resend button from an earlier dialog is not updated by the
			// countdown.
			pswFindValidRequstMenu = null;
			CommonUtility.showPswForgetDialog(this, this);
			break;
		}
		case R.id.btnLogin: {
			EditText usernameInputView = (EditText) dialog
					.findViewById(R.id.etUserName);
			EditText passwordInputView = (EditText) dialog
					.findViewById(R.id.etPwd);

			loginErrorView = (TextView) dialog
					.findViewById(R.id.tv_login_error);
			CheckBox check = (CheckBox) dialog
					.findViewById(R.id.person_login_auto_checkBox);
			String username_f = usernameInputView.getText().toString();
			String password_f = passwordInputView.getText()
					.toString();
			// Input is checked locally before any request: both fields must be non-empty, the user
			// name must be exactly 11 characters and the password exactly 4.
			if (username_f == null || password_f == null
					|| username_f.length() <= 0 || password_f.length() <= 0) {
				loginErrorView.setVisibility(View.VISIBLE);
				loginErrorView.setText("用户名密码不能为空");
			} else if (username_f.length() != 11) {
				loginErrorView.setVisibility(View.VISIBLE);
				loginErrorView.setText("请输入11位正确手机号");
			} else if (password_f.length() != 4) {
				loginErrorView.setVisibility(View.VISIBLE);
				loginErrorView.setText("请输入4位正确密码");
			} else {
				loginErrorView.setVisibility(View.INVISIBLE);
				userLogin(username_f, password_f, dialog, check.isChecked());
			}
			break;
		}
		case R.id.phone_submit_menu: {
			EditText jsphoneView = (EditText) dialog
					.findViewById(R.id.js_phone_input_view);
			String phone = jsphoneView.getText().toString();
			// orderInfo must already exist from a js_first_type_container or
			// js_second_type_container click, which create it.
			orderInfo.setPayPhone(phone);
			doJSMobileOrderCreate(dialog,
					CommonUtility.selectedJSProductID, phone);
			break;
		}
		case R.id.dialog_menu_js_account_submit_view: {
			EditText validcodeView = (EditText) dialog
					.findViewById(R.id.js_validcode_input_view);
			String validcode = validcodeView.getText().toString();
			orderInfo.setValidCode(validcode);
			// Reuses the orderInfo from the phone step and sends its order ID with the entered
			// code.
			doJSMobileOrderSubmit(dialog, orderInfo.getOrderID(), validcode);
			break;
		}
		case R.id.btn_register: {
			dialog.dismiss();
			CommonUtility.showRegisterDialog(this, this);
			break;
		}
		// Starts the same 90-second countdown as the phone submit case, then requests a code for
		// registerPhoneNum with type 0.
		case R.id.dialog_menu_to_confirm_view: {
			recLen = 90;
			if (timer != null) {
				task.cancel();
				timer.cancel();
				timer.purge();
				timer = null;
			}
			timer = new Timer();
			task = new TimerTask() {

				@Override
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
		}
		case R.id.dialog_appeal_confirm_view: {
			String validCode = ((EditText) dialog
					.findViewById(R.id.validcode_input_view)).getText()
					.toString();
			String newPassword = ((EditText) dialog
					.findViewById(R.id.appeal_new_password_input_view))
					.getText().toString();
			TextView errorView = (TextView) dialog
					.findViewById(R.id.appeal_new_password_error_view);
			// The appeal flow uses registerPhoneNum and reset type 1, and logs an "appeal" event
			// before the request.
			if (validCode.length() > 0
					&& errorView.getVisibility() != View.VISIBLE) {
				MobclickAgent.onEvent(this, "appeal");
				passwordReset(dialog, registerPhoneNum, validCode, newPassword,
						1);
			}
			break;
		}
		case R.id.appeal_validcode_get_menu: {
			appealValidRequstMenu = (TextView) dialog
					.findViewById(R.id.appeal_validcode_get_menu);
			appealValidRequstMenu.setText("90");
			appealValidRequstMenu.setClickable(false);
			recLen = 90;
			requestValidationCode(dialog, registerPhoneNum, 0);
			break;
		}
		// The user reports a finished scan: the dialog closes, the pending order-result poll is
		// removed, and the order list is reloaded.
		case R.id.scan_pay_finished_menu:
			dialog.dismiss();
			orderHanlder.removeCallbacks(orderResultRunnable);
			inPolling = false;
			findOrderList(true);
			break;
		case R.id.pay_by_score_type1:
			// The first score button always uses price option 0. The score cost is the price times
			// 100, so 19.9 costs 1990.
			firstPrice = currentProcuts.get(CommonUtility.selectOrder)
					.getPriceList().get(0).getNewPrice();
			firstPriceScore = (int) Math.round(firstPrice * 100);
			// With no member info fetched yet, userInfo is null and the lack-of-score text is
			// shown instead of paying.
			if (userInfo == null || userInfo.getAvailableScore() < firstPriceScore) {
				commonUserScoreLackView.setVisibility(View.VISIBLE);
			} else {

				// Polling stops before the dialog closes, so no order-result check runs during the
				// score payment.
				orderHanlder.removeCallbacks(orderResultRunnable);
				inPolling = false;

				commonUserScoreLackView.setVisibility(View.GONE);
				dialog.dismiss();
				orderPayByScore(
						currentProcuts.get(CommonUtility.selectOrder)
								.getProductID(),
						currentProcuts.get(CommonUtility.selectOrder)
								.getPriceList().get(0).getItemPeriod(),
						firstPriceScore);
			}
			break;

		case R.id.pay_by_score_type2:
			// Uses price option 1, so the selected product must have at least two price entries.
			secondPrice = currentProcuts.get(CommonUtility.selectOrder)
					.getPriceList().get(1).getNewPrice();
			secondPriceScore = (int) Math.round(secondPrice * 100);
			if (userInfo == null || userInfo.getAvailableScore() < secondPriceScore) {
				commonUserScoreLackView.setVisibility(View.VISIBLE);
			} else {

				orderHanlder.removeCallbacks(orderResultRunnable);
				inPolling = false;
				commonUserScoreLackView.setVisibility(View.GONE);
				dialog.dismiss();
				orderPayByScore(
						currentProcuts.get(CommonUtility.selectOrder)
								.getProductID(),
						currentProcuts.get(CommonUtility.selectOrder)
								.getPriceList().get(1).getItemPeriod(),
						secondPriceScore);
			}
			break;
		case R.id.js_first_type_container: {
			// The phone-billed options take their billing product ID from the price entry and the
			// parent product ID from the product itself.
			CommonUtility.selectedJSProductID = currentProcuts
					.get(CommonUtility.selectOrder).getPriceList().get(0)
					.getProductID();
			orderInfo = new JSOrderInfo();
			orderInfo.setItemTime(currentProcuts.get(CommonUtility.selectOrder)
					.getPriceList().get(0).getItemPeriod());
			orderInfo.setJsProductID(currentProcuts
					.get(CommonUtility.selectOrder).getPriceList().get(0)
					.getProductID());
			orderInfo.setProductID(currentProcuts.get(CommonUtility.selectOrder)
					.getProductID());
			dialog.dismiss();
			// Starts the phone-billed flow with the device ID and no phone number.
			getJSMobilePhoneAvailableValue(AppContext.getDeviceID(), null);
			break;
		}
		case R.id.js_second_type_container: {
			CommonUtility.selectedJSProductID = currentProcuts
					.get(CommonUtility.selectOrder).getPriceList().get(1)
					.getProductID();
			orderInfo = new JSOrderInfo();
			orderInfo.setItemTime(currentProcuts.get(CommonUtility.selectOrder)
					.getPriceList().get(1).getItemPeriod());
			orderInfo.setJsProductID(currentProcuts
					.get(CommonUtility.selectOrder).getPriceList().get(1)
					.getProductID());
			orderInfo.setProductID(currentProcuts.get(CommonUtility.selectOrder)
					.getProductID());
			dialog.dismiss();
			getJSMobilePhoneAvailableValue(AppContext.getDeviceID(), null);
			break;
		}
		case R.id.first_type_container: {
			firstPrice = currentProcuts.get(CommonUtility.selectOrder)
					.getPriceList().get(0).getNewPrice();
			firstPriceScore = (int) Math.round(firstPrice * 100);
			// When CommonUtility.alipayType is 1 this option pays with score, checked against
			// CommonUtility.userScore rather than userInfo. Otherwise an order is created with the
			// price in hundredths as text, for example "1990".
			if (CommonUtility.alipayType == 1) {
				if (CommonUtility.userScore < firstPriceScore) {
					aliUserScoreLackView.setVisibility(View.VISIBLE);
				} else {
					aliUserScoreLackView.setVisibility(View.INVISIBLE);
					dialog.dismiss();
					orderPayByScore(
							currentProcuts.get(CommonUtility.selectOrder)
									.getProductID(),
							currentProcuts.get(CommonUtility.selectOrder)
									.getPriceList().get(0).getItemPeriod(),
							firstPriceScore);
				}
			} else {
				// The dialog is kept in aliyunOrderDialog so that code outside this method can
				// reach it after the order is created.
				aliyunOrderDialog = dialog;
				createOrder(
						currentProcuts.get(CommonUtility.selectOrder)
								.getProductID(),
						currentProcuts.get(CommonUtility.selectOrder)
								.getPriceList().get(0).getItemPeriod(),
						currentProcuts.get(CommonUtility.selectOrder)
								.getProductName(), firstPriceScore + "");
			}
			break;
		}
		case R.id.second_type_container: {
			secondPrice = currentProcuts.get(CommonUtility.selectOrder)
					.getPriceList().get(1).getNewPrice();
			secondPriceScore = (int) Math.round(secondPrice * 100);
			if (CommonUtility.alipayType == 1) {
				if (CommonUtility.userScore < secondPriceScore) {
					aliUserScoreLackView.setVisibility(View.VISIBLE);
				} else {
					aliUserScoreLackView.setVisibility(View.INVISIBLE);
					dialog.dismiss();
					orderPayByScore(
							currentProcuts.get(CommonUtility.selectOrder)
									.getProductID(),
							currentProcuts.get(CommonUtility.selectOrder)
									.getPriceList().get(1).getItemPeriod(),
							secondPriceScore);
				}
			} else {
				aliyunOrderDialog = dialog;
				createOrder(
						currentProcuts.get(CommonUtility.selectOrder)
								.getProductID(),
						currentProcuts.get(CommonUtility.selectOrder)
								.getPriceList().get(1).getItemPeriod(),
						currentProcuts.get(CommonUtility.selectOrder)
								.getProductName(), secondPriceScore + "");
			}
			break;
		}
		case R.id.bind_phone_submit_menu: {
			EditText usernameInputView = (EditText) dialog
					.findViewById(R.id.phone_inpu_view);
			EditText passwordInputView = (EditText) dialog
					.findViewById(R.id.password_inpu_view);

			// The raw password is passed on; userPhoneBind hashes it before sending.
			String account = usernameInputView.getText().toString();
			String password = passwordInputView.getText().toString();
			userPhoneBind(account, password, dialog);

			break;
		}
		}

	}

	/**
	 * Binds the current purchase to a phone account. On success the account data is rewritten,
	 * saved and set to auto-login, and a message is shown that closes on any key.
	 */
	private void userPhoneBind(final String username, final String password,
							   final Dialog dialog) {
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					dialog.dismiss();
					AccountBindData bindResult = (AccountBindData) msg.obj;
					// For an existing account the password stored is the one returned by the
					// server. For a new account it is the MD5 of the entered password.
					if (bindResult.isOldUser()) {
						AccountData accountData = AppContext.getInstance()
								.getAccountData();
						accountData.setUserName(username);
						accountData
								.setPassword(bindResult.getPassword());
						accountData.setAutoLogin(true);
						AppContext.getInstance().setAccountData(
								accountData);
						ConfigUtility.saveCurrentUserAccount(
								OrderActivity.this, accountData);

						CommonUtility
								.showAnyKeyDismissDialog(
										OrderActivity.this,
										"您已订购成功并绑定到已有账号" + username
												+ "。");
					} else {
						MobclickAgent.onEvent(OrderActivity.this,
								"register", "anonymous");
						AccountData accountData = AppContext.getInstance()
								.getAccountData();
						accountData.setUserName(username);
						accountData.setPassword(CommonUtility.generateMd5(password));
						accountData.setAutoLogin(true);
						AppContext.getInstance().setAccountData(
								accountData);
						ConfigUtility.saveCurrentUserAccount(
								OrderActivity.this, accountData);

						CommonUtility.showAnyKeyDismissDialog(
								OrderActivity.this, "您已订购并注册成功！\n您的会员号为"
										+ username + "。");
					}

				} else if (msg.what == 41001) {
					CommonUtility.showAnyKeyDismissDialog(OrderActivity.this, "您想要绑定的账号为已有账号，请输入正确的密码！");
				} else {
					CommonUtility.showAnyKeyDismissDialog(
							OrderActivity.this, (String) msg.obj);
				}
			}

		};
		new Thread() {
			public void run() {
				Message msg = new Message();
				AppContext ac = AppContext.getInstance();
				AccountBindData result = ac.accountBind(username, CommonUtility.generateMd5(password));
				if (result != null && result.getReturnCode() == 0) {
					msg.what = 0;
					msg.obj = result;
				} else if (result != null && result.getReturnCode() == -1) {
					msg.what = -1;
					msg.obj = result.getReturnMsg();
				} else if (result != null
						&& result.getReturnCode() == 500) {
					msg.what = 500;
					msg.obj = "网络连接异常，请检查网络连接";
				} else if (result != null
						&& result.getReturnCode() == 41001) {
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
	 * Creates a server order for one product and period, then asks AliYunUtility for a QR code
	 * under message code 9010 for that order ID. price is the text form of the score value.
	 */
	private void createOrder(final String productID, final String itemPeriod,
			final String productName, final String price) {
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					currentAliOrderID = ((AliOrderData) msg.obj)
							.getOrderID();
					new AliYunUtility(OrderActivity.this).getAliQRC(
							mHandler, 9010, productName
									+ "(" + itemPeriod + "天)", price, deviceID,
							itemPeriod, currentAliOrderID);
					// In an anonymous session the stored account is replaced in memory with the
					// device ID as user name and a fixed password digest. It is not saved through
					// ConfigUtility here.
					if (AppContext.isAnon()) {
						AccountData accountData = ConfigUtility
								.readCurrentUserAccount(OrderActivity.this);
						accountData.setUserName(AppContext.getDeviceID());
						accountData.setPassword(CommonUtility.generateMd5("1111"));
						accountData.setAutoLogin(true);
						AppContext.getInstance().setAccountData(
								accountData);
					}
				} else {
					CommonUtility.showAnyKeyDismissDialog(
							OrderActivity.this, (String) msg.obj);
				}
			}

		};
		new Thread() {
			public void run() {
				Message msg = new Message();
				AppContext ac = AppContext.getInstance();
				AliOrderData result = ac.createOrder(productID,
						itemPeriod);
				if (result != null && result.getReturnCode() == 0) {
					msg.what = 0;
					msg.obj = result;
				} else if (result != null && result.getReturnCode() == -1) {
					msg.what = -1;
					msg.obj = result.getReturnMsg();
				} else if (result != null
						&& result.getReturnCode() == 500) {
					msg.what = 500;
					msg.obj = "网络连接异常，请检查网络连接";
				} else if (result != null
						&& result.getReturnCode() == 41002) {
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
	 * Pays for the product with member score; priceScore is the price times 100, rounded. Success
	 * shows the order-success string and logs an event named after the first current product.
	 */
	private void orderPayByScore(final String productID,
			final String selectedTime, final int priceScore) {
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					CommonUtility
							.showAnyKeyDismissDialog(
									OrderActivity.this,
									getResources()
											.getString(
													R.string.dialog_order_success));
					MobclickAgent.onEvent(OrderActivity.this, " buy_score",
							currentProcuts.get(0).getProductName());
				} else {
					CommonUtility.showAnyKeyDismissDialog(
							OrderActivity.this, (String) msg.obj);
				}
			}

		};
		new Thread() {
			public void run() {
				Message msg = new Message();
				AppContext ac = AppContext.getInstance();
				CommonEntity result = ac.payByScore(
						productID, selectedTime, priceScore);
				if (result != null && result.getReturnCode() == 0) {
					msg.what = 0;
					msg.obj = result;
				} else if (result != null && result.getReturnCode() == -1) {
					msg.what = -1;
					msg.obj = result.getReturnMsg();
				} else if (result != null
						&& result.getReturnCode() == 500) {
					msg.what = 500;
					msg.obj = "网络连接异常，请检查网络连接";
				} else if (result != null
						&& result.getReturnCode() == 41002) {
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
	 * Loads member info into userInfo and shows the available score. A later click on the score
	 * tab then skips the network call.
	 */
	private void getMemberScore() {
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					// The field is set here on the UI thread; the worker's local variable of the
					// same name shadows it.
					userInfo = (MemberUserInfo) msg.obj;
					userScoreView.setText(userInfo.getAvailableScore()
							+ "学币");
				} else if (showDialog) {
					CommonUtility.showCommonPromptDialog(OrderActivity.this,
							(String) msg.obj);
				}
			}
		};
		new Thread() {
			public void run() {
				Message msg = new Message();
				AppContext ac = AppContext.getInstance();
				MemberUserInfo userInfo = ac.getMemberUserInfo();
				if (userInfo != null && userInfo.getReturnCode() == 0) {
					msg.what = 0;
					msg.obj = userInfo;
				} else if (userInfo != null && userInfo.getReturnCode() == -1) {
					msg.what = -1;
					msg.obj = userInfo.getReturnMsg();
				} else if (userInfo != null
						&& userInfo.getReturnCode() == 500) {
					msg.what = 500;
					msg.obj = "网络连接异常，请检查网络连接";
				} else if (userInfo != null
						&& userInfo.getReturnCode() == 41002) {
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
	 * Logs in with the MD5 of the password. On success the account is saved with the chosen
	 * auto-login flag, the token and user ID come from the result, and the session stops being
	 * anonymous.
	 */
	private void userLogin(final String username, final String password,
			final Dialog dialog, final boolean autoLogin) {
		showProgess();
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				dismissProgess();
				if (msg.what == 0) {
					dialog.dismiss();
					MobclickAgent.onEvent(OrderActivity.this, "login",
							"login");
					AccountData accountData = AppContext.getInstance()
							.getAccountData();
					accountData.setUserName(username);
					accountData.setPassword(CommonUtility.generateMd5(password));
					accountData.setAutoLogin(autoLogin);
					AppContext.getInstance().setAccountData(accountData);
					ConfigUtility.saveCurrentUserAccount(
							OrderActivity.this, accountData);
					AppContext.setsToken(((UserLoginResult) msg.obj)
							.getToken());
					AppContext
							.setsUserID(((UserLoginResult) msg.obj)
									.getUserID());
					AppContext.setAnon(false);
				} else {
					// Every failure goes to the login dialog's error text, which is why
					// loginErrorView must be set before this call.
					loginErrorView.setVisibility(View.VISIBLE);
					loginErrorView.setText((String) msg.obj);
				}
			}

		};
		new Thread() {
			public void run() {
				Message msg = new Message();
				AppContext ac = AppContext.getInstance();
				UserLoginResult loginResult = ac.userLogin(username,
						CommonUtility.generateMd5(password));
				if (loginResult != null
						&& loginResult.getReturnCode() == 0) {
					msg.what = 0;
					msg.obj = loginResult;
				} else if (loginResult != null
						&& loginResult.getReturnCode() == 500) {
					msg.what = 500;
					msg.obj = "网络连接异常，请检查网络连接";
				} else {
					msg.what = -1;
					msg.obj = loginResult != null ? loginResult.getReturnMsg()
							: "数据返回错误\n请稍后重试或联系客服人员";
				}
				handler.sendMessage(msg);
			}
		}.start();

	}

	/**
	 * Called when a pay dialog is shown: it stores the dialog, records the start time, schedules
	 * the first order-result check in 3 seconds and binds the dialog's views into the shared
	 * fields that onClick uses.
	 */
	@Override
	public void onDataUpload(Dialog dialog, int uploadID) {
		commonPayDialog = dialog;
		orderStart = new Date().getTime();
		// orderHanlder and orderResultRunnable are removed again in onPause and in the finished
		// and score-payment cases.
		orderHanlder.postDelayed(orderResultRunnable, 3000);
		inPolling = true;
		alipayTabMenu = (TabMenuView) dialog
				.findViewById(R.id.menu_alipay_tab_view);
		wechatTabMenu = (TabMenuView) dialog
				.findViewById(R.id.menu_wechat_pay_tab_view);
		scoreTabMenu = (TabMenuView) dialog
				.findViewById(R.id.menu_score_pay_tab_view);
		payFinishedMenu = (TabMenuView) dialog
				.findViewById(R.id.scan_pay_finished_menu);
		payScoreType1Menu = (TabMenuView) dialog
				.findViewById(R.id.pay_by_score_type1);
		payScoreType2Menu = (TabMenuView) dialog
				.findViewById(R.id.pay_by_score_type2);
		payNoticeTips = (TextView) dialog.findViewById(R.id.pay_notice_tips_view);
		userScoreView = (TextView) dialog
				.findViewById(R.id.pay_dialog_user_score_view);
		userScoreContainer = (LinearLayout) dialog
				.findViewById(R.id.member_score_container);
		alipayContainer = (LinearLayout) dialog
				.findViewById(R.id.pay_by_alipay_container);
		wechatContainer = (LinearLayout) dialog
				.findViewById(R.id.pay_by_wechat_container);
		scorePayContainer = (RelativeLayout) dialog
				.findViewById(R.id.pay_by_score_container);
		commonUserScoreLackView = (TextView) dialog
				.findViewById(R.id.lack_score_error_view);

		firstAlipayImageView = (ImageView) dialog
				.findViewById(R.id.first_alipay_image);
		secondAlipayImageView = (ImageView) dialog
				.findViewById(R.id.second_alipay_image);
		firstWechatImageView = (ImageView) dialog
				.findViewById(R.id.first_wechat_image);
		seconWechatImageView = (ImageView) dialog
				.findViewById(R.id.second_wechat_image);

		// uploadID picks the first QR tab: 9008 requests Alipay codes and 9009 requests WeChat
		// codes, one per price option. These requests do not check the wechatGet or alipayGet
		// flags.
		switch (uploadID) {
			case 9008:
				MobclickAgent.onEvent(this, "get_qrc", "alipay");
				if (currentProcuts != null) {
					for (int i = 0; i < currentProcuts.get(CommonUtility.selectOrder)
							.getPriceList().size(); i++) {
						double newprice = currentProcuts.get(
								CommonUtility.selectOrder).getPriceList().get(i)
								.getNewPrice();
						String itemperiod = currentProcuts
								.get(CommonUtility.selectOrder).getPriceList()
								.get(i).getItemPeriod();

						String productName = currentProcuts
								.get(CommonUtility.selectOrder).getProductName()
								+ "(" + itemperiod + "天)";
						new AlipayUtility().getAliQRCImage(mHandler,
								9008, currentOrderProductID,
								productName, newprice, productName, deviceID,
								itemperiod);
					}

				}
				break;
			case 9009:
				MobclickAgent.onEvent(this, "get_qrc", "wechat");
				if (currentProcuts != null) {
					for (int i = 0; i < currentProcuts.get(CommonUtility.selectOrder)
							.getPriceList().size(); i++) {
						double newprice = currentProcuts.get(
								CommonUtility.selectOrder).getPriceList().get(i)
								.getNewPrice();
						// Same conversion to hundredths as the WeChat tab: 29.9 times 100 rounds
						// to "2990".
						newprice = newprice * 100;
						String rmbToFen = (int) Math.round(newprice) + "";
						String itemperiod = currentProcuts
								.get(CommonUtility.selectOrder).getPriceList()
								.get(i).getItemPeriod();
						String productName = currentProcuts
								.get(CommonUtility.selectOrder).getProductName()
								+ "(" + itemperiod + "天)";
						new WechatUtility().weChatTest(mHandler, 9009,
								rmbToFen, productName, currentOrderProductID,
								itemperiod, deviceID);
					}
				}
				break;
		}
	}

	@Override
	protected void onPause() {
		// Ends the analytics page started in onResume, using the same class name as the key.
		MobclickAgent.onPageEnd(this.getClass().getName());

		super.onPause();
		// Stops the countdown so that no further messages are posted while the screen is paused.
		if (timer != null) {
			task.cancel();
			timer.cancel();
			timer.purge();
			timer = null;
		}
		// Cancels the pending order-result check. Nothing here restarts it on resume; only
		// onDataUpload schedules it.
		orderHanlder.removeCallbacks(orderResultRunnable);
	}

	@Override
	protected void onResume() {
		MobclickAgent.onPageStart(this.getClass().getName());
		super.onResume();
	}
}
