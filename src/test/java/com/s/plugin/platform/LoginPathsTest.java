/*
 * Robolectric tests for logins that skip the dialog and for what follows them. They log in once,
 * then feed the token back through the stored account, a cloud system property, a cloud params
 * file and the shared account files before calling relogin. Results are read from the recorded
 * events, the dialog's panels, the sub-account page's links, the fake server's counters, the toast
 * and the alert dialog.
 */
package com.s.plugin.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.game.sdk.utils.GameSucessToastUtil;
import com.game.sdk.utils.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

/** Silent login sources, the sub-account page and what follows a login. */
@RunWith(RobolectricTestRunner.class)
public class LoginPathsTest extends SdkTestBase {
    private static final int VISIBLE = View.VISIBLE;

    /** Each source hands in the account's token; its default sub-account logs in without the dialog. */
    @Test
    public void silentLoginFromEachSource() throws Exception {
        startGame("1");
        loginWithDialog("1");
        String token = PreferenceManager.getInstance().getAccessToken();
        // The cloud form keys the account as userName and token. The saved form uses username and
        // token and also names the sub-account xh_name and a package_name.
        String cloud = "{\"userName\":\"player01\",\"token\":\"" + token + "\"}";
        String saved = "{\"username\":\"player01\",\"token\":\"" + token + "\",\"xh_name\":\"player01_1\",\"package_name\":\"com.other\"}";
        File dir = new File(Environment.getExternalStorageDirectory(), "GameSDK");
        dir.mkdirs();
        // Sources 0 and 1 need no file. Source 0 relies on the stored account, source 1 on the
        // system property, and sources 2 to 4 are the cloud params file, then share_account.json
        // and box_account.json under GameSDK.
        File[] files = {null, null, new File(activity.getExternalFilesDir(null), "base_params_config_sq.json"),
                new File(dir, "share_account.json"), new File(dir, "box_account.json")};
        box("box9917://");
        for (int i = 0; i < files.length; i++) {
            // Only source 0 keeps the user name stored by the first login. Each later source
            // starts with it cleared.
            if (i > 0) PreferenceManager.getInstance().setUserName("");
            if (i == 1) System.setProperty("xcloud.init.message", cloud);
            // Source 2 is written in the cloud JSON form, and sources 3 and 4 in the saved-account
            // form.
            if (files[i] != null) Files.write(files[i].toPath(), (i == 2 ? cloud : saved).getBytes("UTF-8"));
            try {
                relogin();
                awaitEvent("login:player01_1");
            } finally {
                System.clearProperty("xcloud.init.message");
                if (files[i] != null) files[i].delete();
            }
        }
        // The user map is checked once, after the last source. The login time is ten digits and
        // the sign is 32 lowercase hex characters.
        assertTrue(wrapper.getUser().get("logintime").matches("\\d{10}"));
        assertTrue(wrapper.getUser().get("sign").matches("[0-9a-f]{32}"));
    }

    /** A cloud init message that is empty or names no account opens the login dialog. */
    @Test
    public void cloudMessageWithoutAccountOpensDialog() throws Exception {
        startGame("1");
        for (String message : new String[] {"", "{}"}) {
            System.setProperty("xcloud.init.message", message);
            try {
                relogin();
                awaitDialog();
            } finally {
                System.clearProperty("xcloud.init.message");
            }
            // Closed before the next message, so each round waits for a dialog of its own.
            dialog().dismiss();
        }
    }

    /** A bad saved token opens the login dialog; a good one without a default sub-account opens the sub-account page. */
    @Test
    public void savedTokenRules() throws Exception {
        startGame("1");
        // Logged in with "0", which is expected to leave the account with no default sub-account,
        // so a good token later lands on the page instead of entering the game.
        loginWithDialog("0");
        String token = PreferenceManager.getInstance().getAccessToken();
        // With an unknown token the silent login fails, and the dialog opens on its panels with no
        // sub-account page.
        PreferenceManager.getInstance().setAccessToken("expired");
        relogin();
        awaitDialog();
        assertEquals(View.GONE, view("trumbet_webview").getVisibility());
        dialog().dismiss();
        PreferenceManager.getInstance().setAccessToken(token);
        relogin();
        await(() -> dialog() != null && dialog().getView() != null && view("trumbet_webview").getVisibility() == VISIBLE);
        assertTrue(links("trumbet_webview").contains("sdk://enter-game?altUsername=player01_1&auto=1"));
        // Only the page is shown. No login event is recorded until a sub-account is chosen, and
        // relogin has already emptied the list.
        assertTrue(events.toString(), events.isEmpty());
    }

    /** The page's links: sdk://login back to the panels, a box link, enter-game with auto=1 that later skips the page. */
    @Test
    public void subAccountPage() throws Exception {
        startGame("1");
        server.addAccount("player01", "secret1", "13800000000");
        wrapper.doLogin();
        awaitDialog();
        accountLogin();
        await(() -> view("trumbet_webview").getVisibility() == VISIBLE);
        String enter = "sdk://enter-game?altUsername=player01_1&auto=1";
        assertTrue(links("trumbet_webview").contains(enter));
        // Lets the box link resolve, so following it starts an activity whose data is that exact
        // URI.
        box("box9917://game");
        follow("trumbet_webview", "box9917://game");
        assertEquals("box9917://game", shadowOf(activity).getNextStartedActivity().getDataString());
        follow("trumbet_webview", "sdk://login");
        assertEquals(VISIBLE, view("ll_dialog_title").getVisibility());
        assertEquals(VISIBLE, view("rel_phone_bg").getVisibility());
        assertEquals(View.GONE, view("trumbet_webview").getVisibility());
        accountLogin();
        await(() -> view("trumbet_webview").getVisibility() == VISIBLE);
        // Entering with auto=1 logs in as player01_1. After the name is cleared, the next dialog
        // login skips the page and emits the event directly.
        follow("trumbet_webview", enter);
        awaitEvent("login:player01_1");
        PreferenceManager.getInstance().setUserName("");
        relogin();
        awaitDialog();
        accountLogin();
        awaitEvent("login:player01_1");
    }

    /** Toast with the account, the server's notice, the game entry and the floating ball. */
    @Test
    public void afterLogin() throws Exception {
        startGame("1");
        loginWithDialog("1");
        // Waits until the server has exactly one game entry and the ball is on screen.
        await(() -> server.gameEntries() == 1 && ball() != null);
        // The toast shows the main account, not the sub-account player01_1 that logged in.
        assertEquals("player01", GameSucessToastUtil.account_content.getText().toString());
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(server.notice, shadowOf(notice).getMessage().toString());
    }

    @Test
    public void noNoticeWhenServerHasNone() throws Exception {
        // With an empty notice the server's answer leads to no alert dialog at all.
        server.notice = "";
        startGame("1");
        loginWithDialog("1");
        await(() -> server.gameEntries() == 1 && ball() != null);
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }

    private void relogin() throws Exception {
        Thread.sleep(2000);
        // Cleared after the pause, so awaitEvent and the isEmpty check only see this login's
        // events.
        events.clear();
        wrapper.doLogin();
    }

    private void accountLogin() {
        // Stores the agreement as given instead of clicking the tick, so the login passes that
        // check.
        PreferenceManager.getInstance().setSdkXieyi("1");
        click("rel_account");
        accountLogin("player01", "secret1");
    }

    private void box(String uri) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.box";
        info.activityInfo.name = "Main";
        // Adds a resolvable activity for exactly this ACTION_VIEW URI to the shadow package
        // manager.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)), info);
    }
}
