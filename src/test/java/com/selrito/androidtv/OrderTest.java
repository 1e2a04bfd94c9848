/*
 * Drives ordering end to end with Robolectric: OrderActivity and ProgramDetailActivity open a
 * package dialog, the package dialog opens a pay dialog with QR tabs and a score tab, and paying
 * or failing ends in a result dialog found through the base class's dialog lookups. Every activity
 * is built through open(), which records its controller in controllers; pauseActivities pauses
 * them all after each test. The channel ID and the setYunOSTV flag, set before the page is opened,
 * select which order dialogs appear. Scores and QR payments are fed in on the portal with
 * giveScore and qrPaid, and the tests check the resulting score and order state on AppContext.
 */
package com.selrito.androidtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selrito.androidtv.activity.MainActivity;
import com.selrito.androidtv.activity.OrderActivity;
import com.selrito.androidtv.activity.OrderHistoryActivity;
import com.selrito.androidtv.activity.ProgramDetailActivity;
import com.selrito.androidtv.entity.AccountData;
import com.selrito.androidtv.util.CommonUtility;
import com.selrito.androidtv.util.ConfigUtility;
import com.selrito.androidtv.widget.ProductPakageView;
import com.syvivel.training.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/** Ordering, pay by score, order history and the channel/device pay dialogs. */
public class OrderTest extends AppTestBase {
    /**
     * Filled by open(); read only by pauseActivities after each test.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<ActivityController<?>>();

    @Test
    public void orderingShowsPackagesQrCodesAndPaysOnceBillingReports() throws Exception {
        // The order page is opened first, and the user is registered afterwards so the program
        // detail below is opened under that token.
        OrderActivity order = orderPage();
        AppContext.setsToken(AppContext.getInstance().userDirRegister("13800138000",
                CommonUtility.generateMd5("1234")).getToken());
        ProgramDetailActivity detail = detail("101");
        detail.findViewById(R.id.program_order_menu).performClick();
        Dialog packages = dialog(R.id.dialog_menu_theme_view);
        assertEquals("瑜伽专区", text(packages, R.id.theme_title_text));
        // Choosing the themed package opens the pay dialog with its first QR tab selected.
        packages.findViewById(R.id.dialog_menu_theme_view).performClick();
        Dialog pay = dialog(R.id.menu_alipay_tab_view);
        assertTrue(pay.findViewById(R.id.menu_alipay_tab_view).isSelected());
        qrCodes(pay, R.id.first_alipay_image, R.id.second_alipay_image);
        // Pressing the finished button before any payment is reported gives the failure dialog,
        // which back then closes.
        pay.findViewById(R.id.scan_pay_finished_menu).performClick();
        back(dialog(order.getString(R.string.dialog_order_aliyun_failed)));

        assertEquals("瑜伽专区", text(order, R.id.person_product_package_1, R.id.theme_package_name));
        assertEquals("全部专区超值套餐", text(order, R.id.person_product_package_17, R.id.theme_package_name));
        // Package 17 goes to a confirm dialog; backing out asks whether to cancel, and the cancel
        // button there ends the flow.
        order.findViewById(R.id.person_product_package_17).performClick();
        Dialog main = dialog(R.id.dialog_menu_confirm_view);
        assertEquals("全部专区超值套餐", text(main, R.id.family_title_text));
        back(main);
        dialog(order.getString(R.string.dialog_order_cancel)).findViewById(R.id.dialog_menu_cancel_view).performClick();

        // Package 1 shows the themed offer with package 17's title beside it; backing out and
        // confirming leads to a package dialog whose themed item opens pay.
        order.findViewById(R.id.person_product_package_1).performClick();
        packages = dialog(R.id.dialog_menu_theme_view);
        assertEquals("全部专区超值套餐", text(packages, R.id.family_title_text));
        back(packages);
        dialog(order.getString(R.string.dialog_order_cancel)).findViewById(R.id.dialog_menu_confirm_view).performClick();
        dialog(R.id.dialog_menu_theme_view).findViewById(R.id.dialog_menu_theme_view).performClick();

        pay = dialog(R.id.menu_alipay_tab_view);
        qrCodes(pay, R.id.first_alipay_image, R.id.second_alipay_image);
        // score pay pressed before the member score has come back: not known, so not enough
        pay.findViewById(R.id.menu_score_pay_tab_view).performClick();
        pay.findViewById(R.id.pay_by_score_type1).performClick();
        assertEquals(View.VISIBLE, pay.findViewById(R.id.lack_score_error_view).getVisibility());
        pay.findViewById(R.id.menu_wechat_pay_tab_view).performClick();
        assertTrue(pay.findViewById(R.id.menu_wechat_pay_tab_view).isSelected());
        qrCodes(pay, R.id.first_wechat_image, R.id.second_wechat_image);
        // Back on the pay dialog asks whether to leave; confirming brings up the finished-button
        // dialog, which again fails without a payment.
        back(pay);
        dialog(order.getString(R.string.dialog_order_exit)).findViewById(R.id.dialog_menu_confirm_view).performClick();
        dialog(R.id.scan_pay_finished_menu).findViewById(R.id.scan_pay_finished_menu).performClick();
        back(dialog(order.getString(R.string.dialog_order_aliyun_failed)));

        // the billing service reports the QR payment: 支付完成 finds it
        detail.findViewById(R.id.program_order_menu).performClick();
        dialog(R.id.dialog_menu_theme_view).findViewById(R.id.dialog_menu_theme_view).performClick();
        pay = dialog(R.id.scan_pay_finished_menu);
        // The payment is reported for the registered user, package "4" and 30 days before the
        // finished button is pressed, so this time it succeeds and the menu reads as ordered.
        portal.qrPaid("13800138000", "4", "30");
        pay.findViewById(R.id.scan_pay_finished_menu).performClick();
        dialog(detail.getString(R.string.dialog_order_success));
        assertEquals("已订购", text(detail, R.id.program_order_menu, R.id.menu_text));
    }

    @Test
    public void payByScoreRecordsOrderAndGivesPermission() {
        startMain();
        final ProgramDetailActivity detail = detail("101");
        detail.findViewById(R.id.program_order_menu).performClick();
        dialog(R.id.dialog_menu_theme_view).findViewById(R.id.dialog_menu_theme_view).performClick();
        // one score short of the year's price, 79.99
        portal.giveScore(AppContext.getDeviceID(), 7998);
        final Dialog pay = dialog(R.id.menu_score_pay_tab_view);
        pay.findViewById(R.id.menu_score_pay_tab_view).performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The score shows as a float with its unit, so 7998 appears as "7998.0学币".
                return text(pay, R.id.pay_dialog_user_score_view).equals("7998.0学币");
            }
        });
        // The second score type costs more than 7998, so it shows the error; the first type is
        // cheap enough and pays.
        pay.findViewById(R.id.pay_by_score_type2).performClick();
        assertEquals(View.VISIBLE, pay.findViewById(R.id.lack_score_error_view).getVisibility());
        pay.findViewById(R.id.pay_by_score_type1).performClick();
        dialog(detail.getString(R.string.dialog_order_success));
        assertEquals("已订购", text(detail, R.id.program_order_menu, R.id.menu_text));
        assertFalse(detail.findViewById(R.id.hint_free_view).isShown());

        // The first type costs 1000: 7998 − 1000 = 6998 remains.
        assertEquals(6998.0, AppContext.getInstance().getMemberUserInfo().getAvailableScore(), 0);
        // Another program shows as ordered without its own payment.
        assertEquals("已订购", text(detail("102"), R.id.program_order_menu, R.id.menu_text));
        // the last pay type (score) picks the pay dialog's second tab next time
        detail("202").findViewById(R.id.program_order_menu).performClick();
        dialog(R.id.dialog_menu_theme_view).findViewById(R.id.dialog_menu_theme_view).performClick();
        assertTrue(dialog(R.id.menu_wechat_pay_tab_view).findViewById(R.id.menu_wechat_pay_tab_view).isSelected());
    }

    @Test
    public void orderHistoryGroupsByMonthRenewsAndOpensTopic() throws Exception {
        MainActivity main = home();
        AppContext ac = AppContext.getInstance();
        // A token is taken from the package data call so payByScore below can run directly on
        // AppContext.
        AppContext.setsToken(ac.getAllProductPackageData().getToken());
        portal.giveScore(AppContext.getDeviceID(), 4500);
        // Return code 0 means the pay succeeded; 4500 − 1000 − 3000 leaves the 500 checked further
        // down.
        assertEquals(0, ac.payByScore("4", "30", 1000).getReturnCode());
        assertEquals(0, ac.payByScore("2", "30", 3000).getReturnCode());

        main.findViewById(R.id.nav_person).performClick();
        waitUntil(visible(main, R.id.person_order_history));
        main.findViewById(R.id.person_order_history).performClick();
        // Peeked, not taken, so open() can still find it, and kept to hand the history's result
        // back to main later.
        Intent intent = shadowOf(main).peekNextStartedActivityForResult().intent;
        final OrderHistoryActivity history = open(main, OrderHistoryActivity.class);
        final View list = history.findViewById(R.id.order_history_list_container);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ((ViewGroup) list).getChildCount() == 2;
            }
        });
        // The list is newest first: the later order is at index 0.
        View newest = ((ViewGroup) list).getChildAt(0);
        View older = ((ViewGroup) list).getChildAt(1);
        assertEquals("全部专区超值套餐", text(newest, R.id.theme_package_name));
        assertEquals("瑜伽专区", text(older, R.id.theme_package_name));
        // The month mark shows only on the first item of a month group.
        assertTrue(newest.findViewById(R.id.time_zone_token_mouth).isShown());
        assertFalse(older.findViewById(R.id.time_zone_token_mouth).isShown());
        // an order valid until today is not shown as run out
        assertFalse(CommonUtility.isOutOfDate(new SimpleDateFormat("yyyy.MM.dd").format(new Date())));
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return text(history, R.id.person_member_account_score).equals("500.0");
            }
        });

        // Renewing the older order opens its package dialog; backing out of pay asks whether to
        // leave, and cancelling closes only that prompt.
        older.findViewById(R.id.order_menu).performClick();
        Dialog packages = dialog(R.id.dialog_menu_theme_view);
        assertEquals("瑜伽专区", text(packages, R.id.theme_title_text));
        packages.findViewById(R.id.dialog_menu_theme_view).performClick();
        back(dialog(R.id.scan_pay_finished_menu));
        Dialog quit = dialog(history.getString(R.string.dialog_order_exit));
        quit.findViewById(R.id.dialog_menu_cancel_view).performClick();
        assertFalse(quit.isShowing());
        // A second renew offers login, and logging in with empty fields is refused with a prompt.
        older.findViewById(R.id.order_menu).performClick();
        dialog(R.id.dialog_menu_login_view).findViewById(R.id.dialog_menu_login_view).performClick();
        dialog(R.id.btnLogin).findViewById(R.id.btnLogin).performClick();
        dialog("用户名密码不能为空");
        // The item image finishes the history with a result, which is handed to main by hand; main
        // then shows the ordered topic's content.
        older.findViewById(R.id.order_history_item_image_bottom).performClick();
        assertTrue(history.isFinishing());
        shadowOf(main).receiveResult(intent, shadowOf(history).getResultCode(), shadowOf(history).getResultIntent());
        waitUntil(texts(main, "晨起唤醒瑜伽"));
    }

    @Test
    public void jsMobileChannelHasNoTicketAndFailsOrder() {
        // Channel 1052 has to be set before the order page opens.
        AppContext.getInstance().setChannelID("1052");
        // a remembered account is not logged in: this channel signs in by SSO, which has no ticket
        AccountData saved = ConfigUtility.readCurrentUserAccount(AppContext.getInstance());
        saved.setUserName(AppContext.getDeviceID());
        saved.setPassword(CommonUtility.generateMd5("1111"));
        saved.setAutoLogin(true);
        ConfigUtility.saveCurrentUserAccount(AppContext.getInstance(), saved);
        OrderActivity order = orderPage();
        // Neither a channel user ID nor a token exists despite the saved auto-login account.
        assertNull(AppContext.getJsMobileUserID());
        assertNull(AppContext.getsToken());
        order.findViewById(R.id.person_product_package_1).performClick();
        Dialog packages = dialog(R.id.dialog_menu_theme_view);
        // The package dialog hides its login item on this channel.
        assertFalse(packages.findViewById(R.id.dialog_menu_login_view).isShown());
        packages.findViewById(R.id.dialog_menu_theme_view).performClick();
        Dialog js = dialog(R.id.js_first_type_container);
        assertEquals("￥10.0/30天", text(js, R.id.first_type_desc));
        js.findViewById(R.id.js_first_type_container).performClick();
        Dialog account = dialog(R.id.phone_submit_menu);
        // The balance shown is 0.0 yuan, so submitting fails.
        assertEquals("可用余额：0.0元", text(account, R.id.phone_available_maney));
        // a balance of 29 fen shows in yuan as 0.29
        assertEquals(0.29f, CommonUtility.integerFormatToFloat(29, 100, false), 0);
        account.findViewById(R.id.phone_submit_menu).performClick();
        dialog("订购失败");
    }

    @Test
    public void tianweiChannelSendsOrderToPortal() {
        // Channel 1008 replaces the pay dialogs with its own order dialog.
        AppContext.getInstance().setChannelID("1008");
        OrderActivity order = orderPage();
        order.findViewById(R.id.person_product_package_1).performClick();
        Dialog tianwei = dialog(R.id.tianwei_order_bt_sure);
        assertEquals("包月10.0元/月", text(tianwei, R.id.tianwei_order_bt_single_program));
        // Confirming with nothing selected only shows a toast; the page must be clicked again for
        // a new dialog.
        tianwei.findViewById(R.id.tianwei_order_bt_sure).performClick();
        assertEquals("请先选中一个产品", ShadowToast.getTextOfLatestToast());
        order.findViewById(R.id.person_product_package_1).performClick();
        tianwei = dialog(R.id.tianwei_order_bt_sure);
        tianwei.findViewById(R.id.tianwei_order_bt_single_program).performClick();
        tianwei.findViewById(R.id.tianwei_order_bt_sure).performClick();
        dialog("订购请求已收到（瑜伽专区，30天）");

        // Package 17 uses a separate larger dialog with its own confirm button.
        order.findViewById(R.id.person_product_package_17).performClick();
        dialog(R.id.tianwei_big_order_bt_sure).findViewById(R.id.tianwei_big_order_bt_sure).performClick();
        dialog("订购请求已收到（全部专区超值套餐，30天）");
    }

    @Test
    public void yunOsAliDialogPaysWithScoreOrEndsUnpaid() {
        // With this flag set the package dialog leads to its own pay dialog with price types.
        AppContext.setYunOSTV(true);
        final OrderActivity order = orderPage();
        portal.giveScore(AppContext.getDeviceID(), 1500);
        order.findViewById(R.id.person_product_package_1).performClick();
        dialog(R.id.dialog_menu_theme_view).findViewById(R.id.dialog_menu_theme_view).performClick();
        final Dialog ali = dialog(R.id.first_type_container);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return text(ali, R.id.pay_dialog_user_score_view).equals("1500.0");
            }
        });
        // Picking the first type before choosing the score tab only starts an order: an order ID
        // appears, yet the dialog stays, the user stays anonymous and no order is recorded.
        ali.findViewById(R.id.first_type_container).performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return order.currentAliOrderID != null;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ali.isShowing() && AppContext.isAnon());
        assertNull(AppContext.getInstance().getAccountData().getUserName());
        assertTrue(AppContext.getInstance().getOrderRecordData().getOrderList().isEmpty());

        // On the score tab the first type costs 1000 per 30 days, the second more than 1500;
        // paying the first leaves 1500 − 1000 = 500.
        ali.findViewById(R.id.menu_score_pay_tab_view).performClick();
        assertEquals("1000学币/30天", text(ali, R.id.first_type_desc));
        ali.findViewById(R.id.second_type_container).performClick();
        assertEquals(View.VISIBLE, ali.findViewById(R.id.ali_lack_score_error_view).getVisibility());
        ali.findViewById(R.id.first_type_container).performClick();
        dialog(order.getString(R.string.dialog_order_success));
        assertEquals(500.0, AppContext.getInstance().getMemberUserInfo().getAvailableScore(), 0);
    }

    @Test
    public void expiredTokenIsClearedAndPortalDownGivesNetworkPrompt() {
        home();
        // An expired token makes the order page show the login-expired prompt and clears the
        // token.
        AppContext.setsToken("expired");
        open(OrderActivity.class);
        dialog("登录已过期，请重新登录");
        assertNull(AppContext.getsToken());

        // With the portal stopped the same page gives the network prompt instead.
        portal.stop();
        open(OrderActivity.class);
        dialog("网络连接异常，请检查网络连接");
    }

    /** The home page (topic 16) once loaded: its progress dialog holds the keys until then. */
    private MainActivity home() {
        MainActivity main = startMain();
        // The first program title appearing shows loading is done.
        waitUntil(texts(main, "办公软件速成"));
        return main;
    }

    /** The order page as the discovery page opens it, once its 17 packages are shown. */
    private OrderActivity orderPage() {
        MainActivity main = home();
        main.findViewById(R.id.nav_info).performClick();
        // The order item appears only once the discovery tab is shown.
        waitUntil(visible(main, R.id.discovery_order));
        main.findViewById(R.id.discovery_order).performClick();
        OrderActivity order = open(main, OrderActivity.class);
        final ProductPakageView last = (ProductPakageView) order.findViewById(R.id.person_product_package_17);
        // The last package's data arrives last, so waiting for it covers all 17.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return last.getItemData() != null;
            }
        });
        return order;
    }

    private ProgramDetailActivity detail(String programID) {
        Intent intent = new Intent(AppContext.getInstance(), ProgramDetailActivity.class).putExtra("program_id", programID);
        final ProgramDetailActivity detail = open(ProgramDetailActivity.class, intent);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The detail counts as loaded once its video list has children.
                return ((ViewGroup) detail.findViewById(R.id.program_video_list)).getChildCount() > 0;
            }
        });
        return detail;
    }

    /** The activity that the given one started last, of the given class, started and resumed. */
    private <T extends Activity> T open(Activity from, Class<T> cls) {
        return open(cls, startedOf(from, cls));
    }

    private <T extends Activity> T open(Class<T> cls) {
        return open(cls, new Intent(AppContext.getInstance(), cls));
    }

    private <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup() creates, starts and resumes the activity; its controller is kept for pausing
        // after the test.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    /** Waits until the pay dialog's two QR image views show their codes. */
    private void qrCodes(final Dialog pay, final int first, final int second) {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Both images must have a drawable; either one alone does not end the wait.
                return ((ImageView) pay.findViewById(first)).getDrawable() != null
                        && ((ImageView) pay.findViewById(second)).getDrawable() != null;
            }
        });
    }

    private static void back(Dialog dialog) {
        // Only the up event is sent; the dialogs here act on it without a down event.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(Activity activity, int parent, int id) {
        return text(activity.findViewById(parent), id);
    }

    /**
     * Returns a condition for waitUntil rather than a value, so the text is searched afresh on
     * each poll.
     */
    private static Callable<Boolean> texts(final Activity activity, final String text) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return texts(activity.getWindow().getDecorView()).contains(text);
            }
        };
    }

    private static Callable<Boolean> visible(final Activity activity, final int id) {
        return new Callable<Boolean>() {
            public Boolean call() {
                View view = activity.findViewById(id);
                // A missing view counts as not shown instead of throwing.
                return view != null && view.isShown();
            }
        };
    }

    /** Pausing ends the order polling that a pay dialog starts. */
    @After
    public void pauseActivities() {
        // Every recorded controller is paused, including activities already covered by later ones.
        for (ActivityController<?> controller : controllers) {
            controller.pause();
        }
    }
}
