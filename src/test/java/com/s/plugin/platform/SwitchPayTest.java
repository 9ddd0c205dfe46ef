/*
 * Covers account switching, broadcasts sent to MaiySDKManager.ACTION_MESSAGE, pay against
 * ChannelServer's pay answer, and the floating ball across the activity's lifecycle. Most tests
 * start the game with is_switch_account "1" and log in through loginWithDialog before acting, then
 * compare the whole event list. The switch tests sleep two seconds of real time before switching
 * and idle two seconds of looper time afterwards, and the expected events depend on both waits.
 * The report preferences read by report() are expected to fill up during a session and to be
 * emptied by a heart message or by the activity's destruction.
 */
package com.s.plugin.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;

import com.game.sdk.login.UserInfoManager;
import com.game.sdk.utils.MaiySDKManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

/** Account switch, messages from outside the game, pay and the activity's lifecycle. */
@RunWith(RobolectricTestRunner.class)
public class SwitchPayTest extends SdkTestBase {
    @Test
    public void accountSwitchLogsOutThenLogsInSilentlyAgain() throws Exception {
        startGame("1");
        loginWithDialog("1");
        // A wall-clock wait, separate from looper time, that the switch is made after.
        Thread.sleep(2000);
        wrapper.doAccountSwitch();
        // The logout is checked right after the call, with no idling, so it has to be delivered
        // during doAccountSwitch itself.
        assertEquals("logout", events.get(events.size() - 1));
        idleFor(2000);
        // Counting two logins of player01_1 shows the same sub-account came back, with no dialog
        // left open, after the auto=1 entry loginWithDialog chose.
        await(() -> Collections.frequency(events, "login:player01_1") == 2);
        assertEquals(Arrays.asList("init", "login:player01_1", "logout", "login:player01_1"), events);
        assertNull(dialog());
    }

    @Test
    public void accountSwitchWithOtherSettingRestartsTheGame() throws Exception {
        startGame("0");
        wrapper.doAccountSwitch();
        // With "0" the switch starts the same activity class again and finishes the current one,
        // without any logout event.
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(Activity.class.getName(), restart.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertEquals(Arrays.asList("init"), events);
    }

    @Test
    public void messagesFromOutsideTheGame() throws Exception {
        startGame("1");
        loginWithDialog("1");
        Thread.sleep(2000);
        // switch_xh with an xh_username extra is expected to act like doAccountSwitch: a logout,
        // then a silent login to the named sub-account.
        send("switch_xh", "xh_username", "player01_1");
        assertEquals("logout", events.get(events.size() - 1));
        idleFor(2000);
        await(() -> Collections.frequency(events, "login:player01_1") == 2);
        Thread.sleep(2000);
        // switch_account without an extra ends in a logout with the dialog open again and no new
        // login.
        send("switch_account");
        idleFor(2000);
        awaitDialog();
        assertEquals(Arrays.asList("init", "login:player01_1", "logout", "login:player01_1", "logout"), events);
        assertFalse(report().getAll().isEmpty());
        send("heart", "message", "请勿多开");
        // The heart message's text is shown in an alert dialog, and the report preferences are
        // empty afterwards.
        assertEquals("请勿多开", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(report().getAll().isEmpty());
    }

    @Test
    public void payFailsWhileUnpaidAndSucceedsOncePaid() throws Exception {
        startGame("1");
        loginWithDialog("1");
        // productPrice 6 is a positive amount; while payAnswer is false, ChannelServer's pay API
        // still creates an order but replies code 0 with the message expected below.
        Map<String, String> order = Map.of("productPrice", "6", "productName", "元宝", "productDesc", "60元宝",
                "zoneId", "1", "orderId", "cp1");
        wrapper.doPay(order);
        awaitEvent("payFailure:订单未支付");
        // From here on ChannelServer marks new orders paid and replies code 1.
        server.payAnswer(true);
        wrapper.doPay(order);
        awaitEvent("pay");
    }

    @Test
    public void floatingBallFollowsTheActivity() throws Exception {
        startGame("1");
        loginWithDialog("1");
        await(() -> ball() != null);
        // Pausing and stopping removes the ball, and starting again brings it back.
        controller.pause().stop();
        assertNull(ball());
        controller.start();
        await(() -> ball() != null);
        ball().performClick();
        awaitDialog();
        await(() -> view("trumbet_webview").getVisibility() == View.VISIBLE);
        assertFalse(report().getAll().isEmpty());
        // After destroy the report is cleared and a heart broadcast opens no new alert, which
        // assertSame checks against the alert taken before.
        controller.pause().stop().destroy();
        assertTrue(report().getAll().isEmpty());
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        send("heart", "message", "请勿多开");
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void noBallWhenTheServerTurnsItOff() throws Exception {
        // ChannelServer returns this as is_show from its suspension API.
        server.suspension = 0;
        startGame("1");
        loginWithDialog("1");
        boolean[] done = {false};
        // Waits until the requests pending after login have finished, so the absent ball is
        // checked after the suspension answer arrived and not before.
        UserInfoManager.getInstance().runAfterRequests(() -> done[0] = true);
        await(() -> done[0]);
        assertNull(ball());
    }

    private void send(String type, String... extra) {
        Intent intent = new Intent(MaiySDKManager.ACTION_MESSAGE).putExtra("type", type);
        // Only the first key and value pair is used; callers pass either none or exactly one pair.
        if (extra.length > 0) intent.putExtra(extra[0], extra[1]);
        activity.sendBroadcast(intent);
        // Idling runs the receiver before the caller's asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private SharedPreferences report() {
        return activity.getSharedPreferences("game_sdk_report", 0);
    }
}
