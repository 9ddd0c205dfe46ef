package com.s.plugin.platform;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.game.sdk.dialog.Constants;
import com.game.sdk.dialog.LoginDialog;
import com.s.plugin.platform.base.SBasePlatform;
import com.s.plugin.platform.entity.SErrorPlatform;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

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
    protected final List<String> events = new ArrayList<>();

    @Before
    public void startServer() {
        server = ChannelServer.start(0);
        Constants.SERVER_URL = server.url();
        Constants.XH_CENTER_URL = server.url() + "xh/center";
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The game starts the platform on its activity; the 1 s init is waited out. */
    protected void startGame(String isSwitchAccount) throws Exception {
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        wrapper = new SPlatformWrapper();
        wrapper.init(activity, new JSONObject().put("app_id", "1001").put("game_id", "2002")
                .put("is_switch_account", isSwitchAccount), new SBasePlatform.Listener() {
            public void onInitSuccess() { events.add("init"); }
            public void onInitFailure(SErrorPlatform e) { events.add("initFailure:" + e.message); }
            public void onLoginSuccess(Map<String, String> user) { events.add("login:" + user.get("username")); }
            public void onLoginFailure(SErrorPlatform e) { events.add("loginFailure:" + e.message); }
            public void onLogout() { events.add("logout"); }
            public void onPaySuccess() { events.add("pay"); }
            public void onPayFailure(SErrorPlatform e) { events.add("payFailure:" + e.message); }
            public void onAntiAddictionQuerySuccess(int result) { events.add("anti:" + result); }
            public void onExit() { events.add("exit"); }
        });
        idleFor(1000);
    }

    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits for the requests' answers on the main looper until the condition holds. */
    protected static void await(Callable<Boolean> condition) throws Exception {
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
        return (LoginDialog) activity.getFragmentManager().findFragmentByTag("LoginDialog");
    }

    protected <T extends View> T view(String idName) {
        return dialog().getView().findViewById(activity.getResources().getIdentifier(idName, "id", activity.getPackageName()));
    }
}
