/*
 * Static helpers for an Android TV app: version lookup, MD5 hex, date, amount and duration
 * formatting, phone and password checks, and many dialogs for login, registration, settings and
 * package purchase. Most dialogs send button clicks to a caller-supplied onDialogMenuAction
 * through Onclicked, passing the view id, the dialog and the view's tag, so the caller decides
 * what each menu does. In the purchase path, a package dialog stores its list in the static
 * currentProcuts, the user's pick sets selectOrder, and the order dialogs index currentProcuts
 * with it. Back from these dialogs opens showOrderCancelDialog, which can reopen the package or
 * order dialog from the same statics. Every call overwrites these statics, and dialogs that create
 * a plain Handler must run on a thread with a Looper, normally the main thread.
 */
package com.selrito.androidtv.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.activity.MainActivity;
import com.selrito.androidtv.common.CommonActivity;
import com.selrito.androidtv.entity.AccountData;
import com.selrito.androidtv.entity.MemberUserInfo;
import com.selrito.androidtv.entity.ProductItemData;
import com.selrito.androidtv.widget.CustomConfigView;
import com.selrito.androidtv.widget.DialogMenuView;
import com.selrito.androidtv.widget.TabMenuView;
import com.yunos.baseservice.clouduuid.CloudUUID;
import com.syvivel.training.R;

import java.math.BigDecimal;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用工具类：页面展示处理类，编辑Dialog，消息框等
 * ClassName: CommonUtility 
 */
public class CommonUtility {
	
	/**
	 * Map keys used by getMapVersion; callers read the result with these same constants.
	 */
	public static final String VERSIONCODE = "versionCode";
	public static final String VERSIONNAME = "versionName";
	/**
	 * Phone number whose balance was last requested in showJSMobileAccountDialog; the phone field
	 * compares against it so an unchanged number is not queried again.
	 */
	public static String jsPayName;
	public static String selectedJSProductID;
	/**
	 * Product list shared by the package, order and cancel dialogs. Each package dialog replaces
	 * it, and the order dialogs read entry selectOrder or index from it, so it must hold the list
	 * the user is buying from.
	 */
	public static ArrayList<ProductItemData> currentProcuts = new ArrayList<ProductItemData>();
	/**
	 * Pay mode in showAliOrderDialog: 0 while the money tab is selected, 1 while the score tab is
	 * selected. The dialog resets it to 0 on open.
	 */
	public static int alipayType = 0;
	/**
	 * Score label of the open Ali order dialog, set before getMemberScore runs so its handler has
	 * a view to update; stays null until that dialog is first shown.
	 */
	public static TextView payDlgUserScoreView = null;
	/**
	 * Available score from the last successful getMemberScore result, cast to int, so any fraction
	 * is dropped.
	 */
	public static int userScore = 0;
	
	//套餐类型，family包月，主题按月包年
	public static int selectOrder = 0;
	public static float jsPayUserAvailable = 0.0f;
	private final String TAG = "ATV_CommonUtility";
	
	//获取版本信息
	public static Map<String, Object> getMapVersion(Context mContext) {
		// Returns a map with the package's version name and code, or null when the package manager
		// cannot find this app's own package.
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			PackageInfo info = mContext.getPackageManager().getPackageInfo(
					mContext.getPackageName(), 0);
			map.put(VERSIONNAME, info.versionName);
			map.put(VERSIONCODE, info.versionCode);
	
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace(System.err);
			// Null rather than an empty map, so callers must null-check before reading either key.
			map = null;
		}
		return map;
	}
	
    /**
     * 计算md5
     *
     * @param src
     *            原文
     * @return
     */
    public static String generateMd5(String src) {
        // Returns the 32-character lowercase hex MD5 of src, or null if MD5 is unavailable. A null
        // src throws NullPointerException at getBytes.
        try {

            MessageDigest md = MessageDigest
                    .getInstance("MD5");
            // getBytes with no argument uses the platform default charset, so non-ASCII input
            // hashes the bytes of that charset.
            md.update(src.getBytes());

            byte[] mdBytes = md.digest();

            StringBuffer hexValue = new StringBuffer();
            for (int i = 0; i < mdBytes.length; i++) {
                // Masking with 0xff turns a negative byte into 0..255; without it toHexString of a
                // negative int would give eight hex digits.
                int val = ((int) mdBytes[i]) & 0xff;
                String str = Integer.toHexString(val);
                // Single-digit values get a leading zero so every byte takes exactly two
                // characters; byte 0x0a becomes "0a", not "a".
                if (str.length() == 1) {
                    str = "0" + str;
                }
                hexValue.append(str);
            }
            return hexValue.toString();
        } catch (NoSuchAlgorithmException e) {

            e.printStackTrace();
        }

        return null;
    }
	
	public static String dateTimeFormat(String str) throws ParseException{
		// Reformats a "yyyy-MM-dd HH:mm:ss" timestamp to "yyyy.MM.dd", dropping the time. Null
		// input returns null; text that does not parse throws ParseException to the caller.
		SimpleDateFormat format_1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat format_2 = new SimpleDateFormat("yyyy.MM.dd");
		String result = null;
		Date temp  = null;
		if(str != null){
			temp = format_1.parse(str);
			result = format_2.format(temp);
		}
		return result;
	}
	
	public static boolean isOutOfDate(String str) throws ParseException{
		SimpleDateFormat format_2 = new SimpleDateFormat("yyyy.MM.dd");
		// str must be "yyyy.MM.dd"; the parsed Date is midnight of that day in the default time
		// zone.
		Date temp  = format_2.parse(str);
		Calendar cal = Calendar.getInstance();
		cal.setTime(temp);
		
		// Starts from the current instant; the zeroing below moves it to the start of today.
		Calendar calnow = Calendar.getInstance();
		calnow.set(Calendar.YEAR, calnow.get(Calendar.YEAR));
		calnow.set(Calendar.MONTH, calnow.get(Calendar.MONTH));
		calnow.set(Calendar.DAY_OF_MONTH,calnow.get(Calendar.DAY_OF_MONTH));
		// Hour, minute, second and millisecond are zeroed so the comparison is against the start
		// of today.
		calnow.set(Calendar.HOUR_OF_DAY, 0);
		calnow.set(Calendar.MINUTE,0);
		calnow.set(Calendar.SECOND,0);
		calnow.set(Calendar.MILLISECOND,0);
		// True only when the date is strictly before today; a date equal to today gives equal
		// calendars, so after() is false and it is not out of date.
		return calnow.after(cal);
	}
	
	public static float integerFormatToFloat(int value, int divider, boolean directly) {
		float result ;
		if(directly){
			// With directly set, multiplying and then dividing by divider leaves value as a float;
			// only the two-decimal truncation below applies.
			result = (float) value * divider /divider;
		}else {
			// Otherwise value is scaled down by divider; 1234 with divider 100 gives 12.34.
			result = (float) value / divider;
		}
		// Building the BigDecimal from String.valueOf keeps the float's short printed form, so
		// 12.34 stays 12.34 instead of the float's longer binary expansion.
		BigDecimal bg = new BigDecimal(String.valueOf(result));
		// ROUND_DOWN truncates to two decimals: 12345 / 1000 = 12.345 becomes 12.34. A divider of
		// 0 with directly false gives Infinity or NaN, and String.valueOf of those makes the
		// BigDecimal constructor throw NumberFormatException.
		return bg.setScale(2, BigDecimal.ROUND_DOWN).floatValue();
	}
	
	public static String formatMillisecond(long value) {
		// The result always starts with one space before the hh:mm:ss text.
		StringBuilder sb = new StringBuilder(" ");
		// Whole days are computed only to be subtracted; they never reach the output, so hours
		// wrap at 24.
		long day=value/(24*60*60*1000);
		// Each unit is the total in that unit minus the larger units; for 90061000 ms, day is 1,
		// hour is 25 - 24 = 1, min is 1501 - 1440 - 60 = 1, and s is 90061 - 86400 - 3600 - 60 =
		// 1, giving " 01:01:01".
		long hour=(value/(60*60*1000)-day*24);
		long min=((value/(60*1000))-day*24*60-hour*60);
		long s=(value/1000-day*24*60*60-hour*60*60-min*60);
		// Values below 10 get a leading zero; hour/10 <= 0 also holds for negative input, which
		// then prints a zero and a negative remainder.
		if((hour/10)<=0){
			sb.append("0"+hour%10+":");
		}else{
			sb.append(hour+":");
		}
		if((min/10)<=0){
			sb.append("0"+min%10+":");
		}else{
			sb.append(min+":");
		}
		if((s/10)<=0){
			sb.append("0"+s%10);
		}else{
			sb.append(s);
		}
		return sb.toString();
	}
	
	
	//打开显示结果的对话框，3秒后关闭
	public static void showCommonPromptDialog(final Context context, String content) {
			// Shows content and closes itself after three seconds or on the first key event.
			final Dialog dialog = new Dialog(context, R.style.MyDialog);
			dialog.setContentView(R.layout.dialog_common_return_layout); 
			WindowManager.LayoutParams lp = dialog.getWindow().getAttributes(); 
			dialog.getWindow().setAttributes(lp);
			TextView contentText = (TextView)dialog.findViewById(R.id.diglog_content_view); 
			contentText.setText(content); 
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			// The Handler binds to the calling thread's Looper; the runnable checks isShowing
			// because the key listener may already have closed the dialog.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
				}
			}, 3000);
			
			// Any key, including Back, both dismisses and returns true, so the key event is
			// consumed and goes no further.
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {	
				@Override
				public boolean onKey(DialogInterface arg0, int keycode, KeyEvent event) {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
					return true;
				}
			});
	}
	
	//显示招聘码信息
	public static void showRecruitDialog(final Context context) {
		// Full-screen dialog with only the layout's own content; there are no listeners, so
		// closing is left to the dialog's default Back handling.
		final Dialog dialog = new Dialog(context, R.style.MyDialog);
		dialog.setContentView(R.layout.dialog_recruit_layout); 
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes(); 
		lp.height = WindowManager.LayoutParams.FILL_PARENT;
		lp.width = WindowManager.LayoutParams.FILL_PARENT;
		dialog.getWindow().setAttributes(lp);
		dialog.show();
	}
	
	//会员权益展示
	public static void showMemberRightsDialog(final Context context) {
		// Same full-screen, listener-free pattern as showRecruitDialog with another layout.
		final Dialog dialog = new Dialog(context, R.style.MyDialog);
		dialog.setContentView(R.layout.dialog_member_rights_layout); 
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes(); 
		lp.height = WindowManager.LayoutParams.FILL_PARENT;
		lp.width = WindowManager.LayoutParams.FILL_PARENT;
		dialog.getWindow().setAttributes(lp);
		dialog.show();
	}
	
	//个性配置项
	public static void showCustomConfigDialog(final Context context) {
		// Settings dialog for background music and background image. context must be a
		// MainActivity, since it is cast to one for the focus strip and the background change.
		final Dialog dialog = new Dialog(context, R.style.MyDialog);
		dialog.setContentView(R.layout.dialog_custom_config_layout); 
		final ImageView background = (ImageView) dialog.findViewById(R.id.dialog_background_view);
		// Image id 0 selects the first background; any other value selects the second.
		int bgImageId = AppContext.getInstance().getAccountData().getBgImageId();
		if (bgImageId == 0) {
			background.setBackgroundResource(R.drawable.main_bg_1);
		} else {
			background.setBackgroundResource(R.drawable.main_bg_2);
		}
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes(); 
		lp.height = WindowManager.LayoutParams.FILL_PARENT;
		lp.width = WindowManager.LayoutParams.FILL_PARENT;
		dialog.getWindow().setAttributes(lp);
		//声明音乐
		final AccountData savedAccount = ConfigUtility.readCurrentUserAccount(context);
		final CustomConfigView musicTurnOnMenu = (CustomConfigView) dialog.findViewById(R.id.config_bg_music_on);
		// The first bindData argument groups the items: 0 for the two music items, 1 for the two
		// background items; the second marks which item starts selected.
		musicTurnOnMenu.bindData(0, savedAccount.isIsBgMusicOn(), context.getString(R.string.person_config_music_on));
		// Pressing Up from either music item moves focus to the MainActivity strip.
		musicTurnOnMenu.setNextFocusUpId(((MainActivity)context).getStrip().getId());
		final CustomConfigView musicTurnOffMenu = (CustomConfigView) dialog.findViewById(R.id.config_bg_music_off);
		musicTurnOffMenu.bindData(0, !savedAccount.isIsBgMusicOn(), context.getString(R.string.person_config_music_off));
		musicTurnOffMenu.setNextFocusUpId(((MainActivity)context).getStrip().getId());
		
		//声明背景
		final CustomConfigView mainBgMenu1 = (CustomConfigView) dialog.findViewById(R.id.config_bg_main_1);
		mainBgMenu1.bindData(1, savedAccount.getBgImageId() == 0, context.getString(R.string.person_config_mainbg_1));
		final CustomConfigView mainBgMenu2 = (CustomConfigView) dialog.findViewById(R.id.config_bg_main_2);
		mainBgMenu2.bindData(1, savedAccount.getBgImageId() == 1, context.getString(R.string.person_config_mainbg_2));
		
		// One listener serves all four items and branches on the view id. Each branch updates the
		// app, flips the selection of both items in its pair and saves the account.
		View.OnClickListener itemClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					case R.id.config_bg_music_on:
						// Clicking an item that is already selected does nothing, so repeated
						// clicks do not restart the music or reapply the background.
						if (!v.isSelected()) {
							MainActivity.setMusic(context, true, true);
							musicTurnOnMenu.setSelection(true);
							musicTurnOffMenu.setSelection(false);
							savedAccount.setIsBgMusicOn(true);
							// The change is stored through AppContext.setAccountData, not through
							// ConfigUtility, which this method only reads from.
							AppContext.getInstance().setAccountData(savedAccount);
						}
						break;
						
					case R.id.config_bg_music_off:
						if (!v.isSelected()) {
							MainActivity.setMusic(context, false, true);
							musicTurnOnMenu.setSelection(false);
							musicTurnOffMenu.setSelection(true);
							savedAccount.setIsBgMusicOn(false);
							AppContext.getInstance().setAccountData(savedAccount);
						}
						break;
					
					case R.id.config_bg_main_1:
						if (!v.isSelected()) {
							background.setBackgroundResource(R.drawable.main_bg_1);
							((MainActivity)context).setBackground(0);
							mainBgMenu1.setSelection(true);
							mainBgMenu2.setSelection(false);
							savedAccount.setBgImageId(0);
							AppContext.getInstance().setAccountData(savedAccount);
						}
						break;
					
					case R.id.config_bg_main_2:
						if (!v.isSelected()) {
							background.setBackgroundResource(R.drawable.main_bg_2);
							((MainActivity)context).setBackground(1);
							mainBgMenu1.setSelection(false);
							mainBgMenu2.setSelection(true);
							savedAccount.setBgImageId(1);
							AppContext.getInstance().setAccountData(savedAccount);
						}
						break;
						
					default:
						break;
				}
				
			}
		};
		// The same listener goes on all four items; ids outside the switch fall to the empty
		// default.
		musicTurnOnMenu.setOnClickListener(itemClickListener);
		musicTurnOffMenu.setOnClickListener(itemClickListener);
		mainBgMenu1.setOnClickListener(itemClickListener);
		mainBgMenu2.setOnClickListener(itemClickListener);
		
		dialog.show();
	}
	
	//打开显示结果的对话框,任意键关闭
	public static void showAnyKeyDismissDialog(final Context context, String content) {
		// Shows content until any key is pressed; that first key dismisses the dialog and is
		// consumed.
		final Dialog dialog = new Dialog(context, R.style.MyDialog);
		dialog.setContentView(R.layout.dialog_register_success_layout); 
		final WindowManager.LayoutParams lp = dialog.getWindow().getAttributes(); 
		dialog.getWindow().setAttributes(lp);
		TextView contentText = (TextView)dialog.findViewById(R.id.diglog_content_view); 
		contentText.setText(content); 
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		
		// The listener is attached after show(), so a key event that arrives before this line gets
		// default handling.
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {	
			@Override
			public boolean onKey(DialogInterface arg0, int keycode, KeyEvent event) {
				dialog.dismiss();
				return true;
			}
		});
	}
	
	/**
	 * Tells the user their score cannot cover the order. routePathCode 1 reopens the Ali order
	 * dialog for orderType when it closes; other values only close it.
	 */
	public static void showLowScoreDialog(final Context context, final onDialogMenuAction onMenuAction, 
			final int routePathCode, final int orderType, final Handler handler) {
		final Dialog dialog = new Dialog(context, R.style.MyDialog);
		dialog.setContentView(R.layout.dialog_register_success_layout); 
		final WindowManager.LayoutParams lp = dialog.getWindow().getAttributes(); 
		dialog.getWindow().setAttributes(lp);
		TextView contentText = (TextView)dialog.findViewById(R.id.diglog_content_view); 
		contentText.setText("您的积分不足以抵扣订单金额，请选择其他支付方式。\n\n谢谢！"); 
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {	
			@Override
			public boolean onKey(DialogInterface arg0, int keycode, KeyEvent event) {
				// Acting only on ACTION_UP keeps one press from firing twice, once on the down
				// event and once on the up event.
				if (event != null && event.getAction() == KeyEvent.ACTION_UP) {
					dialog.dismiss();
					// The Ali order dialog is reopened with orderType as its index into
					// currentProcuts, so that list must still hold the products being bought.
					if (routePathCode == 1) {
						CommonUtility.showAliOrderDialog(context, onMenuAction, orderType, handler);
					}
				}
				// Returning true consumes every key, including Back, so the default handling never
				// cancels this dialog.
				return true;
			}
		});
	}
		
	//登陆相关
	public static void showLoginDialog(final Context context, final onDialogMenuAction onMenuAction) {
		// Full-screen login dialog; login, register and forgotten-password clicks go to
		// onMenuAction with each view's tag.
		final Dialog dialog = new Dialog(context, R.style.MyDialog);
		dialog.setContentView(R.layout.dialog_login_layout); 
		Window window = dialog.getWindow();
		// PopupAnimation is set on the window before show(), so it applies to the opening
		// transition.
		window.setWindowAnimations(R.style.PopupAnimation);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes(); 
		lp.height = WindowManager.LayoutParams.FILL_PARENT;
		lp.width = WindowManager.LayoutParams.FILL_PARENT;
		window.setAttributes(lp);
		
		final Button loginBtn = (Button) dialog.findViewById(R.id.btnLogin);
		Button registerBtn = (Button) dialog.findViewById(R.id.btn_register);
		final TextView pswForgetMenu = (TextView) dialog.findViewById(R.id.password_forget_menu);
		// Focus starts on the login button so a remote's OK key acts on it at once.
		loginBtn.requestFocus();
		
		// Each tag is read once here and captured; changing a tag later does not change the
		// menuTag passed to onMenuAction.
		loginBtn.setOnClickListener(Onclicked(onMenuAction, dialog, (String)loginBtn.getTag()));
		registerBtn.setOnClickListener(Onclicked(onMenuAction, dialog, (String)registerBtn.getTag()));
		pswForgetMenu.setOnClickListener(Onclicked(onMenuAction, dialog, (String)pswForgetMenu.getTag()));
		
		CheckBox autoLogin = (CheckBox) dialog.findViewById(R.id.person_login_auto_checkBox);
		// The checkbox gets 25 px left padding only on API level 17 or lower when getCloudUUID
		// returns the string "false".
		final String cloudId = CloudUUID.getCloudUUID();
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1 && cloudId.equals("false")) {
			autoLogin.setPadding(25, 0, 0, 0);
		}
		
		dialog.show();
	}

	/**
	 * Registration dialog. Each field is checked when it loses focus, and the submit menu is
	 * clickable only when both the phone number and the password pass.
	 */
	public static void showRegisterDialog(final Context context, final onDialogMenuAction onMenuAction) {
		final Dialog dialog = new Dialog(context, R.style.MyDialog);
		dialog.setContentView(R.layout.dialog_register_layout); 
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.PopupAnimation);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes(); 
		lp.height = WindowManager.LayoutParams.FILL_PARENT;
		lp.width = WindowManager.LayoutParams.FILL_PARENT;
		
		final EditText usernameView = (EditText) dialog.findViewById(R.id.etUserName);
		final EditText passwordView = (EditText) dialog.findViewById(R.id.etPwd);
		
		final TextView usernameErrorView = (TextView) dialog.findViewById(R.id.username_error_view);
		final TextView passwordErrorView = (TextView) dialog.findViewById(R.id.password_error_view);
		final TextView registerSubmit = (TextView) dialog.findViewById(R.id.register_submit_menu);
		
		// Runs only on focus loss. The error shows the usernameValidate message, and submit stays
		// off until the password also passes passwordValidate.
		usernameView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View arg0, boolean gianfocus) {
				if (!gianfocus) {
					if (usernameValidate(usernameView.getText().toString()) != null) {
						usernameErrorView.setVisibility(View.VISIBLE);
						usernameErrorView.setText(usernameValidate(usernameView.getText().toString()));
						registerSubmit.setClickable(false);
					} else {
						usernameErrorView.setVisibility(View.INVISIBLE);
						// A valid phone number alone does not enable submit; the password is
						// checked again here, so the order in which fields are left does not
						// matter.
						if (passwordValidate(passwordView.getText().toString()) != null) {
							registerSubmit.setClickable(false);
						} else {
							registerSubmit.setClickable(true);
						}
					}
				}
			}
			
		});
		
		// Mirror of the phone check: the password error is shown for this field, and submit needs
		// both fields valid.
		passwordView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View arg0, boolean gainfocus) {
				if (!gainfocus) {
					if (passwordValidate(passwordView.getText().toString()) != null ) {
						passwordErrorView.setVisibility(View.VISIBLE);
						passwordErrorView.setText(passwordValidate(passwordView.getText().toString()));
						registerSubmit.setClickable(false);
					} else {
						passwordErrorView.setVisibility(View.INVISIBLE);
						if (usernameValidate(usernameView.getText().toString()) != null) {
							registerSubmit.setClickable(false);
						} else {
							registerSubmit.setClickable(true);
						}
					}
				}
			}
		});
		
		CheckBox agreeCheckBox = (CheckBox) dialog.findViewById(R.id.person_register_agreement_checkBox);
		final String cloudId = CloudUUID.getCloudUUID();
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1 && cloudId.equals("false")) {
			agreeCheckBox.setPadding(25, 0, 0, 0);
		}
		registerSubmit.setOnClickListener(Onclicked(onMenuAction, dialog, (String)registerSubmit.getTag()));
		
		TextView showAgreementMenu = (TextView) dialog.findViewById(R.id.agreement_open_menu);
		showAgreementMenu.setOnClickListener(Onclicked(onMenuAction, dialog, (String)showAgreementMenu.getTag()));
		
		// lp's width and height were set above, but the window receives them only here, just
		// before show().
		window.setAttributes(lp);
		dialog.show();
	}
	
	//普通版套餐展示
	public static void showCommonProductsDialog(final Context context, final onDialogMenuAction onMenuAction, 
			ArrayList<ProductItemData> productList,final Handler handler) {
		// Replaces the shared list before anything else, so a null or empty list still overwrites
		// currentProcuts before the error prompt is shown.
		currentProcuts = productList;
		// Empty or null lists get an error prompt instead of the dialog.
		if (null != currentProcuts && currentProcuts.size() > 0) {
			final Dialog dialog = new Dialog(context, R.style.MyDialog);
			dialog.setContentView(R.layout.dialog_common_product_package_layout); 
			WindowManager.LayoutParams lp = dialog.getWindow().getAttributes(); 
			dialog.getWindow().setAttributes(lp);
			TextView themeTitle = (TextView)dialog.findViewById(R.id.theme_title_text); 
			// Index 0 feeds the theme panel and index 1 the family panel; each panel reads price
			// entry 0 of its product.
			themeTitle.setText(currentProcuts.get(0).getProductName());
			TextView familyTitle = (TextView)dialog.findViewById(R.id.family_title_text); 
			familyTitle.setText(currentProcuts.get(1).getProductName());
			
			TextView themeDesc = (TextView)dialog.findViewById(R.id.theme_desc_text);
			themeDesc.setText(currentProcuts.get(0).getDescription());
			TextView familyDesc = (TextView)dialog.findViewById(R.id.family_desc_text);
			familyDesc.setText(currentProcuts.get(1).getDescription());
			
			TextView themeNewPriceView = (TextView)dialog.findViewById(R.id.theme_new_price_text);
			TextView themeOldPriceView = (TextView)dialog.findViewById(R.id.theme_old_price_text);
			TextView familyNewPriceView = (TextView)dialog.findViewById(R.id.family_new_price_text);
			TextView familyOldPriceView = (TextView)dialog.findViewById(R.id.family_old_price_text);
			final LinearLayout themeNewContainer = (LinearLayout) dialog.findViewById(R.id.theme_package_new_price_container);
			final LinearLayout familyNewContainer = (LinearLayout) dialog.findViewById(R.id.family_package_new_price_container);
			final ImageView themeDelImage = (ImageView) dialog.findViewById(R.id.theme_delete_image_hint);
			final ImageView familyDelImage = (ImageView) dialog.findViewById(R.id.family_delete_image_hint);
			
			// Prices are doubles joined straight into text, so 10 displays as "10.0".
			double themeNewPrice = currentProcuts.get(0).getPriceList().get(0).getNewPrice();
			double themeOldPrice = currentProcuts.get(0).getPriceList().get(0).getOldPrice();
			double familyNewPrice = currentProcuts.get(1).getPriceList().get(0).getNewPrice();
			double familyOldPrice = currentProcuts.get(1).getPriceList().get(0).getOldPrice();
			themeNewPriceView.setText("￥"+themeNewPrice+"元/30天");
			themeOldPriceView.setText("￥"+themeOldPrice+"元/30天");
			familyNewPriceView.setText("￥"+familyNewPrice+"元/30天");
			familyOldPriceView.setText("￥"+familyOldPrice+"元/30天");
			// Equal new and old prices hide the new-price block and its strike-through hint,
			// leaving only the old price; exact == compares the values as returned.
			if(themeNewPrice==themeOldPrice){
				themeNewContainer.setVisibility(View.GONE);
				themeDelImage.setVisibility(View.GONE);
			}else {
				themeNewContainer.setVisibility(View.VISIBLE);
				themeDelImage.setVisibility(View.VISIBLE);
			}
			if(familyNewPrice==familyOldPrice){
				familyNewContainer.setVisibility(View.GONE);
				familyDelImage.setVisibility(View.GONE);
			}else {
				familyNewContainer.setVisibility(View.VISIBLE);
				familyDelImage.setVisibility(View.VISIBLE);
			}
			
			// Each panel records its product index in selectOrder, then picks the order dialog:
			// Ali on a YunOS TV, JS mobile on channel "1052", otherwise the common one.
			DialogMenuView themeMenu = (DialogMenuView) dialog.findViewById(R.id.dialog_menu_theme_view);
			themeMenu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// selectOrder must be set before the order dialog opens, because the cancel
					// dialog later reopens the order dialog from this same value.
					selectOrder = 0;
					if (AppContext.isYunOSTV()) {
						CommonUtility.showAliOrderDialog(context, onMenuAction, selectOrder, handler);
					} else if ("1052".equals(AppContext.getChannelID())) {
						CommonUtility.showJSMobileOrderDialog(context, onMenuAction, currentProcuts, selectOrder, handler);
					} else {
						CommonUtility.showCommonOrderDialog(context, onMenuAction, selectOrder, handler);
					}
				}
			});
			DialogMenuView familyMenu = (DialogMenuView) dialog.findViewById(R.id.dialog_menu_family_view);
			familyMenu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					selectOrder = 1;
					if (AppContext.isYunOSTV()) {
						CommonUtility.showAliOrderDialog(context, onMenuAction, selectOrder, handler);
					} else if ("1052".equals(AppContext.getChannelID())) {
						CommonUtility.showJSMobileOrderDialog(context, onMenuAction, currentProcuts, selectOrder, handler);
					} else {
						CommonUtility.showCommonOrderDialog(context, onMenuAction, selectOrder, handler);
					}
				}
			});
			DialogMenuView loginMenu = (DialogMenuView) dialog.findViewById(R.id.dialog_menu_login_view);
			
			// && binds tighter than ||, so the login menu is hidden when a token exists and the
			// user is not anonymous, or whenever the channel is "1052".
			if (null != AppContext.getsToken() && !AppContext.isAnon() || AppContext.getChannelID().equals("1052")) {
				loginMenu.setVisibility(View.GONE);
			} else {
				loginMenu.setVisibility(View.VISIBLE);
			}
			
			loginMenu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// The token is cleared before the login dialog opens, so the user logs in from
					// scratch.
					AppContext.setsToken(null);
					showLoginDialog(context, onMenuAction);
				}
			});
			
			// Back on key-up closes this dialog and opens the cancel prompt in package mode (type
			// 0). Returning false passes the key on to the dialog's default handling.
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {	
				@Override
				public boolean onKey(DialogInterface arg0, int keycode, KeyEvent event) {
					if( event != null && event.getAction() == KeyEvent.ACTION_UP){
						if(keycode == KeyEvent.KEYCODE_BACK){
							dialog.dismiss();
							showOrderCancelDialog(context, onMenuAction, handler, 0);
						}
					}
					return false;
				}
			});
			
			
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		} else {
			showCommonPromptDialog(context, context.getString(R.string.dialog_package_get_error));
		}
	}
	
	//天威版套餐展示
	public static void showTianweiProductsDialog(final Context context, final onDialogMenuAction onMenuAction, 
			ArrayList<ProductItemData> productList, Handler handler) {
		// Two-product variant with monthly and yearly prices; the server order call is built here
		// rather than passed to onMenuAction.
		currentProcuts = productList;
		if (null != currentProcuts && currentProcuts.size() > 0) {
			final Dialog dialog = new Dialog(context, R.style.MyDialog);
			dialog.setContentView(R.layout.dialog_tianwei__order_layout);
			
			WindowManager.LayoutParams lp = dialog.getWindow().getAttributes(); 
			dialog.getWindow().setAttributes(lp);
			// The layout's radio buttons are read only through the group's checked id below.
			TextView tv_single = (TextView) dialog.findViewById(R.id.tianwei_order_tv_single_program);
			TextView tv_all = (TextView) dialog.findViewById(R.id.tianwei_order_tv_all_program);
			RadioButton rb_single = (RadioButton) dialog.findViewById(R.id.tianwei_order_bt_single_program);
			RadioButton rb_all = (RadioButton) dialog.findViewById(R.id.tianwei_order_bt_all_program);
			RadioButton rb_single_year = (RadioButton) dialog.findViewById(R.id.tianwei_order_bt_single_year);
			RadioButton rb_all_year = (RadioButton) dialog.findViewById(R.id.tianwei_order_bt_all_year);
			final Button bt_sure = (Button) dialog.findViewById(R.id.tianwei_order_bt_sure);
			final RadioGroup rg = (RadioGroup) dialog.findViewById(R.id.tianwei_order_rg);
			
			// Product 0 is labelled as the single-column item and product 1 as the bundle; the
			// list needs at least two products.
			String str_single = currentProcuts.get(0).getProductName()+"(单集栏目)";
			String str_all = currentProcuts.get(1).getProductName()+"(超值套餐)";
			
			tv_single.setText(str_single);
			tv_all.setText(str_all);
			// Price entry 0 is shown as monthly and entry 1 as yearly, so each product's price
			// list needs two entries.
			double price_single = currentProcuts.get(0).getPriceList().get(0).getNewPrice();
			double price_all = currentProcuts.get(1).getPriceList().get(0).getNewPrice();
			double price_single_year = currentProcuts.get(0).getPriceList().get(1).getNewPrice();
			double price_all_year = currentProcuts.get(1).getPriceList().get(1).getNewPrice();
			rb_single.setText("包月"+price_single+"元/月");
			rb_all.setText("包月"+price_all+"元/月");
			rb_single_year.setText("包年"+price_single_year+"元/年");
			rb_all_year.setText("包年"+price_all_year+"元/年");
			
			//确定按钮监听器
			bt_sure.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					String item_id = null;
					// Only the two monthly buttons have cases; any other checked id, or -1 when
					// nothing is checked, shows the toast and sends nothing.
					switch (rg.getCheckedRadioButtonId()) {
					case R.id.tianwei_order_bt_single_program:
						item_id = currentProcuts.get(0).getProductID();
						// The order goes out through the POST overload, with item_id, item_time
						// "30" and device_id as query parameters.
						String url0 = HttpURL.SERVER_URL + "userLogin?method=order";
						RequestParams params0 = new RequestParams();
						params0.addQueryStringParameter("item_id", item_id);
						params0.addQueryStringParameter("item_time", "30");
						params0.addQueryStringParameter("device_id", AppContext.getDeviceID());
						sendData(context, url0, params0);
						break;

					case R.id.tianwei_order_bt_all_program:
						item_id = currentProcuts.get(1).getProductID();
						String url1 = HttpURL.SERVER_URL + "userLogin?method=order";
						RequestParams params1 = new RequestParams();
						params1.addQueryStringParameter("item_id", item_id);
						params1.addQueryStringParameter("item_time", "30");
						params1.addQueryStringParameter("device_id", AppContext.getDeviceID());
						sendData(context, url1, params1);
						break;

					// The dialog was dismissed before this switch, so after the toast the user
					// must reopen it to choose.
					default:
						Toast.makeText(context, "请先选中一个产品", Toast.LENGTH_SHORT).show();
						break;
					}
				}
			});
			
			// Back on key-up just closes the dialog, with no cancel prompt, unlike the other
			// package dialogs.
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {	
				@Override
				public boolean onKey(DialogInterface arg0, int keycode, KeyEvent event) {
					if( event != null && event.getAction() == KeyEvent.ACTION_UP){
						if(keycode == KeyEvent.KEYCODE_BACK){
							dialog.dismiss();
						}
					}
					return false;
				}
			});
			
			
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		} else {
			showCommonPromptDialog(context, context.getString(R.string.dialog_package_get_error));
		}
	}
	
	//天威大盒版套餐展示
	public static void showTianweiBigProductsDialog(final Context context, final onDialogMenuAction onMenuAction, 
			ArrayList<ProductItemData> productList, Handler handler) {
		// One-product variant of the previous dialog; only product 0, with its monthly and yearly
		// prices, is shown.
		currentProcuts = productList;
		if (null != currentProcuts && currentProcuts.size() > 0) {
			final Dialog dialog = new Dialog(context, R.style.MyDialog);
			dialog.setContentView(R.layout.dialog_tianwei__big_order_layout);
			
			WindowManager.LayoutParams lp = dialog.getWindow().getAttributes(); 
			dialog.getWindow().setAttributes(lp);
			TextView tv1_all = (TextView) dialog.findViewById(R.id.tianwei_big_order_tv1_all_program);
			TextView tv2_all = (TextView) dialog.findViewById(R.id.tianwei_big_order_tv2_all_program);
			TextView tv3_all_year = (TextView) dialog.findViewById(R.id.tianwei_big_order_tv3_all_year);
			final Button bt_sure = (Button) dialog.findViewById(R.id.tianwei_big_order_bt_sure);
			
			// Only product 0 is read, so a one-item list is enough here.
			String str_all = currentProcuts.get(0).getProductName()+"(超值套餐)";
			
			tv1_all.setText(str_all);
			// Price entries 0 and 1 fill the monthly and yearly labels; both must exist.
			double price_all = currentProcuts.get(0).getPriceList().get(0).getNewPrice();
			double price_all_year = currentProcuts.get(0).getPriceList().get(1).getNewPrice();
			tv2_all.setText("包月"+price_all+"元/月");
			tv3_all_year.setText("包年"+price_all_year+"元/年");
			
			//确定按钮监听器
			bt_sure.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// Confirm always orders product 0 for 30 days; the yearly price is shown but
					// not offered as a choice.
					String allProductID = currentProcuts.get(0).getProductID();
					// Parameters are joined into the URL by hand and sent with GET, with no
					// encoding; the device ID goes in as it is.
					String orderUrl = HttpURL.SERVER_URL+"userLogin?method=order&"
							+ "item_id="+allProductID+"&item_time=30&device_id="+AppContext.getDeviceID();
					sendData(context, orderUrl);
				}
			});
			
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {	
				@Override
				public boolean onKey(DialogInterface arg0, int keycode, KeyEvent event) {
					if( event != null && event.getAction() == KeyEvent.ACTION_UP){
						if(keycode == KeyEvent.KEYCODE_BACK){
							dialog.dismiss();
						}
					}
					return false;
				}
			});
			
			
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		} else {
			showCommonPromptDialog(context, context.getString(R.string.dialog_package_get_error));
		}
	}
	
	//点击事件接口
	public static View.OnClickListener Onclicked(final onDialogMenuAction onMenuAction, final Dialog dialog,final String menuTag){
	
		// The listener captures onMenuAction, dialog and menuTag when it is built and passes
		// v.getId() at click time, so one handler can serve every menu of every dialog.
		return new View.OnClickListener() {
			public void onClick(View v) {
				// A null onMenuAction throws NullPointerException here on the first click, not
				// when the listener is made.
				onMenuAction.onClick(v.getId(), dialog, menuTag);
			}
		};
	}
	
	//在接口中设置销毁对话框，逻辑处理触发事件
	public interface onDialogMenuAction {
		/**
		 * Called with the clicked view's id, its dialog and the tag captured by Onclicked; the
		 * implementer decides whether to dismiss the dialog.
		 */
		void onClick(int id, Dialog dialog,String menuTag);
		/**
		 * Called by showCommonOrderDialog with code 9008 or 9009 depending on which pay tab is
		 * preselected.
		 */
		void onDataUpload(Dialog dialog, int uploadCode);
	}
	
	//消息数据处理
	public static void sendData(final Context context, String url) {
		// GET variant: a new HttpUtils per call; the result is shown as a prompt dialog or a
		// toast.
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// Network failures show a short toast; the prompt dialog is used only for
				// responses that arrive.
				Toast.makeText(context, "订购失败", Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				// Expects JSON with return_code and return_msg; code starts at 100 so unparsable
				// JSON or a missing return_code leads to the "没有相关产品" prompt.
				String json = arg0.result;
				String result = null;
				int code = 100;
				try {
					JSONObject jo = new JSONObject(json);
					 code = jo.getInt("return_code");
					 result = jo.getString("return_msg");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Only return_code 0 shows the server's message; every other code shows the fixed
				// text.
				if (code == 0) {
					showCommonPromptDialog(context, result);
				} else {
					showCommonPromptDialog(context, "没有相关产品");
				}
				
			}
		});
	}
	
	/**
	 * POST variant used by showTianweiProductsDialog; the params carry the query values and the
	 * reply handling matches the GET variant.
	 */
	public static void sendData(final Context context, String url, RequestParams params) {
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Toast.makeText(context, "链接异常", Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String json = arg0.result;
				String result = null;
				int code = 100;
				try {
					JSONObject jo = new JSONObject(json);
					 code = jo.getInt("return_code");
					 result = jo.getString("return_msg");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (code == 0) {
					showCommonPromptDialog(context, result);
				} else {
					showCommonPromptDialog(context, "没有相关产品");
				}
			}
		});
	}
	
	//编辑Dialog
	public static void showCommonOrderDialog(final Context context, final onDialogMenuAction onMenuAction, 
			final int index, final Handler handler) {
		// Order dialog with Alipay, WeChat and score tabs for product index of currentProcuts; tab
		// and finish clicks go to onMenuAction, which does the paying.
		final Dialog dialog = new Dialog(context, R.style.MyDialog);
		dialog.setContentView(R.layout.dialog_common_order_layout); 
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes(); 
		dialog.getWindow().setAttributes(lp);
		
		final TabMenuView alipayTabMenu = (TabMenuView) dialog.findViewById(R.id.menu_alipay_tab_view);
		final TabMenuView wechatTabMenu = (TabMenuView) dialog.findViewById(R.id.menu_wechat_pay_tab_view);
		final TabMenuView scoreTabMenu = (TabMenuView) dialog.findViewById(R.id.menu_score_pay_tab_view);
		TabMenuView payFinishedMenu = (TabMenuView) dialog.findViewById(R.id.scan_pay_finished_menu);
		final TabMenuView payScoreType1Menu = (TabMenuView) dialog.findViewById(R.id.pay_by_score_type1);
		final TabMenuView payScoreType2Menu = (TabMenuView) dialog.findViewById(R.id.pay_by_score_type2);
		alipayTabMenu.setSelected(true);
		
		TextView usernameView = (TextView) dialog.findViewById(R.id.user_name_view);
		String username = AppContext.getInstance().getAccountData().getUserName();
		// The shown name falls back to "匿名用户" when the user is anonymous or the stored name is
		// null, empty or longer than 11 characters.
		if (AppContext.isAnon() || null == username || username.length() <= 0 || username.length() > 11) {
			username = "匿名用户";
		}
		usernameView.setText(username);
		
		TextView firstAlipayDesc = (TextView) dialog.findViewById(R.id.first_alipay_desc);
		TextView secondAlipayDesc = (TextView) dialog.findViewById(R.id.second_alipay_desc);
		TextView firstWechatDesc = (TextView) dialog.findViewById(R.id.first_wechat_desc);
		TextView secondWechatDesc = (TextView) dialog.findViewById(R.id.second_wechat_desc);
		TextView firstScoreDesc = (TextView) dialog.findViewById(R.id.first_score_type_desc);
		TextView secondScoreDesc = (TextView) dialog.findViewById(R.id.second_score_type_desc);

		// Price entries 0 and 1 give the two period options; each line joins the new price and
		// getItemPeriod, so 10.0 and "30" read "￥10.0/30天".
		firstAlipayDesc.setText("￥"+currentProcuts.get(index).getPriceList().get(0).getNewPrice()
				+"/"+currentProcuts.get(index).getPriceList().get(0).getItemPeriod()+"天");
		secondAlipayDesc.setText("￥"+currentProcuts.get(index).getPriceList().get(1).getNewPrice()
				+"/"+currentProcuts.get(index).getPriceList().get(1).getItemPeriod()+"天");
		firstWechatDesc.setText("￥"+currentProcuts.get(index).getPriceList().get(0).getNewPrice()
				+"/"+currentProcuts.get(index).getPriceList().get(0).getItemPeriod()+"天");
		secondWechatDesc.setText("￥"+currentProcuts.get(index).getPriceList().get(1).getNewPrice()
				+"/"+currentProcuts.get(index).getPriceList().get(1).getItemPeriod()+"天");
		// Score price is 100 × the new price, rounded to int. A price of 10.0 gives 1000.
		firstScoreDesc.setText((int)Math.round(100.0*currentProcuts.get(index).getPriceList().get(0).getNewPrice())
				+"学币"+"/"+currentProcuts.get(index).getPriceList().get(0).getItemPeriod()+"天");
		secondScoreDesc.setText((int)Math.round(100.0*currentProcuts.get(index).getPriceList().get(1).getNewPrice())
				+"学币"+"/"+currentProcuts.get(index).getPriceList().get(1).getItemPeriod()+"天");
		
		final TextView payNoticeTips = (TextView) dialog.findViewById(R.id.pay_notice_tips_view);
		final TextView userScoreView = (TextView) dialog.findViewById(R.id.pay_dialog_user_score_view);
		final LinearLayout userScoreContainer = (LinearLayout) dialog.findViewById(R.id.member_score_container);
		final LinearLayout alipayContainer = (LinearLayout) dialog.findViewById(R.id.pay_by_alipay_container);
		final LinearLayout wechatContainer = (LinearLayout) dialog.findViewById(R.id.pay_by_wechat_container);
		final RelativeLayout scorePayContainer = (RelativeLayout) dialog.findViewById(R.id.pay_by_score_container);
		
		// Clicks go to onMenuAction with the tag captured now; the tab views' own states change
		// below only when the dialog opens.
		alipayTabMenu.setOnClickListener(Onclicked(onMenuAction, dialog, (String)alipayTabMenu.getTag()));		
		wechatTabMenu.setOnClickListener(Onclicked(onMenuAction, dialog, (String)alipayTabMenu.getTag()));
		scoreTabMenu.setOnClickListener(Onclicked(onMenuAction, dialog, (String)alipayTabMenu.getTag()));
		payFinishedMenu.setOnClickListener(Onclicked(onMenuAction, dialog, (String)payFinishedMenu.getTag()));
		payScoreType1Menu.setOnClickListener(Onclicked(onMenuAction, dialog, (String)payScoreType1Menu.getTag()));
		payScoreType2Menu.setOnClickListener(Onclicked(onMenuAction, dialog, (String)payScoreType2Menu.getTag()));
		
		// The last pay type stored in AppContext picks the tab: 0 opens Alipay, any other value
		// opens WeChat.
		int payIndex = AppContext.getLastPayType();
		if (payIndex == 0) {
			// Focus is requested 100 ms later, after the show() at the end of this method has
			// already run.
			new Handler().postDelayed(new Runnable () {
				@Override
				public void run() {
					alipayTabMenu.requestFocus();
				}
			}, 100);
			alipayTabMenu.setSelected(true);
			wechatTabMenu.setSelected(false);
			scoreTabMenu.setSelected(false);
			payNoticeTips.setVisibility(View.VISIBLE);
			payNoticeTips.setText(context.getResources().getString(R.string.order_notice_alipay));
			userScoreContainer.setVisibility(View.GONE);
			alipayContainer.setVisibility(View.VISIBLE);
			wechatContainer.setVisibility(View.INVISIBLE);
			scorePayContainer.setVisibility(View.INVISIBLE);
			payFinishedMenu.setVisibility(View.VISIBLE);
			payScoreType1Menu.setVisibility(View.GONE);
			payScoreType2Menu.setVisibility(View.GONE);
			// Tells the caller the Alipay tab is active so it can load that tab's data into this
			// dialog.
			onMenuAction.onDataUpload(dialog, 9008);
		} else {
			new Handler().postDelayed(new Runnable () {
				@Override
				public void run() {
					wechatTabMenu.requestFocus();
				}
			}, 100);
			alipayTabMenu.setSelected(false);
			wechatTabMenu.setSelected(true);
			scoreTabMenu.setSelected(false);
			payNoticeTips.setVisibility(View.VISIBLE);
			payNoticeTips.setText(context.getResources().getString(R.string.order_notice_wechat));
			userScoreContainer.setVisibility(View.GONE);
			alipayContainer.setVisibility(View.INVISIBLE);
			wechatContainer.setVisibility(View.VISIBLE);
			scorePayContainer.setVisibility(View.INVISIBLE);
			payFinishedMenu.setVisibility(View.VISIBLE);
			payScoreType1Menu.setVisibility(View.GONE);
			payScoreType2Menu.setVisibility(View.GONE);
			// WeChat branch counterpart: same layout toggles with the WeChat views visible and
			// code 9009.
			onMenuAction.onDataUpload(dialog, 9009);
		}
		
		// Back on key-up closes this dialog and opens the cancel prompt in common-pay mode (type
		// 1).
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {	
			@Override
			public boolean onKey(DialogInterface arg0, int keycode, KeyEvent event) {
				if( event != null && event.getAction() == KeyEvent.ACTION_UP){
					if(keycode == KeyEvent.KEYCODE_BACK){
						dialog.dismiss();
						showOrderCancelDialog(context, onMenuAction, handler, 1);
					}
				}
				return false;
			}
		});
		
		
		dialog.show();
	}
	
	public static void showAliOrderDialog(final Context context, final onDialogMenuAction onMenuAction, 
			final int index, final Handler handler) {
		// Order dialog with a money tab and a score tab for product index of currentProcuts;
		// clicks on the two period options go to onMenuAction.
		final Dialog dialog = new Dialog(context, R.style.MyDialog);
		dialog.setContentView(R.layout.dialog_ali_order_layout); 
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes(); 
		dialog.getWindow().setAttributes(lp);
		// Reset so a new dialog always starts in money mode whatever the last dialog left.
		alipayType = 0;
		
		// The label is published before getMemberScore starts, so when the score arrives the
		// handler writes it into this dialog.
		payDlgUserScoreView = (TextView) dialog.findViewById(R.id.pay_dialog_user_score_view);
		// Starts a background read of member info; the label updates later, only if that read
		// returns code 0.
		getMemberScore();
		
		final TabMenuView alipayTab = (TabMenuView) dialog.findViewById(R.id.menu_alipay_tab_view);
		final TabMenuView scorePayTab = (TabMenuView) dialog.findViewById(R.id.menu_score_pay_tab_view);
		alipayTab.setSelected(true);
		
		TextView username = (TextView) dialog.findViewById(R.id.alipay_username_view);
		// Anonymous users see "匿名用户"; otherwise the account name is shown as stored, with no
		// length check.
		username.setText(AppContext.isAnon() ? "匿名用户" : AppContext.getInstance().getAccountData().getUserName());
		
		final TextView noticeTips = (TextView) dialog.findViewById(R.id.pay_notice_tips_view);
		final LinearLayout memberScoreContainer = (LinearLayout) dialog.findViewById(R.id.member_score_container);
		noticeTips.setVisibility(View.VISIBLE);
		memberScoreContainer.setVisibility(View.GONE);
		
		final TextView firstTypeDesc = (TextView) dialog.findViewById(R.id.first_type_desc);
		final TextView secondTypeDesc = (TextView) dialog.findViewById(R.id.second_type_desc);

		final ImageView betterImage = (ImageView) dialog.findViewById(R.id.shihhui_image);
		
		final RelativeLayout firstPeriodType = (RelativeLayout) dialog.findViewById(R.id.first_type_container);
		final RelativeLayout secondPeriodType = (RelativeLayout) dialog.findViewById(R.id.second_type_container);
		
		// Both price entries of the chosen product are read; the list needs at least two.
		double firstNewPrice = currentProcuts.get(index).getPriceList().get(0).getNewPrice();
		double firstOldPrice = currentProcuts.get(index).getPriceList().get(0).getOldPrice();
		double secondNewPrice = currentProcuts.get(index).getPriceList().get(1).getNewPrice();
		double secondOldPrice = currentProcuts.get(index).getPriceList().get(1).getOldPrice();
		
		// Periods are parsed as ints; non-numeric text throws NumberFormatException, and a first
		// period of 0 makes the division below throw ArithmeticException.
		final int firstPeriad = Integer.parseInt(currentProcuts.get(index).getPriceList().get(0).getItemPeriod());
		final int secondPeriod = Integer.parseInt(currentProcuts.get(index).getPriceList().get(1).getItemPeriod());
		
		// The displayed price is the lower of new and old, so a raised new price never shows above
		// the old one.
		double firstPeriodPrice;
		if (firstNewPrice < firstOldPrice) {
			firstPeriodPrice = firstNewPrice;
		} else {
			firstPeriodPrice = firstOldPrice;
		}
		firstTypeDesc.setText("￥"+firstPeriodPrice+"/"+firstPeriad+"天");
		
		double secondPeriodPrice;
		if (secondNewPrice < secondOldPrice) {
			secondPeriodPrice = secondNewPrice;
		} else {
			secondPeriodPrice = secondOldPrice;
		}
		secondTypeDesc.setText("￥"+secondPeriodPrice+"/"+secondPeriod+"天");
		
		// The hint shows when the long period costs less than repeating the short one.
		// secondPeriod/firstPeriad is integer division: 365/30 is 12, and with 10.0 and 100.0 the
		// test is 120.0 > 100.0, so it shows.
		if (secondPeriod/firstPeriad*firstNewPrice > secondNewPrice) {
			betterImage.setVisibility(View.VISIBLE);
		} else {
			betterImage.setVisibility(View.INVISIBLE);
		}
		
		// Final copies of the shown prices, so the tab listeners can rebuild the same texts.
		final double firstPrice = firstPeriodPrice;
		final double secondPrice = secondPeriodPrice;
		
		// The money tab sets alipayType 0, hides the score block and restores the ￥ texts.
		alipayTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				alipayType = 0;
				alipayTab.setSelected(true);
				scorePayTab.setSelected(false);
				noticeTips.setVisibility(View.VISIBLE);
				memberScoreContainer.setVisibility(View.GONE);
				firstTypeDesc.setText("￥"+firstPrice+"/"+firstPeriad+"天");
				secondTypeDesc.setText("￥"+secondPrice+"/"+secondPeriod+"天");
				firstPeriodType.requestFocus();
			}
		});
		
		// The score tab sets alipayType 1, shows the member score and rewrites both options in 学币.
		scorePayTab.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				alipayType = 1;
				alipayTab.setSelected(false);
				scorePayTab.setSelected(true);
				noticeTips.setVisibility(View.GONE);
				memberScoreContainer.setVisibility(View.VISIBLE);
				// Score mode shows price × 100 as 学币, rounded to int. A price of 10.0 shows
				// 1000.
				firstTypeDesc.setText((int)Math.round(100*firstPrice)+"学币"+"/"+firstPeriad+"天");
				secondTypeDesc.setText((int)Math.round(100*secondPrice)+"学币"+"/"+secondPeriod+"天");
				firstPeriodType.requestFocus();
			}
		});
		
		
		// The option's tag, read now, tells onMenuAction which period was chosen; the mode comes
		// from alipayType.
		firstPeriodType.setOnClickListener(Onclicked(onMenuAction, dialog, (String)firstPeriodType.getTag()));
		secondPeriodType.setOnClickListener(Onclicked(onMenuAction, dialog, (String)secondPeriodType.getTag()));
		
		// Back on key-up closes this dialog and opens the cancel prompt in Ali-pay mode (type 2).
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {	
			@Override
			public boolean onKey(DialogInterface arg0, int keycode, KeyEvent event) {
				if( event != null && event.getAction() == KeyEvent.ACTION_UP){
					if(keycode == KeyEvent.KEYCODE_BACK){
						dialog.dismiss();
						showOrderCancelDialog(context, onMenuAction, handler, 2);
					}
				}
				return false;
			}
		});
		
		// Focus starts on the first period option, so a remote's OK key picks it.
		firstPeriodType.requestFocus();
		dialog.show();
	}
	
/**
 * One-product package dialog; the confirm menu always orders product 0 through the same channel
 * routing as showCommonProductsDialog.
 */
public static void showMainPackageDialog(final Context context, final onDialogMenuAction onMenuAction, 
			ArrayList<ProductItemData> productList,final Handler handler) {
		// As in the two-product dialog, the shared list is replaced before the empty check.
		currentProcuts = productList;
		if (null != currentProcuts && currentProcuts.size() > 0) {
			
			final Dialog dialog = new Dialog(context, R.style.MyDialog);
			dialog.setContentView(R.layout.dialog_main_package_layout); 
			WindowManager.LayoutParams lp = dialog.getWindow().getAttributes(); 
			dialog.getWindow().setAttributes(lp);
			
			// The confirm menu gets its own listener; it does not go through onMenuAction.
			DialogMenuView confirmMenu = (DialogMenuView) dialog.findViewById(R.id.dialog_menu_confirm_view);
			
			TextView familyTitle = (TextView)dialog.findViewById(R.id.family_title_text); 
			familyTitle.setText(currentProcuts.get(0).getProductName());
			
			TextView familyDesc = (TextView)dialog.findViewById(R.id.family_desc_text);
			familyDesc.setText(currentProcuts.get(0).getDescription());
			TextView familyNewPriceView = (TextView)dialog.findViewById(R.id.family_new_price_text);
			TextView familyOldPriceView = (TextView)dialog.findViewById(R.id.family_old_price_text);
			final LinearLayout familyNewContainer = (LinearLayout) dialog.findViewById(R.id.family_package_new_price_container);
			final ImageView familyDelImage = (ImageView) dialog.findViewById(R.id.family_delete_image_hint);
			
			// Only price entry 0 of product 0 is shown, labelled as 30 days whatever its real
			// period.
			double familyNewPrice = currentProcuts.get(0).getPriceList().get(0).getNewPrice();
			double familyOldPrice = currentProcuts.get(0).getPriceList().get(0).getOldPrice();
			familyNewPriceView.setText("￥"+familyNewPrice+"元/30天");
			familyOldPriceView.setText("￥"+familyOldPrice+"元/30天");
			
			// Equal prices hide the new-price block and strike-through hint, as in the two-product
			// dialog.
			if(familyNewPrice==familyOldPrice){
				familyNewContainer.setVisibility(View.GONE);
				familyDelImage.setVisibility(View.GONE);
			}else {
				familyNewContainer.setVisibility(View.VISIBLE);
				familyDelImage.setVisibility(View.VISIBLE);
			}
			// selectOrder is forced to 0 because this dialog has one product, so a reopened order
			// dialog also reads index 0.
			confirmMenu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					selectOrder = 0;
					if (AppContext.isYunOSTV()) {
						CommonUtility.showAliOrderDialog(context, onMenuAction, selectOrder, handler);
					} else if ("1052".equals(AppContext.getChannelID())) {
						CommonUtility.showJSMobileOrderDialog(context, onMenuAction, currentProcuts, selectOrder, handler);
					} else {
						CommonUtility.showCommonOrderDialog(context, onMenuAction, selectOrder, handler);
					}
				}
			});
			
			// Back on key-up closes this dialog and opens the cancel prompt in package mode (type
			// 0).
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {	
				@Override
				public boolean onKey(DialogInterface arg0, int keycode, KeyEvent event) {
					if( event != null && event.getAction() == KeyEvent.ACTION_UP){
						if(keycode == KeyEvent.KEYCODE_BACK){
							dialog.dismiss();
							showOrderCancelDialog(context, onMenuAction, handler, 0);
						}
					}

					return false;
				}
			});
			
			DialogMenuView loginMenu = (DialogMenuView) dialog.findViewById(R.id.dialog_menu_login_view);
			// Same visibility rule as the two-product dialog, written with the channel check
			// first.
			if ("1052".equals(AppContext.getChannelID()) || (null != AppContext.getsToken() && !AppContext.isAnon())) {
				loginMenu.setVisibility(View.GONE);
			} else {
				loginMenu.setVisibility(View.VISIBLE);
			}
			loginMenu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					AppContext.setsToken(null);
					showLoginDialog(context, onMenuAction);
				}
			});
			
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		} else {
			showCommonPromptDialog(context, context.getString(R.string.dialog_package_get_error));
		}
	}
	
	/**
	 * Asks whether to leave the purchase. type 0 is the package stage; 1, 2 and 3 are the common,
	 * Ali and JS mobile order dialogs. One menu goes back, the other goes to onMenuAction with a
	 * type-specific tag.
	 */
	public static void showOrderCancelDialog(final Context context, final onDialogMenuAction onMenuAction, final Handler handler, final int type) {
		final Dialog dialog = new Dialog(context, R.style.MyDialog);
		dialog.setContentView(R.layout.dialog_common_prompt_layout); 
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes(); 
		dialog.getWindow().setAttributes(lp);
		
		TextView contentText = (TextView)dialog.findViewById(R.id.diglog_content_view); 
		
		final DialogMenuView confirmMenu = (DialogMenuView) dialog.findViewById(R.id.dialog_menu_cancel_view);
		final DialogMenuView cancelMenu = (DialogMenuView) dialog.findViewById(R.id.dialog_menu_confirm_view);
		
		// type 0 uses the cancel-order text and plain labels; any other type uses the exit text
		// and "返回支付".
		if (type == 0) {
			contentText.setText(context.getString(R.string.dialog_order_cancel));
			cancelMenu.setMenuText("返  回");
			confirmMenu.setMenuText("确  认");
		} else {
			cancelMenu.setMenuText("返回支付");
			confirmMenu.setMenuText("退 出");
			contentText.setText(context.getString(R.string.dialog_order_exit));
		}
		
		// Going back reopens the earlier step from the shared statics: the package dialog for type
		// 0, otherwise the order dialog for selectOrder, chosen by the same routing as the package
		// dialogs.
		cancelMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The three-argument overload picks the one- or two-product dialog from the size
				// of currentProcuts.
				if (type == 0) {
					CommonUtility.showCommonProductsDialog(context, onMenuAction, handler);
					
				} else {
					if (AppContext.isYunOSTV()) {
						CommonUtility.showAliOrderDialog(context, onMenuAction, selectOrder, handler);
					} else if ("1052".equals(AppContext.getChannelID())) {
						CommonUtility.showJSMobileOrderDialog(context, onMenuAction, currentProcuts, selectOrder, handler);
					} else {
						CommonUtility.showCommonOrderDialog(context, onMenuAction, selectOrder, handler);
					}
				}
			}
		});
		
		// The tag must be set before Onclicked runs below, because Onclicked reads it once. Types
		// above 3 keep the layout's own tag.
		if (type == 0) {
			confirmMenu.setTag("order_cancel_in_package");
		} else if (type == 1) {
			confirmMenu.setTag("order_cancel_in_common_pay");
		} else if (type == 2){
			confirmMenu.setTag("order_cancel_in_ali_pay");
		} else if (type == 3){
			confirmMenu.setTag("order_cancel_in_jsmobile_pay");
		}
		
		// The tag passed to onMenuAction tells the caller which stage was cancelled.
		confirmMenu.setOnClickListener(Onclicked(onMenuAction, dialog, (String)confirmMenu.getTag()) );
		
		// Back is consumed, so this prompt closes only through one of its two menus.
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					return true;
				} else {
					return false;
				}
				
			}
		});
		
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		// The 100 ms delay puts focus on the onMenuAction menu after show() has run.
		new Handler().postDelayed(new Runnable () {
			@Override
			public void run() {
				confirmMenu.requestFocus();
			}
		}, 100);
	}
	
	/**
	 * Reopens the right package dialog from currentProcuts: more than one product shows the
	 * two-product dialog, otherwise the one-product dialog, which shows the error prompt for an
	 * empty list.
	 */
	protected static void showCommonProductsDialog(final Context context, final onDialogMenuAction onMenuAction, final Handler handler) {
		if (currentProcuts.size() > 1) {
			showCommonProductsDialog(context,onMenuAction, currentProcuts, handler);
		} else {
			showMainPackageDialog(context, onMenuAction, currentProcuts, handler);
		}
	}
	
	/**
	 * JS mobile order dialog. Unlike the Ali dialog it reads the passed productList, not
	 * currentProcuts, and has no score mode.
	 */
	public static void showJSMobileOrderDialog(final Context context, final onDialogMenuAction onMenuAction, 
			ArrayList<ProductItemData> productList, final int index, final Handler handler) {
		final Dialog dialog = new Dialog(context, R.style.MyDialog);
		dialog.setContentView(R.layout.dialog_jsmobile_order_layout); 
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes(); 
		dialog.getWindow().setAttributes(lp);
		
		final TextView firstTypeDesc = (TextView) dialog.findViewById(R.id.first_type_desc);
		final TextView secondTypeDesc = (TextView) dialog.findViewById(R.id.second_type_desc);
		
		final ImageView betterImage = (ImageView) dialog.findViewById(R.id.shihhui_image);
		
		// Both price entries of product index are read; the list needs at least two.
		double firstNewPrice = productList.get(index).getPriceList().get(0).getNewPrice();
		double firstOldPrice = productList.get(index).getPriceList().get(0).getOldPrice();
		double secondNewPrice = productList.get(index).getPriceList().get(1).getNewPrice();
		double secondOldPrice = productList.get(index).getPriceList().get(1).getOldPrice();
		
		int firstPeriad = Integer.parseInt(productList.get(index).getPriceList().get(0).getItemPeriod());
		int secondPeriod = Integer.parseInt(productList.get(index).getPriceList().get(1).getItemPeriod());
		
		// Shows the lower of new and old price for each period, as in the Ali dialog.
		if (firstNewPrice < firstOldPrice) {
			firstTypeDesc.setText("￥"+productList.get(index).getPriceList().get(0).getNewPrice()+"/"+firstPeriad+"天");
		} else {
			firstTypeDesc.setText("￥"+productList.get(index).getPriceList().get(0).getOldPrice()+"/"+firstPeriad+"天");
		}
		
		if (secondNewPrice < secondOldPrice) {
			secondTypeDesc.setText("￥"+productList.get(index).getPriceList().get(1).getNewPrice()+"/"+secondPeriod+"天");
		} else {
			secondTypeDesc.setText("￥"+productList.get(index).getPriceList().get(1).getOldPrice()+"/"+secondPeriod+"天");
		}
		
		// Same integer-division test as the Ali dialog: 365/30 is 12, so 12 × first price is
		// compared with the second price.
		if (secondPeriod/firstPeriad*firstNewPrice > secondNewPrice) {
			betterImage.setVisibility(View.VISIBLE);
		} else {
			betterImage.setVisibility(View.INVISIBLE);
		}
		
		RelativeLayout shortPeriodType = (RelativeLayout) dialog.findViewById(R.id.js_first_type_container);
		RelativeLayout longPeriodType = (RelativeLayout) dialog.findViewById(R.id.js_second_type_container);
		// The tags of the two option containers tell onMenuAction which period was picked.
		shortPeriodType.setOnClickListener(Onclicked(onMenuAction, dialog, (String)shortPeriodType.getTag()));
		longPeriodType.setOnClickListener(Onclicked(onMenuAction, dialog, (String)longPeriodType.getTag()));
		// Back on key-up closes this dialog and opens the cancel prompt in JS mobile mode (type
		// 3).
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {	
			@Override
			public boolean onKey(DialogInterface arg0, int keycode, KeyEvent event) {
				if( event != null && event.getAction() == KeyEvent.ACTION_UP){
					if(keycode == KeyEvent.KEYCODE_BACK){
						dialog.dismiss();
						showOrderCancelDialog(context, onMenuAction, handler, 3);
					}
				}

				return false;
			}
		});
		dialog.show();
	}
	
	/**
	 * Reads member info on a worker thread and hands the result back through a Handler on the
	 * calling thread, where userScore and the Ali dialog's score label are updated.
	 */
	private static void getMemberScore() {
		// Created on the calling thread, so handleMessage runs there; calling this off a Looper
		// thread throws.
		final Handler handler  = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Only what 0 is acted on; the error codes and messages set below are sent but
				// ignored by this handler.
				if (msg.what == 0) {
					MemberUserInfo userInfo = (MemberUserInfo) msg.obj;
					userScore = (int) userInfo.getAvailableScore();
					if (payDlgUserScoreView != null) {
						payDlgUserScoreView.setText("" + userInfo.getAvailableScore());
					}
				}
			}
		};
		
		// getMemberUserInfo runs on this thread so the calling thread is not blocked while it
		// runs.
		Thread thread = new Thread() {
			public void run() {
				Message msg = new Message();
				MemberUserInfo userInfo = AppContext.getInstance().getMemberUserInfo();
				// Return code 0 carries the MemberUserInfo; the error branches carry a message
				// string instead.
				if (null != userInfo && userInfo.getReturnCode() == 0) {
					msg.what = 0;
					msg.obj = userInfo;
				} else if (null != userInfo && userInfo.getReturnCode() == -1) {
					msg.what = -1;
					msg.obj = userInfo.getReturnMsg();
				} else if (null != userInfo && userInfo.getReturnCode() == 500) {
					msg.what = 500;
					msg.obj = "网络连接异常，请检查网络连接";
				} else if (null != userInfo && userInfo.getReturnCode() == 41002) {
					// Code 41002 clears the token here, on the worker thread, before the message
					// is sent.
					AppContext.setsToken(null);
					msg.what = 41002;
					msg.obj = userInfo.getReturnMsg();
				} else {
					// A null userInfo or any other code ends here with what -2.
					msg.what = -2;
					msg.obj = "数据返回错误\n请稍后重试或联系客服人员";
				}
				// The message always goes out once, whatever the branch, so the handler sees one
				// result per call.
				handler.sendMessage(msg);
			}
		};
		thread.start();
	}
	
	/**
	 * Returns the text between the first ser and the last ser, leaving 1 character after the first
	 * and 2 before the last. With mes "key:value--key" and ser "key", start is 0+3+1 = 4, end is
	 * 11-2 = 9, giving "value".
	 */
	public static String getAliData(String mes, String ser) {
		// ser must occur; if it does not, indexOf gives -1 and substring throws
		// StringIndexOutOfBoundsException.
		int start = mes.indexOf(ser) + ser.length() + 1;
		// The two ser matches must be far enough apart that end is not below start, otherwise
		// substring throws.
		int end = mes.lastIndexOf(ser) - 2;
		return mes.substring(start, end);
	}
	
	/**
	 * Same as getAliData but skips 10 characters after the first ser and 5 before the last; with
	 * too little text between the two matches substring throws.
	 */
	public static String getWechatData(String mes, String ser) {
		// For ser "k", mes must hold at least 15 characters between the first and last "k" for any
		// text to be returned.
		int start = mes.indexOf(ser) + ser.length() + 10;
		int end = mes.lastIndexOf(ser) - 5;
		return mes.substring(start, end);
	}
	
	/**
	 * Shows the layout's message; its confirm menu forwards its tag to onMenuAction.
	 */
	public static void showPhoneExistsDialog(final Context context, final onDialogMenuAction onMenuAction) {
		final Dialog dialog = new Dialog(context, R.style.MyDialog);
		dialog.setContentView(R.layout.dialog_acount_appeal_layout); 
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes(); 
		
		DialogMenuView confirmMenu = (DialogMenuView) dialog.findViewById(R.id.dialog_menu_to_confirm_view);
		// lp is applied after the listener is set, just before show(); it is the window's own
		// unchanged attributes.
		confirmMenu.setOnClickListener(Onclicked(onMenuAction, dialog, (String)confirmMenu.getTag()));
		
		dialog.getWindow().setAttributes(lp);
		dialog.show();
	}
	
	
	/**
	 * Shows the agreement page; each choice closes this dialog and sets the agreement checkbox in
	 * registerDialog, which must contain that checkbox or findViewById returns null.
	 */
	public static void showAgreementDialog(final Context context, final onDialogMenuAction onMenuAction, final Dialog registerDialog) {
		final Dialog dialog = new Dialog(context, R.style.MyDialog);
		dialog.setContentView(R.layout.dialog_agreement_layout); 
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes(); 
		dialog.getWindow().setAttributes(lp);
		
		WebView webView = (WebView) dialog.findViewById(R.id.dlg_agreement_webView);
		// The page is read from the app's assets folder through WebView's file URL scheme.
		webView.loadUrl("file:///android_asset/agreement.html");
		webView.setNextFocusDownId(R.id.dialog_menu_yes_view);
		
		DialogMenuView noBtn = (DialogMenuView) dialog.findViewById(R.id.dialog_menu_no_view);
		// "No" unchecks the checkbox in the register dialog, so refusing after agreeing clears the
		// earlier tick.
		noBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				CheckBox checkbox = (CheckBox) registerDialog.findViewById(R.id.person_register_agreement_checkBox);
				checkbox.setChecked(false);
			}
		});
		
		DialogMenuView yesBtn = (DialogMenuView) dialog.findViewById(R.id.dialog_menu_yes_view);
		// "Yes" checks it; the register dialog stays open behind this one.
		yesBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				CheckBox checkbox = (CheckBox) registerDialog.findViewById(R.id.person_register_agreement_checkBox);
				checkbox.setChecked(true);
			}
		});
		
		
		dialog.show();
	}
	
	/**
	 * Account appeal dialog. It is returned so the caller can read the password and code fields
	 * when onMenuAction receives the confirm or get-code click.
	 */
	public static Dialog showAppealDialog(final Context context, final onDialogMenuAction onMenuAction, String registerPhoneNum) {
		final Dialog dialog = new Dialog(context, R.style.MyDialog);
		dialog.setContentView(R.layout.dialog_account_appeal_main_layout); 
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		
		TextView phoneNotice = (TextView) dialog.findViewById(R.id.validcode_send_notice);
		phoneNotice.setText("验证码已发送至"+registerPhoneNum+",请查收短信");
		
		final TextView passwordErrorView = (TextView) dialog.findViewById(R.id.appeal_new_password_error_view);
		final EditText newPassword = (EditText) dialog.findViewById(R.id.appeal_new_password_input_view);
		final EditText validcodeView = (EditText) dialog.findViewById(R.id.validcode_input_view);
		
		final DialogMenuView confirmMenu = (DialogMenuView) dialog.findViewById(R.id.dialog_appeal_confirm_view);
		
		// Checked only when the password field loses focus; editing the code field alone does not
		// update the confirm menu.
		newPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean gainfocus) {
				if (!gainfocus) {
					// Empty, then shorter than 4, then the code field: the first failing check
					// sets the message and disables confirm. Here, 4 or more characters pass.
					if (newPassword.getText().toString().length() == 0) {
						passwordErrorView.setVisibility(View.VISIBLE);
						passwordErrorView.setText("请输入密码");
						confirmMenu.setClickable(false);
					} else if (newPassword.getText().toString().length() < 4) {
						passwordErrorView.setVisibility(View.VISIBLE);
						passwordErrorView.setText("需4位密码");
						confirmMenu.setClickable(false);
					} else {
						// A valid password still needs a non-empty code before confirm becomes
						// clickable.
						if (validcodeView.getText().toString().length() > 0) {
							passwordErrorView.setVisibility(View.INVISIBLE);
							confirmMenu.setClickable(true);
						} else {
							passwordErrorView.setVisibility(View.VISIBLE);
							passwordErrorView.setText("请输入验证码");
							confirmMenu.setClickable(false);
						}
					}
				}
			}
		});
		
		TextView validRequstMenu = (TextView) dialog.findViewById(R.id.appeal_validcode_get_menu);
		validRequstMenu.setOnClickListener(Onclicked(onMenuAction, dialog, (String)validRequstMenu.getTag()));
		
		confirmMenu.setOnClickListener(Onclicked(onMenuAction, dialog, (String)confirmMenu.getTag()));
		
		dialog.getWindow().setAttributes(lp);
		dialog.show();
		// Returned after show(), so the caller holds a visible dialog.
		return dialog;
	}
	
	/**
	 * Password reset dialog with the same checks and flow as showAppealDialog, on its own layout
	 * ids.
	 */
	public static Dialog showPswResetDialog(final Context context, final onDialogMenuAction onMenuAction, String registerPhoneNum) {
		final Dialog dialog = new Dialog(context, R.style.MyDialog);
		dialog.setContentView(R.layout.dialog_psw_find_main_layout); 
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		
		TextView phoneNotice = (TextView) dialog.findViewById(R.id.validcode_send_notice);
		phoneNotice.setText("验证码已发送至"+registerPhoneNum+",请查收短信");
		
		final TextView passwordErrorView = (TextView) dialog.findViewById(R.id.find_new_password_error_view);
		final EditText newPassword = (EditText) dialog.findViewById(R.id.find_new_password_input_view);
		final EditText validcodeView = (EditText) dialog.findViewById(R.id.find_validcode_input_view);
		
		final DialogMenuView confirmMenu = (DialogMenuView) dialog.findViewById(R.id.dialog_psw_find_confirm_view);
		
		// Same order of checks as the appeal dialog: empty, then under 4 characters, then an empty
		// code.
		newPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean gainfocus) {
				if (!gainfocus) {
					if (newPassword.getText().toString().length() == 0) {
						passwordErrorView.setVisibility(View.VISIBLE);
						passwordErrorView.setText("请输入密码");
						confirmMenu.setClickable(false);
					} else if (newPassword.getText().toString().length() < 4) {
						passwordErrorView.setVisibility(View.VISIBLE);
						passwordErrorView.setText("需4位密码");
						confirmMenu.setClickable(false);
					} else {
						if (validcodeView.getText().toString().length() > 0) {
							passwordErrorView.setVisibility(View.INVISIBLE);
							confirmMenu.setClickable(true);
						} else {
							passwordErrorView.setVisibility(View.VISIBLE);
							passwordErrorView.setText("请输入验证码");
							confirmMenu.setClickable(false);
						}
					}
				}
			}
		});
		
		TextView validRequstMenu = (TextView) dialog.findViewById(R.id.psw_find_validcode_get_menu);
		validRequstMenu.setOnClickListener(Onclicked(onMenuAction, dialog, (String)validRequstMenu.getTag()));
		
		confirmMenu.setOnClickListener(Onclicked(onMenuAction, dialog, (String)confirmMenu.getTag()));
		
		dialog.getWindow().setAttributes(lp);
		dialog.show();
		return dialog;
	}
	
	/**
	 * Phone binding dialog. With isForce true the Back key is consumed, so the user cannot leave
	 * by pressing Back.
	 */
	public static void showPhoneBindInputDialog(final Context context, final onDialogMenuAction onMenuAction, final boolean isForce) {
		final Dialog dialog = new Dialog(context, R.style.MyDialog);
		dialog.setContentView(R.layout.dialog_acount_bind_input_layout); 
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		dialog.getWindow().setAttributes(lp);
		
		final EditText phoneInputView = (EditText) dialog.findViewById(R.id.phone_inpu_view);
		final TextView phoneErrorView = (TextView) dialog.findViewById(R.id.phone_input_error_view);
		final EditText passwordInputView = (EditText) dialog.findViewById(R.id.password_inpu_view);
		final TextView passwordErrorView = (TextView) dialog.findViewById(R.id.password_input_error_view);
		final DialogMenuView phoneSubmitMenu = (DialogMenuView) dialog.findViewById(R.id.bind_phone_submit_menu);
		
		// The phone field is checked on focus loss; submit needs both this check and
		// passwordValidate to pass.
		phoneInputView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View arg0, boolean gainfacus) {
				if (!gainfacus) {
					String validResult = usernameValidate(phoneInputView.getText().toString());
					if (validResult != null) {
						phoneErrorView.setVisibility(View.VISIBLE);
						phoneErrorView.setText(validResult);
						phoneSubmitMenu.setClickable(false);
					} else {
						phoneErrorView.setVisibility(View.INVISIBLE);
						phoneErrorView.setText("");
						String pswValidResult = passwordValidate(passwordInputView.getText().toString());
						if (pswValidResult != null ) {
							phoneSubmitMenu.setClickable(false);
						} else {
							phoneSubmitMenu.setClickable(true);
						}
					}
				}
			}
		});
		
		// The password field does the same with the roles swapped, so submit ends up clickable
		// only when both fields pass, whichever is left last.
		passwordInputView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View arg0, boolean gainfacus) {
				if (!gainfacus) {
					String validResult = passwordValidate(passwordInputView.getText().toString());
					if (validResult != null) {
						passwordErrorView.setVisibility(View.VISIBLE);
						passwordErrorView.setText(validResult);
						phoneSubmitMenu.setClickable(false);
					} else {
						passwordErrorView.setVisibility(View.INVISIBLE);
						passwordErrorView.setText("");
						String phoneValidResult = usernameValidate(phoneInputView.getText().toString());
						if (phoneValidResult == null) {
							phoneSubmitMenu.setClickable(true);
						} else {
							phoneSubmitMenu.setClickable(false);
						}
					}
				}
			}
		});
		
		TextView clearPhoneMenu = (TextView) dialog.findViewById(R.id.phone_reset_menu);
		// Clearing moves focus back to the field first, so the next focus loss checks the
		// now-empty text.
		clearPhoneMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				phoneInputView.requestFocus();
				phoneInputView.setText("");
			}
		});
		
		TextView clearPswMenu = (TextView) dialog.findViewById(R.id.password_reset_menu);
		clearPswMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				passwordInputView.requestFocus();
				passwordInputView.setText("");
			}
		});
		
		phoneSubmitMenu.setOnClickListener(Onclicked(onMenuAction, dialog, (String)phoneSubmitMenu.getTag()));
		
		// Back is consumed only when isForce is set; otherwise the key is passed on and the
		// dialog's default handling applies.
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {	
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				
				if (keyCode == KeyEvent.KEYCODE_BACK && isForce) {
					return true;
				} else {
					return false;
				}
				
			}
		});
		dialog.show();
	}
	
	/**
	 * Returns null when password is valid, or the message to show. Only the length is checked:
	 * exactly 4 characters, so "abcd" passes and "abc" gets "请输入4位字母数字密码".
	 */
	public static String passwordValidate(String password) {
		String result = null;
		// An empty string gets the "请输入密码" message; a null password throws NullPointerException at
		// length().
		if (password.length() <= 0) {
			result = "请输入密码";
		} else if (password.length() != 4) {
			result = "请输入4位字母数字密码";
		}
		return result;
	}
	
	/**
	 * Returns null when username is valid, or the message to show. It must be exactly 11
	 * characters and start with "1"; other characters are not checked, so "1abcdefghij" passes.
	 */
	public static String usernameValidate(String username) {
		String result = null;
		if (username.length() <= 0) {
			result = "请输入手机号";
		} else if (username.length() != 11) {
			result = "请输入11位手机号";
		} else if (!username.startsWith("1")) {
			result = "请输入正确的手机号";
		}
		return result;
	}
	
	/**
	 * JS mobile payment account dialog. availableFee is shown divided by 100 to two truncated
	 * decimals, so 1234 reads "可用余额：12.34元".
	 */
	public static void showJSMobileAccountDialog(final Context context, final onDialogMenuAction onMenuAction, int availableFee) {
		final Dialog dialog = new Dialog(context, R.style.MyDialog);
		dialog.setContentView(R.layout.dialog_jsmobile_account_confirm_layout); 
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		dialog.getWindow().setAttributes(lp);
		
		final LinearLayout accountInputContainer = (LinearLayout) dialog.findViewById(R.id.js_account_input_container);
		final LinearLayout validInputContainer = (LinearLayout) dialog.findViewById(R.id.js_valid_input_container);
		final EditText phoneView = (EditText) dialog.findViewById(R.id.js_phone_input_view);
		// The phone field is prefilled with the device ID, and jsPayName records it so an
		// unchanged number causes no new balance request.
		phoneView.setText(AppContext.getDeviceID());
		jsPayName = AppContext.getDeviceID();
		
		final TextView avalaibleView = (TextView) dialog.findViewById(R.id.phone_available_maney);
		// integerFormatToFloat with directly false divides by 100 and truncates beyond two
		// decimals.
		avalaibleView.setText("可用余额："+integerFormatToFloat(availableFee, 100, false)+"元");
		final TextView phoneSumitMenu = (TextView) dialog.findViewById(R.id.phone_submit_menu);
		final TextView phoneErrorView = (TextView) dialog.findViewById(R.id.js_phone_error_view);
		
		final EditText validCodeView = (EditText) dialog.findViewById(R.id.js_validcode_input_view);
		TextView validcodeClearMenu = (TextView) dialog.findViewById(R.id.js_validcode_clear_menu);
		final TextView validcodeErrorView = (TextView) dialog.findViewById(R.id.js_validcode_error_view);
		final DialogMenuView orderSubmitMenu = (DialogMenuView) dialog.findViewById(R.id.dialog_menu_js_account_submit_view);
		
		
		validcodeClearMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				validCodeView.setText("");
				validCodeView.requestFocus();
			}
		});
		
		// On focus loss a valid number enables phone submit, and a number that differs from
		// jsPayName asks the activity for its balance.
		phoneView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View arg0, boolean gainfocus) {
				if (!gainfocus) {
					if (usernameValidate(phoneView.getText().toString()) != null) {
						phoneErrorView.setVisibility(View.VISIBLE);
						phoneErrorView.setText(usernameValidate(phoneView.getText().toString()));
						phoneSumitMenu.setClickable(false);
					} else {
						phoneErrorView.setVisibility(View.INVISIBLE);
						phoneErrorView.setText("");
						phoneSumitMenu.setClickable(true);
						// context must be a CommonActivity; jsPayName is updated before the
						// request so leaving the field again with the same number does not repeat
						// it.
						if (!phoneView.getText().toString().equals(jsPayName)) {
							jsPayName = phoneView.getText().toString();
							((CommonActivity)context).getJSMobilePhoneAvailableValue(phoneView.getText().toString(),
									avalaibleView);
						}
					}
				}
			}
		});
		
		
		
		// Order submit becomes clickable only after the code field loses focus holding at least
		// one character.
		validCodeView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View arg0, boolean gainfocus) {
				if (!gainfocus) {
					if (validCodeView.getText().length() <= 0) {
						validcodeErrorView.setVisibility(View.VISIBLE);
						validcodeErrorView.setText("请输入验证码");
						orderSubmitMenu.setClickable(false);
					} else {
						validcodeErrorView.setVisibility(View.INVISIBLE);
						validcodeErrorView.setText("");
						orderSubmitMenu.setClickable(true);
					}
				}
			}
		});
		
		// Order submit starts unclickable, so a code must be entered and left before ordering.
		orderSubmitMenu.setClickable(false);
		phoneSumitMenu.setOnClickListener(Onclicked(onMenuAction, dialog, (String)phoneSumitMenu.getTag()));
		orderSubmitMenu.setOnClickListener(Onclicked(onMenuAction, dialog, (String)orderSubmitMenu.getTag()));
		phoneSumitMenu.requestFocus();
		dialog.show();
	}
	
	/**
	 * Full-screen phone input for a forgotten password; submit is enabled when the number passes
	 * usernameValidate on focus loss.
	 */
	public static void showPswForgetDialog(final Context context, final onDialogMenuAction onMenuAction) {
		final Dialog dialog = new Dialog(context, R.style.MyDialog);
		dialog.setContentView(R.layout.dialog_phone_input_layout); 
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.height = WindowManager.LayoutParams.FILL_PARENT;
		lp.width = WindowManager.LayoutParams.FILL_PARENT;
		dialog.getWindow().setAttributes(lp);
		
		final EditText phoneView = (EditText) dialog.findViewById(R.id.phone_input_view);
		TextView resetMenu = (TextView) dialog.findViewById(R.id.phone_reset_menu);
		final TextView phoneErrorView = (TextView) dialog.findViewById(R.id.phone_input_error_view);
		final DialogMenuView submitMenu = (DialogMenuView) dialog.findViewById(R.id.psw_forget_phone_submit_menu);
		
		submitMenu.setOnClickListener(Onclicked(onMenuAction, dialog, (String)submitMenu.getTag()));
		
		resetMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				phoneView.setText("");
				phoneView.requestFocus();
			}
		});
		
		// Invalid numbers show the usernameValidate message and disable submit; valid ones hide it
		// and enable submit.
		phoneView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View arg0, boolean gainfocus) {
				if (!gainfocus) {
					if (usernameValidate(phoneView.getText().toString()) != null) {
						phoneErrorView.setVisibility(View.VISIBLE);
						phoneErrorView.setText(usernameValidate(phoneView.getText().toString()));
						submitMenu.setClickable(false);
					} else {
						phoneErrorView.setVisibility(View.INVISIBLE);
						submitMenu.setClickable(true);
					}
				}
			}
			
		});
		
		dialog.show();
	}

}
