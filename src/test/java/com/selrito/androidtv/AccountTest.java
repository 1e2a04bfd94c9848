/*
 * Drives the account flows end to end through the real dialogs against the portal server that
 * AppTestBase starts. Each test opens program 101's detail page and clicks a menu that needs an
 * account. It finds each dialog by an id or text it holds, types into its fields, and checks the
 * prompts, the session kept in AppContext and the account saved by ConfigUtility. Server-side
 * accounts are made with the app's own register and login calls, and validation codes are read
 * back from the portal.
 */
package com.selrito.androidtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.selrito.androidtv.activity.ProgramDetailActivity;
import com.selrito.androidtv.entity.AccountData;
import com.selrito.androidtv.util.CommonUtility;
import com.selrito.androidtv.util.ConfigUtility;
import com.syvivel.training.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowInstrumentation;

import java.util.concurrent.Callable;

/** Login, register and appeal, forgotten password, phone binding. */
public class AccountTest extends AppTestBase {
    /**
     * An 11-digit phone that most tests register first; the register and bind flows then reuse it
     * to reach the already-used path.
     */
    private static final String PHONE = "13800138000";

    @Test
    public void loginFromDetailKeepsAccountAndLogsInAtNextStart() {
        // The account is registered directly, so only login is exercised in the dialog.
        String userId = account(PHONE, "1234");
        ProgramDetailActivity detail = detail();
        // The favourite menu needs a member, so an anonymous session gets the login dialog.
        detail.findViewById(R.id.program_favorite_menu).performClick();
        Dialog login = dialog(R.id.btnLogin);
        // The checks run in the order shown: empty fields first, then the 11-digit phone, then the
        // 4-digit password, then the server's answer; each input fails exactly one of them.
        assertEquals("用户名密码不能为空", submitLogin(login, "", ""));
        assertEquals("请输入11位正确手机号", submitLogin(login, "1380013800", "1234"));
        assertEquals("请输入4位正确密码", submitLogin(login, PHONE, "12"));
        assertEquals("用户名或密码错误", submitLogin(login, PHONE, "4321"));
        submitLogin(login, PHONE, "1234");
        assertFalse(login.isShowing());
        assertEquals(userId, AppContext.getsUserID());
        assertNotNull(AppContext.getsToken());
        AccountData saved = ConfigUtility.readCurrentUserAccount(detail);
        assertEquals(PHONE, saved.getUserName());
        // The saved password is the MD5 digest, the same form the login call sends.
        assertEquals(CommonUtility.generateMd5("1234"), saved.getPassword());
        assertTrue(saved.isAutoLogin());

        // next start (a new process: no session yet): the remembered account logs in by itself
        AppContext.setsToken(null);
        AppContext.setsUserID(null);
        AppContext.setAnon(true);
        // The session was cleared just above, so only the saved account with auto-login can bring
        // the token back here.
        startMain();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return AppContext.getsToken() != null;
            }
        });
        assertEquals(userId, AppContext.getsUserID());
        assertFalse(AppContext.isAnon());
    }

    @Test
    public void registerNeedsAgreementThenLogsIn() {
        ProgramDetailActivity detail = detail();
        detail.findViewById(R.id.program_favorite_menu).performClick();
        Dialog login = dialog(R.id.btnLogin);
        login.findViewById(R.id.btn_register).performClick();
        Dialog register = dialog(R.id.register_submit_menu);
        CheckBox agree = (CheckBox) register.findViewById(R.id.person_register_agreement_checkBox);
        // Answering yes ticks the agreement box and answering no unticks it, so the box follows
        // the last answer.
        agreement(register, R.id.dialog_menu_yes_view);
        assertTrue(agree.isChecked());
        agreement(register, R.id.dialog_menu_no_view);
        assertFalse(agree.isChecked());
        type(register, R.id.etUserName, "13900139000");
        type(register, R.id.etPwd, "5678");
        register.findViewById(R.id.register_submit_menu).performClick();
        // Submitting without agreement shows a prompt and leaves the register dialog open with its
        // input.
        assertEquals("请先阅读并同意用户协议！", prompt());
        assertTrue(register.isShowing());

        agreement(register, R.id.dialog_menu_yes_view);
        register.findViewById(R.id.register_submit_menu).performClick();
        waitGone(register);
        assertNotNull(AppContext.getsToken());
        assertFalse(AppContext.isAnon());
        AccountData saved = ConfigUtility.readCurrentUserAccount(detail);
        assertEquals("13900139000", saved.getUserName());
        assertTrue(saved.isAutoLogin());
        // Logging in again with the same phone and digest returns the session's user id, which
        // shows the account exists on the server.
        assertEquals(AppContext.getsUserID(), AppContext.getInstance()
                .userLogin("13900139000", CommonUtility.generateMd5("5678")).getUserID());
    }

    @Test
    public void registerUsedPhoneAppealsWithValidationCode() {
        account(PHONE, "1234");
        ProgramDetailActivity detail = detail();
        detail.findViewById(R.id.program_favorite_menu).performClick();
        Dialog login = dialog(R.id.btnLogin);
        login.findViewById(R.id.btn_register).performClick();
        Dialog register = dialog(R.id.register_submit_menu);
        agreement(register, R.id.dialog_menu_yes_view);
        type(register, R.id.etUserName, PHONE);
        type(register, R.id.etPwd, "5678");
        register.findViewById(R.id.register_submit_menu).performClick();
        // A used phone closes the register dialog and opens the already-exists dialog instead of
        // registering.
        Dialog exists = dialog(R.id.dialog_menu_to_confirm_view);
        assertFalse(register.isShowing());
        exists.findViewById(R.id.dialog_menu_to_confirm_view).performClick();
        final Dialog appeal = dialog(R.id.dialog_appeal_confirm_view);
        assertEquals("验证码已发送至" + PHONE + ",请查收短信", text(appeal, R.id.validcode_send_notice));
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Waits until the get-code menu shows a two-character text starting with 8, such
                // as 89, which the app sets after sending the code.
                return text(appeal, R.id.appeal_validcode_get_menu).matches("8\\d");
            }
        });
        // The code the server sent is read back from the portal, as a user would read the SMS.
        type(appeal, R.id.validcode_input_view, portal.validationCode(PHONE));
        type(appeal, R.id.appeal_new_password_input_view, "5678");
        appeal.findViewById(R.id.dialog_appeal_confirm_view).performClick();
        assertEquals(detail.getString(R.string.person_appeal_success), prompt());
        assertFalse(appeal.isShowing());
        assertFalse(AppContext.isAnon());
        // The appeal replaces the password both on the server and in the saved account, and leaves
        // the device logged in as that member.
        assertEquals(CommonUtility.generateMd5("5678"), ConfigUtility.readCurrentUserAccount(detail).getPassword());
        assertEquals(AppContext.getsUserID(), AppContext.getInstance()
                .userLogin(PHONE, CommonUtility.generateMd5("5678")).getUserID());
    }

    @Test
    public void forgottenPasswordIsResetWithValidationCode() {
        account(PHONE, "1234");
        ProgramDetailActivity detail = detail();
        detail.findViewById(R.id.program_favorite_menu).performClick();
        Dialog login = dialog(R.id.btnLogin);
        login.findViewById(R.id.password_forget_menu).performClick();
        Dialog phone = dialog(R.id.psw_forget_phone_submit_menu);
        type(phone, R.id.phone_input_view, PHONE);
        phone.findViewById(R.id.psw_forget_phone_submit_menu).performClick();
        Dialog reset = dialog(R.id.dialog_psw_find_confirm_view);
        assertFalse(phone.isShowing());
        type(reset, R.id.find_validcode_input_view, portal.validationCode(PHONE));
        EditText password = (EditText) reset.findViewById(R.id.find_new_password_input_view);
        password.setText("56");
        // The password field is checked when it loses focus, so focus is moved into it and then
        // out to the code field to trigger the check.
        password.requestFocus();
        reset.findViewById(R.id.find_validcode_input_view).requestFocus();
        assertEquals("需4位密码", text(reset, R.id.find_new_password_error_view));
        View confirm = reset.findViewById(R.id.dialog_psw_find_confirm_view);
        // While the check fails, the confirm button is not clickable, so a click would do nothing.
        assertFalse(confirm.isClickable());
        password.setText("5678");
        password.requestFocus();
        reset.findViewById(R.id.find_validcode_input_view).requestFocus();
        assertTrue(confirm.isClickable());
        // away to another screen and back: the pause stopped the code's countdown
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(detail);
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(detail);
        confirm.performClick();
        assertEquals(detail.getString(R.string.person_find_psw_success), prompt());
        assertNotNull(AppContext.getsToken());
        assertFalse(AppContext.isAnon());
        assertEquals(CommonUtility.generateMd5("5678"), ConfigUtility.readCurrentUserAccount(detail).getPassword());
        // The old digest is now refused with -1 and the new one accepted with 0.
        assertEquals(-1, AppContext.getInstance().userLogin(PHONE, CommonUtility.generateMd5("1234")).getReturnCode());
        assertEquals(0, AppContext.getInstance().userLogin(PHONE, CommonUtility.generateMd5("5678")).getReturnCode());
    }

    @Test
    public void anonymousQrPurchaseBindsPhone() throws Exception {
        account(PHONE, "1234");
        ProgramDetailActivity detail = detail();
        detail.findViewById(R.id.program_order_menu).performClick();
        // The order menu shows a product dialog; clicking its theme view leads to the scan-to-pay
        // dialog.
        dialog(R.id.dialog_menu_theme_view).findViewById(R.id.dialog_menu_theme_view).performClick();
        Dialog pay = dialog(R.id.scan_pay_finished_menu);
        // The session is still anonymous at payment, and its user id is the device's own; it is
        // kept to check what binding does with it.
        assertTrue(AppContext.isAnon());
        String deviceUserId = AppContext.getsUserID();
        // Marks this device's order as paid on the portal before the user presses finished.
        portal.qrPaid(AppContext.getDeviceID(), "4", "30");
        pay.findViewById(R.id.scan_pay_finished_menu).performClick();
        Dialog bind = dialog(R.id.bind_phone_submit_menu);
        // Back does not close the bind dialog, so a phone must be bound.
        bind.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(bind.isShowing());

        type(bind, R.id.phone_inpu_view, PHONE);
        type(bind, R.id.password_inpu_view, "4321");
        bind.findViewById(R.id.bind_phone_submit_menu).performClick();
        // An existing phone with a wrong password is refused in a prompt; closing that prompt with
        // Back returns to the still-open bind dialog.
        Dialog wrong = dialog(R.id.diglog_content_view);
        assertEquals("您想要绑定的账号为已有账号，请输入正确的密码！", text(wrong, R.id.diglog_content_view));
        wrong.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(bind.isShowing());

        type(bind, R.id.phone_inpu_view, "13900139000");
        type(bind, R.id.password_inpu_view, "5678");
        bind.findViewById(R.id.bind_phone_submit_menu).performClick();
        assertEquals("您已订购并注册成功！\n您的会员号为13900139000。", prompt());
        assertFalse(bind.isShowing());
        AccountData saved = ConfigUtility.readCurrentUserAccount(detail);
        assertEquals("13900139000", saved.getUserName());
        assertEquals(CommonUtility.generateMd5("5678"), saved.getPassword());
        // The new member's user id equals the device's, so binding attaches the phone to the
        // device user rather than creating another user.
        assertEquals(deviceUserId, AppContext.getInstance()
                .userLogin("13900139000", CommonUtility.generateMd5("5678")).getUserID());
    }

    @Test
    public void portalDownGivesNetworkPrompt() {
        ProgramDetailActivity detail = detail();
        // The server is stopped after the page has loaded, so only the account requests fail.
        portal.stop();
        detail.findViewById(R.id.program_favorite_menu).performClick();
        Dialog login = dialog(R.id.btnLogin);
        // Login and register both give the same network prompt and keep their dialogs open, with
        // no token set.
        assertEquals("网络连接异常，请检查网络连接", submitLogin(login, PHONE, "1234"));
        assertTrue(login.isShowing());
        assertEquals(null, AppContext.getsToken());
        login.findViewById(R.id.btn_register).performClick();
        Dialog register = dialog(R.id.register_submit_menu);
        agreement(register, R.id.dialog_menu_yes_view);
        type(register, R.id.etUserName, PHONE);
        type(register, R.id.etPwd, "1234");
        register.findViewById(R.id.register_submit_menu).performClick();
        assertEquals("网络连接异常，请检查网络连接", prompt());
        assertTrue(register.isShowing());
    }

    /** A member account made with the app's own register call; gives its user id. */
    private String account(String phone, String password) {
        // The password goes to the server as its MD5 digest, the form the dialogs send.
        return AppContext.getInstance().userDirRegister(phone, CommonUtility.generateMd5(password)).getUserID();
    }

    /** The detail page of program 101, opened after the home page the way the app starts. */
    private ProgramDetailActivity detail() {
        startMain();
        // Program 101 must exist on the portal; the wait ends when its name is shown, which means
        // the detail request has been handled.
        final ProgramDetailActivity detail = start(ProgramDetailActivity.class,
                new Intent().putExtra("program_id", "101"));
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return text(detail.getWindow().getDecorView(), R.id.program_name_view).length() > 0;
            }
        });
        return detail;
    }

    /** Opens the agreement from the register dialog and answers it. */
    private void agreement(Dialog register, int answer) {
        register.findViewById(R.id.agreement_open_menu).performClick();
        // The agreement dialog is found by the answer's id, which only that dialog has.
        Dialog agreement = dialog(answer);
        agreement.findViewById(answer).performClick();
        assertFalse(agreement.isShowing());
    }

    private void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    private void waitGone(final Dialog dialog) {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !dialog.isShowing();
            }
        });
    }

    /** Types the pair, clicks login and gives the error line once the answer is in. */
    private String submitLogin(final Dialog login, String phone, String password) {
        type(login, R.id.etUserName, phone);
        type(login, R.id.etPwd, password);
        ((TextView) login.findViewById(R.id.tv_login_error)).setText("");
        // The error line was cleared just above, so a message from an earlier attempt cannot end
        // the wait at once.
        login.findViewById(R.id.btnLogin).performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The wait ends on an error line or on the dialog closing, which a successful
                // login does; in that case an empty string is returned.
                return text(login, R.id.tv_login_error).length() > 0 || !login.isShowing();
            }
        });
        return text(login, R.id.tv_login_error);
    }
}
