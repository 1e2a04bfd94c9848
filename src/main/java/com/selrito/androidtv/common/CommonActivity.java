/*
 * Shared base activity for the app's screens: it runs login, registration, password-reset, payment
 * and balance requests on background threads and hands each result back to the UI thread through a
 * Handler created in the calling method. QR-code payment results arrive on mHandler by message
 * code, and order confirmation is found either by polling recent orders with orderResultRunnable
 * or through onAliOrderFinish. The fields form shared state that subclasses fill in (pay dialogs,
 * image views, current products, order IDs) before these methods read it. pageRefresh, onClick and
 * onDataUpload are empty hooks for subclasses, and onResume and onPause register and unregister
 * the home-key receiver as a pair.
 */
package com.selrito.androidtv.common;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.interf.jsmobile.JSOrderInfo;
import com.interf.jsmobile.JSOrderUtility;
import com.umeng.analytics.MobclickAgent;
import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.activity.MainActivity;
import com.selrito.androidtv.entity.AccountData;
import com.selrito.androidtv.entity.CommonEntity;
import com.selrito.androidtv.entity.OrderItemData;
import com.selrito.androidtv.entity.OrderRecordData;
import com.selrito.androidtv.entity.PasswordResetResult;
import com.selrito.androidtv.entity.ProductItemData;
import com.selrito.androidtv.entity.UserLoginResult;
import com.selrito.androidtv.util.CommonUtility;
import com.selrito.androidtv.util.ConfigUtility;
import com.selrito.androidtv.util.ImageUtility;
import com.selrito.androidtv.util.JsonData;
import com.selrito.androidtv.widget.TabMenuView;
import com.syvivel.training.R;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class CommonActivity extends FragmentActivity implements
		CommonUtility.onDialogMenuAction {
	/**
	 * Single loading dialog owned by showProgess and dismissProgess; null whenever no loading
	 * dialog is up.
	 */
	private ProgressDialog mProgressDialog = null;
	/**
	 * Built in onCreate, so it is null until onCreate has run; it receives the Alipay (9008) and
	 * WeChat (9009) QR-code replies and the Alipay finish result (9010).
	 */
	public Handler mHandler;
	/**
	 * Start of the current payment poll, in epoch milliseconds as returned by Date.getTime();
	 * orderResultRunnable measures its five-minute window from here.
	 */
	public long orderStart;
	/**
	 * Set true once a WeChat QR-code reply comes back with a success return_code.
	 */
	public boolean wechatGet;
	/**
	 * Set true once an Alipay QR-code reply reports is_success equal to "T".
	 */
	public boolean alipayGet;
	/**
	 * JS mobile order in progress; doJSMobileOrderCreate stores the server order ID here, and
	 * doJSMobileOrderSubmit and createJSSMSOrder read it back, so it must be set before that chain
	 * starts.
	 */
	public JSOrderInfo orderInfo;
	public HomeKeyEventReceiver receiver;
	public LinearLayout wechatContainer;
	public LinearLayout alipayContainer;
	public RelativeLayout scorePayContainer;
	public LinearLayout userScoreContainer;
	public TextView payNoticeTips;
	public TextView userScoreView;
	public int firstPriceScore;
	public int secondPriceScore;
	public double firstPrice;
	public double secondPrice;
	public TabMenuView payFinishedMenu;
	public TabMenuView scoreTabMenu;
	public TabMenuView payScoreType1Menu;
	public TabMenuView payScoreType2Menu;
	public TabMenuView wechatTabMenu;
	public TabMenuView alipayTabMenu;
	public TextView aliUserScoreLackView;
	public TextView commonUserScoreLackView;
	public ImageView firstWechatImageView;
	public ImageView seconWechatImageView;
	public ImageView firstAlipayImageView;
	public ImageView secondAlipayImageView;
	public Dialog commonPayDialog;
	public Dialog aliyunOrderDialog;
	/**
	 * Products offered in the pay dialog; the analytics code in qrcPaySuccess and onAliOrderFinish
	 * reads the entry at CommonUtility.selectOrder.
	 */
	public ArrayList<ProductItemData> currentProcuts = new ArrayList<ProductItemData>();
	/**
	 * Alipay order ID that onAliOrderFinish passes to updateOrderStatus after a successful
	 * payment.
	 */
	public String currentAliOrderID = null;
	/**
	 * Item ID that findOrderList looks for in the recent-order list to decide that a QR payment
	 * went through.
	 */
	public String currentOrderProductID = null;
	public String forgetPhoneNum;
	public String registerPhoneNum;
	/**
	 * Cleared when the poll window runs out; nothing in this class sets it back to true.
	 */
	public boolean inPolling = false;
	/**
	 * Cleared in onDestroy. findOrderList reads its own parameter of the same name, not this
	 * field.
	 */
	public boolean showDialog = true;
	/**
	 * Runs orderResultRunnable; qrcPaySuccess removes the pending callback to stop polling.
	 */
	public Handler orderHanlder = new Handler();
	/**
	 * Countdown value shown on the validation-code menu by message 1000; a value below zero ends
	 * the countdown.
	 */
	protected int recLen;
	protected Timer timer = null;
	/**
	 * Non-null only while an appeal dialog opened by requestValidationCode is showing; it gates
	 * both the countdown display and whether a new dialog is opened.
	 */
	protected TextView appealValidRequstMenu;
	protected TextView pswFindValidRequstMenu;
	public TimerTask task = null;

	/**
	 * Polls the recent-order list every 3000 ms, with no failure dialog, until 5 * 60 * 1000 =
	 * 300000 ms have passed since orderStart, which is about 100 polls. A match found by
	 * findOrderList calls qrcPaySuccess, and that removes this callback early.
	 */
	public Runnable orderResultRunnable = new Runnable() {
		@Override
		public void run() {
			findOrderList(false);
			long currentTime = new Date().getTime();
			if (currentTime - orderStart <= 5 * 60 * 1000) {
				orderHanlder.postDelayed(this, 3000);
			} else {
				orderHanlder.removeCallbacks(orderResultRunnable);
				inPolling = false;
			}
		}
	};
	/**
	 * Updates the validation-code countdown on the UI thread. The appeal menu wins when both are
	 * set; below zero the text switches to the retry string and the menu becomes clickable again.
	 * For example, recLen 5 shows "5" and recLen -1 re-enables the menu.
	 */
	public final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1000:
				if (appealValidRequstMenu != null) {
					if (recLen < 0) {
						appealValidRequstMenu.setText(getString(R.string.person_valid_code_again));
						appealValidRequstMenu.setClickable(true);
					} else {
						appealValidRequstMenu.setText(recLen + "");
					}
				} else if (pswFindValidRequstMenu != null) {
					if (recLen < 0) {
						pswFindValidRequstMenu.setText(getString(R.string.person_valid_code_again));
						pswFindValidRequstMenu.setClickable(true);
					} else {
						pswFindValidRequstMenu.setText(recLen + "");
					}
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Created here rather than at declaration, so the payment code that posts to mHandler must
		// run after onCreate.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 9008:
					MobclickAgent.onEvent(CommonActivity.this, "get_qrc", "alipay");
					String response = msg.getData().getString(
							"RESPONSE");
					int errorCode = msg.getData().getInt("error_code");
					if (errorCode != 0) {
						CommonUtility.showCommonPromptDialog(CommonActivity.this, response);
					} else {
						String is_success = CommonUtility.getAliData(
								response, "is_success");
						// Only "T" counts as success; any other value shows the raw response text
						// in a prompt.
						if (is_success.equals("T")) {
							alipayGet = true;
							// Parsed from the message but not used further in this branch.
							double price = Double.valueOf(msg.getData()
									.getString("PRICE"));
							int index = msg.getData().getInt("idx");
							Log.e("idx", index + "");
							// The parity of idx picks the image slot: an even idx (for example 2)
							// fills the second Alipay view and an odd idx (for example 3) fills
							// the first. The bitmap is only applied when loading returned one.
							switch (index % 2) {
							case 0:
								try {
									ImageUtility
											.onLoadImage(
													new URL(
															CommonUtility
																	.getAliData(
																			response,
																			"qrcode_img_url")),
													new ImageUtility.OnLoadImageListener() {
														@Override
														public void OnLoadImage(
																Bitmap bitmap,
																String bitmapPath) {
															if (bitmap != null) {
																secondAlipayImageView
																		.setImageBitmap(bitmap);
															}
														}
													});
								} catch (MalformedURLException e1) {
									e1.printStackTrace();
								}
								break;
							case 1:
								try {
									ImageUtility
											.onLoadImage(
													new URL(
															CommonUtility
																	.getAliData(
																			response,
																			"qrcode_img_url")),
													new ImageUtility.OnLoadImageListener() {
														@Override
														public void OnLoadImage(
																Bitmap bitmap,
																String bitmapPath) {
															if (bitmap != null) {
																firstAlipayImageView
																		.setImageBitmap(bitmap);
															}
														}
													});
								} catch (MalformedURLException e1) {
									e1.printStackTrace();
								}
								break;
							}
						} else {
							CommonUtility.showCommonPromptDialog(CommonActivity.this, response);
						}
					}
					break;
				case 9009:
					MobclickAgent.onEvent(CommonActivity.this, "get_qrc", "wechat");
					String response1 = msg.getData().getString(
							"RESPONSE");
					int errorCode1 = msg.getData().getInt("error_code");
					if (errorCode1 != 0) {
						CommonUtility.showCommonPromptDialog(CommonActivity.this, response1);
					} else {
						String return_code = CommonUtility.getWechatData(
								msg.getData().getString("RESPONSE"),
								"return_code");
						// A return_code other than SUCCESS is dropped with no prompt, unlike the
						// Alipay branch.
						if (return_code.equals("SUCCESS")) {
							wechatGet = true;
							// Integer.valueOf throws NumberFormatException if PRICE is not a
							// whole-number string; the value is not used further here.
							int i = Integer.valueOf(
									msg.getData().getString("PRICE"));
							int index = msg.getData().getInt("idx");
							// Same parity rule as the Alipay branch: even idx goes to
							// seconWechatImageView and odd idx goes to firstWechatImageView.
							switch (index % 2) {
							case 0:
								String path1 = CommonUtility.getWechatData(msg
										.getData().getString("RESPONSE"),
										"code_url");
								try {
									ImageUtility.onLoadImage(path1, 1,
											new ImageUtility.OnLoadImageListener() {

												@Override
												public void OnLoadImage(
														Bitmap bitmap,
														String bitmapPath) {
													if (bitmap != null) {
														seconWechatImageView
																.setImageBitmap(bitmap);
													}
												}
											});
								} catch (MalformedURLException e) {
									e.printStackTrace();
								}
								break;
							case 1:
								String path = CommonUtility.getWechatData(msg
										.getData().getString("RESPONSE"),
										"code_url");
								try {
									ImageUtility.onLoadImage(path, 1,
											new ImageUtility.OnLoadImageListener() {
												@Override
												public void OnLoadImage(
														Bitmap bitmap,
														String bitmapPath) {
													if (bitmap != null) {
														firstWechatImageView
																.setImageBitmap(bitmap);
													}
												}
											});
								} catch (MalformedURLException e) {
									e.printStackTrace();
								}
								break;
							}
						}
					}
					break;
				case 9010:
					onAliOrderFinish(msg.getData());
					break;
				}
			}
		};
	}

	/**
	 * Fetches recent orders on a worker thread and maps the server return code onto msg.what: 0
	 * success, -1 server error, 500 network, 41002 token expired (the token is cleared here), and
	 * -2 for anything else including a null result. On the UI thread only what 0 is searched, for
	 * an item whose ID equals currentOrderProductID. Polling passes showDialog false, so a miss
	 * stays silent until the next poll.
	 */
	protected void findOrderList(final boolean showDialog) {
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					OrderRecordData result = (OrderRecordData) msg.obj;
					boolean findRecord = false;
					if (result.getOrderList().size() > 0) {
						for (OrderItemData orderItem : result.getOrderList()) {
							// equals is called on the server item ID, so a null
							// currentOrderProductID simply never matches.
							if (orderItem.getItemID().equals(currentOrderProductID)) {
								//Success
								qrcPaySuccess();
								//Clear success record
								findRecord = true;
								// Runs after qrcPaySuccess and clears the server-side recent
								// orders, so the next lookup will not report the same purchase a
								// second time.
								clearRecentOrder();
								break;
							}
						}
					}
					if (!findRecord) {
						//Failed
						if (showDialog) {
							// An anonymous session loses its token when the order cannot be
							// confirmed, before the failure dialog appears.
							if (AppContext.isAnon) {
								AppContext.setsToken(null);
							}
							CommonUtility.showAnyKeyDismissDialog(CommonActivity.this,
									getResources().getString(R.string.dialog_order_aliyun_failed));
						}
					}
				} else {
					//Failed
					if (showDialog) {
						if (AppContext.isAnon) {
							AppContext.setsToken(null);
						}
						CommonUtility.showAnyKeyDismissDialog(CommonActivity.this,
								getResources().getString(R.string.dialog_order_aliyun_failed));
					}
				}
			}
		};
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				AppContext ac = AppContext.getInstance();
				OrderRecordData result = ac.getRecentOrders();
				if (result != null && result.getReturnCode() == 0) {
					msg.what = 0;
					msg.obj = result;
				} else if (result != null && result.getReturnCode() == -1) {
					// Server Exception
					msg.what = -1;
					msg.obj = result.getReturnMsg();
				} else if (result != null && result.getReturnCode() == 500) {
					// Network connection broken
					msg.what = 500;
					msg.obj = "网络连接异常，请检查网络连接";
				} else if (result != null && result.getReturnCode() == 41002) {
					// Token过期
					AppContext.setsToken(null);
					msg.what = 41002;
					msg.obj = result.getReturnMsg();
				} else {
					// Data Exception
					msg.what = -2;
					msg.obj = "数据返回错误\n请稍后重试或联系客服人员";
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Registers with the MD5 of the password and, on success, saves that same hash, the username
	 * and auto-login in AppContext and in ConfigUtility. It then installs the returned token and
	 * user ID, leaves anonymous mode and calls pageRefresh. Code 41008 closes the dialog and opens
	 * the phone-exists dialog instead.
	 */
	protected void userRegister(final String username, final String password,
			final Dialog dialog) {
		showProgess();
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				dismissProgess();
				if (msg.what == 0) {
					// Success
					dialog.dismiss();
					MobclickAgent.onEvent(CommonActivity.this, "register", "register");
					// Store user account
					AccountData accountData = AppContext.getInstance()
							.getAccountData();
					accountData.setUserName(username);
					accountData.setPassword(CommonUtility.generateMd5(password));
					accountData.setAutoLogin(true);
					AppContext.getInstance().setAccountData(accountData);
					ConfigUtility.saveCurrentUserAccount(CommonActivity.this,
							accountData);
					// Store token
					AppContext
							.setsToken(((UserLoginResult) msg.obj).getToken());
					AppContext.setsUserID(((UserLoginResult) msg.obj)
							.getUserID());
					AppContext.setAnon(false);
					pageRefresh();
				} else if (msg.what == 41008) {
					dialog.dismiss();
					// Clearing this lets a later requestValidationCode with type 0 open a fresh
					// appeal dialog, because that path only opens one while the field is null.
					appealValidRequstMenu = null;
					CommonUtility.showPhoneExistsDialog(CommonActivity.this,
							CommonActivity.this);
				} else {
					// For code 500 or -1, msg.obj carries the message text shown here.
					CommonUtility.showCommonPromptDialog(CommonActivity.this, (String) msg.obj);
				}
			}
		};
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				AppContext ac = AppContext.getInstance();
				UserLoginResult result = ac.userDirRegister(username,
						CommonUtility.generateMd5(password));
				if (result != null && result.getReturnCode() == 0) {
					msg.what = 0;
					msg.obj = result;
				} else if (result != null && result.getReturnCode() == 500) {
					// Network connection broken
					msg.what = 500;
					msg.obj = "网络连接异常，请检查网络连接";
				} else if (result != null && result.getReturnCode() == 41008) {
					// 用户存在
					msg.what = 41008;
				} else {
					// Failed
					msg.what = -1;
					msg.obj = result != null ? result.getReturnMsg()
							: "数据返回错误\n请稍后重试或联系客服人员";
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Empty hook that subclasses override to redraw after login state changes; userRegister and
	 * passwordReset call it on success.
	 */
	protected void pageRefresh() {

	}

	/**
	 * Asks for a validation code for phoneNum. On success, type 0 opens the appeal dialog and type
	 * 4 opens the password-reset dialog; any other type shows nothing. The dialog's code menu is
	 * kept in a field, so a repeat request while that dialog is open just resends the code without
	 * stacking a second dialog.
	 */
	protected void requestValidationCode(final Dialog dialog,
			final String phoneNum, final int type) {
		showProgess();
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				dismissProgess();
				if (msg.what == 0) {
					if (type == 0) {
						if (appealValidRequstMenu == null) {
							// Success
							dialog.dismiss();
							Dialog appealDialog = CommonUtility.showAppealDialog(
									CommonActivity.this, CommonActivity.this,
									phoneNum);
							// Stored so handler message 1000 can drive the countdown text on this
							// menu.
							appealValidRequstMenu = (TextView) appealDialog
									.findViewById(R.id.appeal_validcode_get_menu);
						}

					} else if (type == 4) {
						if (pswFindValidRequstMenu == null) {
							// Success
							dialog.dismiss();
							Dialog pswResetDialog = CommonUtility
									.showPswResetDialog(CommonActivity.this,
											CommonActivity.this, phoneNum);
							pswFindValidRequstMenu = (TextView) pswResetDialog
									.findViewById(R.id.psw_find_validcode_get_menu);
						}
					}
				} else {
					// Failed
					CommonUtility.showCommonPromptDialog(CommonActivity.this, (String) msg.obj);
				}
			}
		};
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				AppContext ac = AppContext.getInstance();
				CommonEntity result = ac.validationCodeRequest(phoneNum);
				if (result != null && result.getReturnCode() == 0) {
					msg.what = 0;
					msg.obj = result;
				} else if (result != null && result.getReturnCode() == 500) {
					// Network connection broken
					msg.what = 500;
					msg.obj = "网络连接异常，请检查网络连接";
				} else {
					// Failed
					msg.what = -1;
					msg.obj = result != null ? result.getReturnMsg()
							: "数据返回错误\n请稍后重试或联系客服人员";
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Resets the password using the validation code, sending the MD5 of the new password. It shows
	 * no progress dialog. The worker maps return codes the same way findOrderList does.
	 */
	protected void passwordReset(final Dialog dialog, final String userName,
			final String validcode, final String password, final int type) {
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					// Success
					if (timer != null) {
						task.cancel();
						timer.cancel();
						timer.purge();
						timer = null;
					}
					AccountData accountData = AppContext.getInstance()
							.getAccountData();
					accountData.setUserName(userName);
					accountData.setPassword(CommonUtility.generateMd5(password));
					AppContext.getInstance().setAccountData(accountData);
					ConfigUtility.saveCurrentUserAccount(CommonActivity.this,
							accountData);
					// dialog may be null, for example when the caller has no dialog to close.
					if (dialog != null) {
						dialog.dismiss();
					}
					PasswordResetResult result = (PasswordResetResult) msg.obj;
					AppContext.setsToken(result.getToken());
					AppContext.setsUserID(result.getUserID());
					AppContext.setAnon(false);
					pageRefresh();
					// Type 1 shows the appeal-success text and type 2 the password-found text;
					// other types finish silently.
					if (type == 1) {
						CommonUtility
								.showAnyKeyDismissDialog(
										CommonActivity.this,
										getResources()
												.getString(
														R.string.person_appeal_success));
					} else if (type == 2) {
						CommonUtility
								.showAnyKeyDismissDialog(
										CommonActivity.this,
										getResources()
												.getString(
														R.string.person_find_psw_success));
					}
				} else {
					// Failed
					CommonUtility.showCommonPromptDialog(CommonActivity.this, (String) msg.obj);
				}
			}
		};
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				AppContext ac = AppContext.getInstance();
				PasswordResetResult result = ac.passwordReset(userName,
						validcode, CommonUtility.generateMd5(password));
				if (result != null && result.getReturnCode() == 0) {
					msg.what = 0;
					msg.obj = result;
				} else if (result != null && result.getReturnCode() == -1) {
					// Server Exception
					msg.what = -1;
					msg.obj = result.getReturnMsg();
				} else if (result != null && result.getReturnCode() == 500) {
					// Network connection broken
					msg.what = 500;
					msg.obj = "网络连接异常，请检查网络连接";
				} else if (result != null && result.getReturnCode() == 41002) {
					// Token过期
					AppContext.setsToken(null);
					msg.what = 41002;
					msg.obj = result.getReturnMsg();
				} else {
					// Data Exception
					msg.what = -2;
					msg.obj = "数据返回错误\n请稍后重试或联系客服人员";
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Fire-and-forget: no result is reported and the UI is not touched.
	 */
	protected void clearRecentOrder() {
		new Thread() {
			@Override
			public void run() {
				AppContext ac = AppContext.getInstance();
				ac.clearRecentOrders();
			}
		}.start();
	}

	/**
	 * Handles a confirmed QR or SMS payment. It stops polling, closes commonPayDialog (which must
	 * be non-null here) and, for an anonymous user, saves a device-ID account with a fixed hashed
	 * password and auto-login, then asks for phone binding. A signed-in user gets the success
	 * dialog. It then logs an "order" analytics event.
	 */
	protected void qrcPaySuccess() {
		orderHanlder.removeCallbacks(orderResultRunnable);
		if (commonPayDialog.isShowing()) {
			commonPayDialog.dismiss();
		}
		if (AppContext.isAnon()) {
			// Write back
			AccountData anonAccount = ConfigUtility
					.readCurrentUserAccount(this);
			anonAccount.setUserName(AppContext.getDeviceID());
			anonAccount.setPassword(CommonUtility.generateMd5("1111"));
			anonAccount.setAutoLogin(true);
			ConfigUtility.saveCurrentUserAccount(this,
					anonAccount);
			AppContext.setAnon(false);
			CommonUtility.showPhoneBindInputDialog(this, this, true);
		} else {
			CommonUtility.showAnyKeyDismissDialog(
					this,
					getResources().getString(
							R.string.dialog_order_success));
		}
		
		PackageManager pm = getPackageManager();
		String appName = getApplicationInfo().loadLabel(pm).toString();
		// Fallback channel, replaced by the UMENG_CHANNEL manifest meta-data whenever the package
		// lookup succeeds.
		String channel = "tongyong";
		try {
			ApplicationInfo appInfo = getPackageManager()
					.getApplicationInfo(getPackageName(),
							PackageManager.GET_META_DATA);
			channel = appInfo.metaData.getString("UMENG_CHANNEL");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		HashMap<String, String> m = new HashMap<String, String>();
		m.put("package_name", appName);
		// CommonUtility.selectOrder must be a valid index into currentProcuts, or get throws
		// IndexOutOfBoundsException.
		m.put("product_name", currentProcuts.get(CommonUtility.selectOrder).getProductName());
		m.put("channel", channel);
		MobclickAgent.onEventValue(this, "order", m, 1);
	}

	/**
	 * Handles the Alipay result bundle. Success is decided only by whether the "response" text
	 * (default empty) contains the success phrase. On success it follows the same path as
	 * qrcPaySuccess, but it also stores the anonymous account in AppContext and reports
	 * currentAliOrderID through updateOrderStatus. On failure an anonymous user's saved
	 * credentials are cleared and auto-login is turned off. A null bundle does nothing.
	 */
	protected void onAliOrderFinish(Bundle result) {
		if (result != null) {
			String resText = result.getString("response", "");
			if (resText.contains("付款成功")) {
				// Alipay Success
				if (aliyunOrderDialog != null && aliyunOrderDialog.isShowing()) {
					aliyunOrderDialog.dismiss();
				}
				if (AppContext.isAnon()) {
					// Write back
					AccountData anonAccount = ConfigUtility
							.readCurrentUserAccount(this);
					anonAccount.setUserName(AppContext.getDeviceID());
					anonAccount.setPassword(CommonUtility.generateMd5("1111"));
					anonAccount.setAutoLogin(true);
					AppContext.getInstance().setAccountData(anonAccount);
					ConfigUtility.saveCurrentUserAccount(this,
							anonAccount);
					AppContext.setAnon(false);
					CommonUtility.showPhoneBindInputDialog(this, this, true);
				} else {
					CommonUtility.showAnyKeyDismissDialog(
							this,
							getResources().getString(
									R.string.dialog_order_success));
				}
				updateOrderStatus(currentAliOrderID);
				
				PackageManager pm = getPackageManager();
				String appName = getApplicationInfo().loadLabel(pm).toString();
				String channel = "tongyong";
				try {
					ApplicationInfo appInfo = getPackageManager()
							.getApplicationInfo(getPackageName(),
									PackageManager.GET_META_DATA);
					channel = appInfo.metaData.getString("UMENG_CHANNEL");
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				HashMap<String, String> m = new HashMap<String, String>();
				m.put("package_name", appName);
				m.put("product_name", currentProcuts.get(CommonUtility.selectOrder).getProductName());
				m.put("channel", channel);
				MobclickAgent.onEventValue(this, "order", m, 1);
			} else {
				if (AppContext.isAnon()) {
					// Write back
					AccountData anonAccount = ConfigUtility
							.readCurrentUserAccount(this);
					anonAccount.setUserName(null);
					anonAccount.setPassword(null);
					anonAccount.setAutoLogin(false);
					AppContext.getInstance().setAccountData(anonAccount);
					ConfigUtility.saveCurrentUserAccount(this,
							anonAccount);
				}
			}
		}
	}

	/**
	 * Queries the JS mobile balance for payphone on a worker thread. A reply that fails to parse,
	 * or has no payFee, counts as 0. With a null availableView the raw fee opens the account
	 * dialog. Otherwise the fee is converted by integerFormatToFloat with 100 as its second
	 * argument, cached in CommonUtility.jsPayUserAvailable and shown in the view.
	 */
	public void getJSMobilePhoneAvailableValue(final String payphone, final TextView availableView) {
		showProgess();
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				dismissProgess();
				// Every message carries an Integer in obj, because the worker always sets
				// available, so the cast holds.
				int availableFee = (Integer) msg.obj;
				if (availableView == null) {
					CommonUtility.showJSMobileAccountDialog(CommonActivity.this, CommonActivity.this, availableFee);
				} else {
					float availableValue = CommonUtility.integerFormatToFloat(
							availableFee, 100, false);
					CommonUtility.jsPayUserAvailable = availableValue;
					availableView.setText("可用余额：" + availableValue + "元");
				}
			}
		};
		new Thread() {
			public void run() {
				Message msg = new Message();
				String result = JSOrderUtility.queryBalance(payphone);
				int available = 0;
				try {
	                JSONObject queryBalanceJson = new JSONObject(result);
	                available = JsonData.getInt(
	        				queryBalanceJson, "payFee", 0);
                } catch (JSONException e) {
                }
				msg.obj = available;
				handler.sendMessage(msg);
			}
		}.start();
	}
	
	/**
	 * First step of the JS mobile purchase, which continues through doJSMobileOrderSubmit and then
	 * createJSSMSOrder. It creates the order and, when the reply has an orderId, stores it in
	 * orderInfo and switches the dialog from phone entry to code entry. A missing orderId or a
	 * parse error gives what -1 and the failure dialog.
	 */
	protected void doJSMobileOrderCreate(final Dialog dialog, final String jsProductID, final String payPhone) {
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					orderInfo.setOrderID((String) msg.obj);
					//Switch View
					LinearLayout jsPhoneContainer = (LinearLayout) dialog.findViewById(R.id.js_account_input_container);
					LinearLayout jsValidContainer = (LinearLayout) dialog.findViewById(R.id.js_valid_input_container);
					jsPhoneContainer.setVisibility(View.GONE);
					jsValidContainer.setVisibility(View.VISIBLE);
					EditText validCodeView = (EditText) dialog.findViewById(R.id.js_validcode_input_view);
					validCodeView.requestFocus();
				} else {
					// Failed
					CommonUtility.showAnyKeyDismissDialog(CommonActivity.this, (String) msg.obj);
				}
			}
		};
		new Thread() {
			public void run() {
				Message msg = new Message();
				// Create Order
				String result = JSOrderUtility.createJSOrderRequest(jsProductID, payPhone);
				String orderID = null;
				JSONTokener jsonParser = new JSONTokener(result);
		        JSONObject orderJson;
                try {
	                // nextValue returns whatever JSON value comes first; the cast assumes the
	                // reply is an object.
	                orderJson = (JSONObject) jsonParser.nextValue();
	                orderID = JsonData.getString(
	        				orderJson, "orderId", null);
                } catch (JSONException e) {
	                e.printStackTrace();
                }
				if (orderID != null) {
					msg.what = 0;
					msg.obj = orderID;
				} else {
					// Failed
					msg.what = -1;
					msg.obj = "订购失败";
				}
				handler.sendMessage(msg);
			}
		}.start();
	}
	
	/**
	 * Second step: submits the validation code for orderID. The message is sent with what left at
	 * its default of 0, whatever submitJSOrderRequest returns, so the handler always goes on to
	 * createJSSMSOrder with the product, item time and phone held in orderInfo.
	 */
	protected void doJSMobileOrderSubmit(final Dialog dialog, final String orderID, final String validcode) {
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if(msg.what == 0) {
					createJSSMSOrder(
							orderInfo.getProductID(),
							orderInfo.getItemTime(), orderInfo.getPayPhone());
				} else {
					// Failed
					CommonUtility.showAnyKeyDismissDialog(CommonActivity.this, (String) msg.obj);
				}
			}
		};
		new Thread() {
			public void run() {
				Message msg = new Message();
				JSOrderUtility.submitJSOrderRequest(orderID, validcode);
				handler.sendMessage(msg);
			}
		}.start();
	}
	
	/**
	 * Final step: records the SMS order with the order ID held in orderInfo. Here too the message
	 * always has what 0, so qrcPaySuccess runs, followed by another success dialog. qrcPaySuccess
	 * needs commonPayDialog to be set.
	 */
	protected void createJSSMSOrder(final String productID, final String itemTime,
			final String payPhone) {
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					qrcPaySuccess();
					CommonUtility.showAnyKeyDismissDialog(
							CommonActivity.this,
							getResources().getString(
									R.string.dialog_order_success));
				} else {
					// Failed
					CommonUtility.showAnyKeyDismissDialog(CommonActivity.this, (String) msg.obj);
				}
			}
		};
		new Thread() {
			public void run() {
				Message msg = new Message();
				AppContext ac = AppContext.getInstance();
				ac.createJSSMSOrder(orderInfo.getOrderID(), productID,
						itemTime, payPhone);
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * 更新订单状态
	 */
	public void updateOrderStatus(final String orderID) {
		new Thread() {
			@Override
			public void run() {
				AppContext ac = AppContext.getInstance();
				ac.updateOrder(orderID);
			}
		}.start();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the field changes here; findOrderList decides about dialogs from its own argument.
		showDialog = false;
	}

	@Override
	protected void onPause() {
		// Cancels the countdown timer so it does not keep running while the screen is paused.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		super.onPause();
		// HOME KEY触发系统界面
		unregisterReceiver(receiver);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MainActivity.startMusicByConfig(this);
		// HOME KEY触发系统界面
		receiver = new HomeKeyEventReceiver();
		registerReceiver(receiver, new IntentFilter(
				Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
		MobclickAgent.onResume(this);
	}

	/**
	 * Stops music when the system closes its dialogs because of the home key or the recent-apps
	 * key. A missing reason, or any other reason, is ignored.
	 */
	class HomeKeyEventReceiver extends BroadcastReceiver {
		static final String SYSTEM_REASON = "reason";
		static final String SYSTEM_HOME_KEY = "homekey";// home key
		static final String SYSTEM_RECENT_APPS = "recentapps";

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				String reason = intent.getStringExtra(SYSTEM_REASON);
				if (reason != null) {
					if (reason.equals(SYSTEM_HOME_KEY)) {
						MainActivity.setMusic(CommonActivity.this, false, false);
					} else if (reason.equals(SYSTEM_RECENT_APPS)) {
						MainActivity.setMusic(CommonActivity.this, false, false);
					}
				}
			}
		}
	}

	/**
	 * Creates a loading dialog only when none is showing, so nested calls do not stack dialogs.
	 * The content view is replaced after show() with the loading layout, and the back key can
	 * cancel it.
	 */
	public void showProgess() {
		if (mProgressDialog == null || !mProgressDialog.isShowing()) {
			mProgressDialog = ProgressDialog.show(CommonActivity.this, null,
					null);
			mProgressDialog.setCancelable(true);
			mProgressDialog.setContentView(R.layout.loading);
		}
	}

	public void dismissProgess() {
		// The reference is dropped after dismissing, so the next showProgess builds a new dialog;
		// exceptions from dismiss are swallowed.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			try {
				mProgressDialog.dismiss();
				mProgressDialog = null;
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Expects a dialog made by showProgess; it calls isShowing on mProgressDialog directly.
	 */
	public boolean isProgessShow() {
		return mProgressDialog.isShowing();
	}

	/**
	 * Empty callback of CommonUtility.onDialogMenuAction. The dialogs opened above pass this
	 * activity as their listener, so subclasses override this to handle their buttons.
	 */
	@Override
	public void onClick(int id, Dialog dialog, String buttonTag) {
	}

	/**
	 * Empty upload callback from the same dialog interface, left for subclasses to override.
	 */
	@Override
	public void onDataUpload(Dialog dialog, int type) {
	}
}
