/*
 * Exercises the wrapper's init, config, role, exit, share and resource calls under Robolectric,
 * against the ChannelServer that SdkTestBase starts for each test. Each test builds the activity
 * through init or startGame, drives one or more calls, then checks the listener's event list, the
 * dialog's panels, stored preferences, log lines or toasts. The main looper stays paused, so
 * looper time only moves when a test calls idleFor. startGame already spends the 1000 ms; the
 * first test uses bare init so it can watch that delay itself.
 */
package com.s.plugin.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.game.sdk.dialog.Constants;
import com.game.sdk.utils.GameSucessToastUtil;
import com.game.sdk.utils.MResource;
import com.game.sdk.utils.MaiySDKManager;
import com.game.sdk.utils.PreferenceManager;
import com.s.core.b.CoreLog;
import com.s.core.plugin.share.SharePlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** Init, the server config, role, exit and the other game-facing calls, the share plugin base and the resource look-ups. */
@RunWith(RobolectricTestRunner.class)
public class PlatformTest extends SdkTestBase {
    @Test
    public void initSucceedsAfterOneSecondAndResumesTheLoginAskedForMeanwhile() throws Exception {
        // Plain init rather than startGame, so the login below is asked for while init is still
        // pending.
        init("1");
        wrapper.doLogin();
        // 999 ms is one short of the 1000 ms that startGame waits, so no init callback may have
        // fired yet and the queued login must not have produced anything.
        idleFor(999);
        assertTrue(events.isEmpty());
        // The last millisecond reaches 1000 ms; the dialog still needs the server's answers posted
        // back to the main looper, hence awaitDialog's polling and not a single idle.
        idleFor(1);
        awaitDialog();
        assertEquals(Arrays.asList("init"), events);
        // With ChannelServer's default config, where every login flag is 1, the resumed login is
        // expected to open on rel_phone_bg.
        assertEquals(View.VISIBLE, view("rel_phone_bg").getVisibility());
    }

    @Test
    public void serverConfigSetsTheLoginPanels() throws Exception {
        // ChannelServer's config API returns these two as mobile_login and app_login, while
        // account_login stays 1, so only the account panel should remain.
        server.mobileLogin = 0;
        server.appLogin = 0;
        // Called on the application before any activity exists; the await polls until the server's
        // 0 has been stored, so the dialog below is built from the new config.
        MaiySDKManager.getInstance().initGameSDK(RuntimeEnvironment.getApplication());
        await(() -> PreferenceManager.getInstance().getMobile_login() == 0);
        startGame("1");
        wrapper.doLogin();
        awaitDialog();
        assertEquals(View.GONE, view("rel_phone_login").getVisibility());
        assertEquals(View.GONE, view("rel_quick_login").getVisibility());
        assertEquals(View.VISIBLE, view("rel_account_bg").getVisibility());
        // The agent field of ChannelServer's config reply, "default" unless a test changes it, is
        // expected back as the game channel.
        assertEquals("default", PreferenceManager.getInstance().getGameChannel());
    }

    @Test
    public void roleInfoIsKeptForReports() throws Exception {
        startGame("1");
        Map<String, String> role = new HashMap<>();
        role.put("roleId", "r1");
        role.put("roleName", "hero");
        role.put("roleLevel", "12");
        role.put("zoneId", "z3");
        role.put("zoneName", "zone three");
        // Only roleName, roleLevel and zoneName are checked afterwards; zoneName is expected under
        // the report key serverName.
        wrapper.setRoleInfo(role);
        SharedPreferences report = activity.getSharedPreferences("game_sdk_report", 0);
        assertEquals("hero", report.getString("roleName", null));
        assertEquals("12", report.getString("roleLevel", null));
        assertEquals("zone three", report.getString("serverName", null));
        // These are the game_id and app_id values that SdkTestBase.init put in the init JSON.
        assertEquals("2002", PreferenceManager.getInstance().getGameId());
        assertEquals("1001", PreferenceManager.getInstance().getGameAppid());
    }

    @Test
    public void exitAntiAddictionKeyAndVersion() throws Exception {
        startGame("1");
        wrapper.doAntiAddictionQuery();
        wrapper.doExit();
        // Events arrive in call order after init, and the anti-addiction query hands the listener
        // 2 in this setup.
        assertEquals(Arrays.asList("init", "anti:2", "exit"), events);
        assertEquals("9917", wrapper.getPlatformKey());
        assertEquals(Constants.SDK_VERSION, wrapper.getPlatformSDKVersion());
        assertEquals("1001", wrapper.getAppId());
    }

    @Test
    public void eachShareFormLogsItsCall() {
        // Anonymous subclass with an empty body, so each doShare call runs SharePlugin's own code.
        SharePlugin share = new SharePlugin() {
        };
        Map<String, Object> contents = Collections.<String, Object>singletonMap("title", "t");
        share.doShare(contents);
        share.doShare(contents, 2);
        share.doShare(contents, new int[]{1, 2});
        // Each of the three overloads writes exactly one line under CoreLog.TAG; entry 1 belongs
        // to the int overload, whose message ends with the map's toString, a tab and toSocial.
        assertEquals(3, ShadowLog.getLogsForTag(CoreLog.TAG).size());
        assertTrue(ShadowLog.getLogsForTag(CoreLog.TAG).get(1).msg.endsWith("doShare contents:{title=t}\ttoSocial:2"));
        assertEquals(1, share.getTag());
    }

    @Test
    public void resourcesByNameAndTheSuccessToast() throws Exception {
        startGame("1");
        // A non-zero id shows the look-up by type and name found the layout.
        assertNotEquals(0, MResource.getIdByName(activity, "layout", "fragment_login"));
        MResource resource = new MResource();
        View toast = resource.getLayoutView(activity, "toast_sucess_layout");
        assertTrue(resource.getWidgetView(activity, toast, "content") instanceof TextView);
        // Afterwards the static account_content and toast_content fields hold the shown toast's
        // text views, which is how the text is read back.
        GameSucessToastUtil.ToastShow(activity, "player01", 3000, 0);
        assertEquals("player01", GameSucessToastUtil.account_content.getText().toString());
        assertEquals("登录成功", GameSucessToastUtil.toast_content.getText().toString());
        assertTrue(ShadowToast.shownToastCount() > 0);
    }
}
