/*
 * A runnable walkthrough of a game using the platform: it starts a ChannelServer on a free port,
 * points the SDK's URLs at it, builds an activity, inits the wrapper with a listener that prints
 * each callback, and asks for a login. It then polls for the login dialog and prints which of four
 * panels is visible, returning early if no dialog shows. Nothing is asserted, so the test only
 * fails if a step throws. The server is stopped in finally on every path.
 */
package com.s.plugin.platform.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.game.sdk.dialog.Constants;
import com.game.sdk.dialog.LoginDialog;
import com.s.plugin.platform.SPlatformWrapper;
import com.s.plugin.platform.base.SBasePlatform;
import com.s.plugin.platform.entity.SErrorPlatform;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Map;

import stubs.ChannelServer;

/**
 * The start: a game's activity that starts the platform and asks for a login, under Robolectric,
 * with the stand-in channel server running. It prints what comes back and which login panel shows.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {
    @Test
    public void play() throws Exception {
        ChannelServer server = ChannelServer.start(0);
        // Set before init so every request of this run goes to this server.
        Constants.SERVER_URL = server.url();
        Constants.XH_CENTER_URL = server.url() + "xh/center";
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            SPlatformWrapper platform = new SPlatformWrapper();
            platform.init(activity, new JSONObject().put("app_id", "1001").put("game_id", "2002")
                    .put("is_switch_account", "1"), new SBasePlatform.Listener() {
                public void onInitSuccess() { System.out.println("game: init success"); }
                public void onInitFailure(SErrorPlatform e) { System.out.println("game: init failure " + e); }
                public void onLoginSuccess(Map<String, String> user) { System.out.println("game: login " + user); }
                public void onLoginFailure(SErrorPlatform e) { System.out.println("game: login failure " + e); }
                public void onLogout() { System.out.println("game: logout"); }
                public void onPaySuccess() { System.out.println("game: pay success"); }
                public void onPayFailure(SErrorPlatform e) { System.out.println("game: pay failure " + e); }
                public void onAntiAddictionQuerySuccess(int result) { System.out.println("game: anti-addiction " + result); }
                public void onExit() { System.out.println("game: exit"); }
            });
            platform.doLogin();
            // One second of looper time covers the init delay, after which the login asked for
            // above can go on.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            LoginDialog dialog = null;
            // Up to 300 rounds with a 10 ms sleep, about three seconds of wall time, idling the
            // looper each round so the server's answers posted to it can run.
            for (int i = 0; i < 300 && dialog == null; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
                dialog = (LoginDialog) activity.getFragmentManager().findFragmentByTag("LoginDialog");
            }
            // The dialog can exist before its view is created, so both are checked.
            if (dialog == null || dialog.getView() == null) {
                System.out.println("game: no login dialog");
                return;
            }
            // Every visible panel of the four is printed, so more than one line can appear.
            for (String panel : new String[]{"rel_phone_bg", "rel_account_bg", "rel_quick_bg", "trumbet_webview"}) {
                View view = dialog.getView().findViewById(activity.getResources().getIdentifier(panel, "id", activity.getPackageName()));
                if (view.getVisibility() == View.VISIBLE) System.out.println("game: login dialog open, panel " + panel);
            }
        } finally {
            // Stopping in finally frees the port and the server threads on the early return and
            // when a step throws.
            server.stop();
        }
    }
}
