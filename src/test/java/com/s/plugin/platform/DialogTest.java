/*
 * Robolectric tests that open the SDK's login dialog through wrapper.doLogin and drive its panels
 * by view-id name: account, phone code, quick register, forgot password, captcha and the agreement
 * tick. Notices raised on a click are checked right away, while results that need the fake server
 * are polled with await. Outcomes are read from the sub-account WebView's last loaded URL, the
 * recorded login events, EventBus registration and the started intents.
 */
package com.s.plugin.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.game.sdk.dialog.LoginDialog;
import com.game.sdk.utils.PreferenceManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

/** The login dialog's panels, driven through its views. */
@RunWith(RobolectricTestRunner.class)
public class DialogTest extends SdkTestBase {
    /**
     * Starts the game with "1", asks for a login and waits for the dialog, so each test that uses
     * this begins on the dialog's first panel.
     */
    private void open() throws Exception {
        startGame("1");
        wrapper.doLogin();
        awaitDialog();
    }

    private void awaitToast(String text) throws Exception {
        // Polls for an exact match on the latest toast. It is used for notices that come after a
        // server round trip, not for those shown synchronously on a click.
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private void awaitShown(String id) throws Exception {
        await(() -> view(id).getVisibility() == View.VISIBLE);
    }

    private String text(String id) {
        return this.<TextView>view(id).getText().toString();
    }

    private String subPage() {
        // The URL last loaded into the sub-account page. Its query carries username= for the
        // account that just logged in.
        return shadowOf((WebView) view("trumbet_webview")).getLastLoadedUrl();
    }

    @Test
    public void accountWithDefaultSubAccountLogsStraightIn() throws Exception {
        startGame("1");
        loginWithDialog("1");
        // Clearing the stored name makes this doLogin open the dialog instead of finishing
        // silently.
        PreferenceManager.getInstance().setUserName("");
        Thread.sleep(2000);
        wrapper.doLogin();
        awaitDialog();
        LoginDialog shown = dialog();
        click("rel_account");
        accountLogin("player01", "secret1");
        // Expects 2 because events is not cleared in between: one login comes from loginWithDialog
        // and one from this dialog login.
        await(() -> Collections.frequency(events, "login:player01_1") == 2);
        assertNull(dialog());
        // The closed dialog must also have left EventBus, so it receives no later posts.
        assertFalse(EventBus.getDefault().isRegistered(shown));
    }

    /** Agreement unticked, empty field, bad phone number, name length: each stops with its notice. */
    @Test
    public void noticesStopBadInput() throws Exception {
        open();
        click("rel_account");
        accountLogin("player01", "secret1");
        // The tick starts off, so the first attempt stops on the agreement notice before the
        // fields are checked.
        assertEquals("请阅读并同意用户协议", ShadowToast.getTextOfLatestToast());
        click("aoyou_sdk_agree_or_oppose_rules_account");
        // With the tick on, an empty password gets the empty-data notice.
        accountLogin("player01", "");
        assertEquals("为空数据", ShadowToast.getTextOfLatestToast());
        click("rel_phone_login");
        // "1234567" has seven digits, short of the eleven a mobile number needs.
        type("et_phone", "1234567");
        click("phone_code");
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        click("rel_quick_login");
        type("et_quick_pass", "secret9");
        // "abc12" is five characters, below the six-character minimum the notice states, so
        // registration stops even though the password is filled in.
        type("quick_account_name", "abc12");
        click("rel_quick_reigst");
        assertEquals("用户名必须是6-16并且不包含符号", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void phoneCodeLoginOfNewAccountOpensSubAccountPage() throws Exception {
        open();
        click("rel_phone_login");
        // The phone panel has its own agreement tick, separate from the account panel's.
        click("aoyou_sdk_agree_or_oppose_rules_phone");
        // "13912345678" is eleven digits starting 1 then 3, so it passes the number check and the
        // code is sent.
        type("et_phone", "13912345678");
        click("phone_code");
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        await(() -> server.lastSmsCode("13912345678") != null);
        // Once the code is sent, the button shows a countdown ending in "s" and cannot be clicked
        // until it runs out.
        assertTrue(text("phone_code"), text("phone_code").endsWith("s"));
        assertFalse(view("phone_code").isClickable());
        // Types the code that the fake server recorded for this number.
        type("et_phone_code", server.lastSmsCode("13912345678"));
        click("rel_login");
        awaitShown("trumbet_webview");
        // A number that has no account yet lands on the sub-account page, with the phone number as
        // the username.
        assertTrue(subPage().contains("username=13912345678"));
    }

    @Test
    public void quickRegisterWithServerNameOpensSubAccountPage() throws Exception {
        open();
        // The server fills in a suggested name starting with "sy". The test reads it before
        // registering and checks the page is opened for that name.
        await(() -> text("quick_account_name").startsWith("sy"));
        String name = text("quick_account_name");
        click("rel_quick_login");
        type("et_quick_pass", "secret9");
        click("aoyou_sdk_agree_or_oppose_rules");
        click("rel_quick_reigst");
        awaitShown("trumbet_webview");
        assertTrue(subPage().contains("username=" + name));
    }

    @Test
    public void forgotPasswordThroughBoundPhoneSetsNewPassword() throws Exception {
        // One account has a bound phone and one has none, so both branches of the retrieval are
        // covered.
        server.addAccount("player01", "secret1", "13800000000");
        server.addAccount("nophone1", "secret2", null);
        open();
        click("rel_account");
        click("forgot_code");
        assertEquals(View.VISIBLE, view("rel_forgot").getVisibility());
        click("ll_forgot");
        assertEquals(View.VISIBLE, view("dialog_retrive").getVisibility());
        type("account_retrive_phone", "nophone1");
        click("rel_retrive");
        // Without a bound phone, the retrieval stops with a notice to contact support.
        awaitToast("未绑定手机号请联系客服找回");
        type("account_retrive_phone", "player01");
        click("rel_retrive");
        awaitShown("retrive_ps");
        // The code is sent to the phone bound to the account, 13800000000.
        click("retrive_phone_code");
        await(() -> server.lastSmsCode("13800000000") != null);
        type("et_ps_code", server.lastSmsCode("13800000000"));
        type("et_password", "newpass1");
        click("rel_receive_sure");
        awaitToast("密码修改成功");
        assertEquals(View.VISIBLE, view("rel_account_bg").getVisibility());
        // After the change the panel shows the new password in the password field, so only the
        // name has to be typed before logging in.
        assertEquals("newpass1", text("et_pass"));
        click("aoyou_sdk_agree_or_oppose_rules_account");
        type("et_account", "player01");
        click("rel_account_login");
        awaitShown("trumbet_webview");
    }

    /** A wrong password makes the server ask for a captcha; "sdk://close" hides it, its ticket resends the login. */
    @Test
    public void captchaAfterWrongPasswordResendsLogin() throws Exception {
        server.addAccount("player01", "secret1", "13800000000");
        open();
        click("rel_account");
        click("aoyou_sdk_agree_or_oppose_rules_account");
        accountLogin("player01", "wrong11");
        // The wrong password gets its error toast, and the server then asks for a captcha on the
        // next attempt.
        awaitToast("账号或密码错误");
        accountLogin("player01", "secret1");
        // The correct password now meets the captcha page instead of logging in.
        awaitShown("verify_webview");
        assertTrue(links("verify_webview").contains("sdk://close"));
        follow("verify_webview", "sdk://close");
        assertEquals(View.GONE, view("verify_webview").getVisibility());
        // Clicking login again brings the captcha back.
        click("rel_account_login");
        awaitShown("verify_webview");
        // The first link is the captcha's result link. Following it hides the page and resends the
        // login, which reaches the sub-account page.
        String link = links("verify_webview").get(0);
        assertTrue(link, link.startsWith("sdk://captcha?randstr="));
        follow("verify_webview", link);
        assertEquals(View.GONE, view("verify_webview").getVisibility());
        awaitShown("trumbet_webview");
        assertTrue(subPage().contains("username=player01"));
    }

    @Test
    public void agreementTickAndLinks() throws Exception {
        open();
        View tick = view("aoyou_sdk_agree_or_oppose_rules_account");
        click("aoyou_sdk_agree_or_oppose_rules_account");
        // One click selects the tick and stores "1", which getSdkXieyi reads as true.
        assertTrue(tick.isSelected() && PreferenceManager.getInstance().getSdkXieyi());
        click("aoyou_sdk_agree_or_oppose_rules_account");
        // A second click clears both the view and the stored value.
        assertFalse(tick.isSelected() || PreferenceManager.getInstance().getSdkXieyi());
        // The agreement link ends in "agreement", and both forgot links end in "kefu".
        List<String> ends = List.of("agreement", "kefu", "kefu");
        List<String> ids = List.of("tv_yhxy", "ll_forgot_account", "ll_forgot_ps");
        for (int i = 0; i < 3; i++) {
            click(ids.get(i));
            // Each click must have started exactly one ACTION_VIEW intent, and
            // getNextStartedActivity removes it so the next loop sees only its own intent.
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertTrue(intent.getDataString().endsWith(ends.get(i)));
        }
    }
}
