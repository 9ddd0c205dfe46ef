/*
 * Shared fixture for the Robolectric tests: before each test it starts a ChannelServer and points
 * the SDK's static URLs at it, and after each test it stops that server. Subclasses call init or
 * startGame to build an activity and a wrapper whose listener appends one short string per
 * callback to events, then drive the LoginDialog by view id name through view, click, type and
 * follow. HTTP answers are produced on server threads and land on the paused main looper, so await
 * alternates idling that looper with real sleeps until a condition holds. loginWithDialog chains
 * these into a full account login that ends in the account's first sub-account.
 */
package com.s.plugin.platform;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.game.sdk.dialog.Constants;
import com.game.sdk.dialog.LoginDialog;
import com.game.sdk.utils.PreferenceManager;
import com.s.plugin.platform.base.SBasePlatform;
import com.s.plugin.platform.entity.SErrorPlatform;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.ChannelServer;

/**
 * The game's side for the tests: a stand-in server per test, an activity, the wrapper and a
 * listener that writes down each result.
 */
public abstract class SdkTestBase {
    protected ChannelServer server;
    protected ActivityController<Activity> controller;
    protected Activity activity;
    protected SPlatformWrapper wrapper;
    /**
     * One entry per listener callback, such as "init", "login:player01_1" or
     * "payFailure:<message>"; tests compare whole lists, so order and duplicates matter.
     */
    protected final List<String> events = new ArrayList<>();

    @Before
    public void startServer() {
        // Port 0 lets the system pick a free port; url() reads back the port actually bound.
        server = ChannelServer.start(0);
        // Static fields, so they are reassigned for every test before any wrapper is created;
        // XH_CENTER_URL points at the sub-account page that ChannelServer serves at /xh/center.
        Constants.SERVER_URL = server.url();
        Constants.XH_CENTER_URL = server.url() + "xh/center";
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The game starts the platform on its activity; the 1 s init is waited out. */
    protected void startGame(String isSwitchAccount) throws Exception {
        init(isSwitchAccount);
        // 1000 ms is the delay PlatformTest's first test measures before onInitSuccess.
        idleFor(1000);
    }

    protected void init(String isSwitchAccount) throws Exception {
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        wrapper = new SPlatformWrapper();
        // is_switch_account goes in as a string; SwitchPayTest passes "1" for the silent re-login
        // and "0" for the restart case.
        wrapper.init(activity, new JSONObject().put("app_id", "1001").put("game_id", "2002")
                .put("is_switch_account", isSwitchAccount), new SBasePlatform.Listener() {
            public void onInitSuccess() { events.add("init"); }
            public void onInitFailure(SErrorPlatform e) { events.add("initFailure:" + e.message); }
            // The name recorded is the user map's username, which after loginWithDialog is the
            // sub-account, for example player01_1.
            public void onLoginSuccess(Map<String, String> user) { events.add("login:" + user.get("username")); }
            public void onLoginFailure(SErrorPlatform e) { events.add("loginFailure:" + e.message); }
            public void onLogout() { events.add("logout"); }
            public void onPaySuccess() { events.add("pay"); }
            public void onPayFailure(SErrorPlatform e) { events.add("payFailure:" + e.message); }
            public void onAntiAddictionQuerySuccess(int result) { events.add("anti:" + result); }
            public void onExit() { events.add("exit"); }
        });
    }

    protected static void idleFor(long millis) {
        // Advances the paused looper's clock and runs every post that falls due within the window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits for the requests' answers on the main looper until the condition holds. */
    protected static void await(Callable<Boolean> condition) throws Exception {
        // 500 rounds with a 10 ms sleep give roughly five seconds of wall time; the sleep lets the
        // server threads answer between idles.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    protected void awaitEvent(final String event) throws Exception {
        await(() -> events.contains(event));
    }

    protected LoginDialog dialog() {
        // Looks the dialog up by its fragment tag on the platform fragment manager; gives null
        // while no dialog is shown.
        return (LoginDialog) activity.getFragmentManager().findFragmentByTag("LoginDialog");
    }

    protected <T extends View> T view(String idName) {
        // The id is resolved by name at run time; a name missing from the resources gives id 0.
        // dialog() must already be non-null, so callers run awaitDialog first.
        return dialog().getView().findViewById(activity.getResources().getIdentifier(idName, "id", activity.getPackageName()));
    }

    protected void click(String idName) {
        view(idName).performClick();
    }

    protected void type(String idName, String text) {
        this.<TextView>view(idName).setText(text);
    }

    protected void awaitDialog() throws Exception {
        await(() -> dialog() != null && dialog().getView() != null);
    }

    /** The sdk:// links of the page the web view loaded from the server. */
    protected List<String> links(String webViewId) throws Exception {
        // The page is fetched a second time over HTTP; for /captcha, each fetch makes
        // ChannelServer store a fresh randstr and ticket pair, so the links returned are those of
        // this fetch.
        String url = shadowOf((WebView) view(webViewId)).getLastLoadedUrl();
        try (InputStream in = new URL(url).openStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            Matcher m = Pattern.compile("href=\"(sdk://[^\"]*)\"").matcher(scanner.useDelimiter("\\A").next());
            List<String> links = new ArrayList<>();
            while (m.find()) links.add(m.group(1).replace("&amp;", "&"));
            return links;
        }
    }

    /** The page follows a link: the web view's client gets it. */
    protected void follow(String webViewId, String link) {
        WebView webView = view(webViewId);
        // Hands the link straight to the web view's client, the way a click on it in the page
        // would reach the client.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link);
    }

    protected void accountLogin(String name, String pass) {
        type("et_account", name);
        type("et_pass", pass);
        click("rel_account_login");
    }

    /** The floating ball on the activity, or null. */
    protected TextView ball() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            View v = content.getChildAt(i);
            // The ball is the TextView placed directly in the content view whose text is exactly
            // 账号.
            if (v instanceof TextView && "账号".contentEquals(((TextView) v).getText())) return (TextView) v;
        }
        return null;
    }

    /** Logs in with the account panel, then enters the account's first sub-account (auto=1 makes it the default). */
    protected void loginWithDialog(String auto) throws Exception {
        server.addAccount("player01", "secret1", "13800000000");
        wrapper.doLogin();
        awaitDialog();
        // Set before the panel clicks so the value is already in place when the account login
        // runs.
        PreferenceManager.getInstance().setSdkXieyi("1");
        click("rel_account");
        accountLogin("player01", "secret1");
        // Waits for the sub-account page; ChannelServer gives every new account one sub-account,
        // username plus "_1".
        await(() -> view("trumbet_webview").getVisibility() == View.VISIBLE);
        // auto=1 follows the second of the two links the page offers for each sub-account; auto=0
        // is the first.
        follow("trumbet_webview", "sdk://enter-game?altUsername=player01_1&auto=" + auto);
        awaitEvent("login:player01_1");
    }
}
