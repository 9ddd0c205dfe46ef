/*
 * The entry point the game calls. The show and login methods first store the game's LoginInterFace
 * in GameProviderUtils.mCallback, then open LoginDialog or start a token or sub-account login
 * through UserInfoManager, whose results reach that callback. The config, role and device-id steps
 * fill PreferenceManager with values that later requests read. A broadcast receiver forwards
 * messages from outside the game to the GameSDKListener, and this class is also the dialog's
 * callback for loading toasts and web pages.
 */
package com.game.sdk.utils;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.game.sdk.api.bean.AppLoginBean;
import com.game.sdk.api.bean.LoginXhBean;
import com.game.sdk.api.bean.SaveAccountBean;
import com.game.sdk.api.event.GameSwitchXHEvent;
import com.game.sdk.api.event.RandomNameEvent;
import com.game.sdk.dialog.Constants;
import com.game.sdk.dialog.LoginDialog;
import com.game.sdk.dialog.face.GameSDKListener;
import com.game.sdk.login.UserInfoManager;
import com.game.sdk.utils.callback.LoginInterFace;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * The SDK's entry: its config, the login views, the messages from outside the game and the
 * reports to the channel server.
 */
public class MaiySDKManager implements LoginDialog.ActionCallBlack {
    /** Messages from outside the game: extra "type" is heart (with "message"), switch_account or switch_xh (with "xh_username"). */
    public static final String ACTION_MESSAGE = "com.game.sdk.MESSAGE";

    private static MaiySDKManager instance;
    /**
     * While this is null, the receiver ignores every message.
     */
    private GameSDKListener sdkListener;
    /**
     * The one registered receiver, or null. It is kept so it can be unregistered before a new one
     * is added.
     */
    private BroadcastReceiver receiver;

    public static MaiySDKManager getInstance() {
        if (instance == null) {
            instance = new MaiySDKManager();
        }
        return instance;
    }

    /** Fetches the login switches and the channel from the server. */
    public void initGameSDK(Application application) {
        MResource.proxyContext = new ProxyContextImpl(application);
        UserInfoManager.getInstance().post("config", UserInfoManager.params(), new UserInfoManager.Result() {
            @Override
            public void onResult(int code, String msg, JSONObject data) {
                // A failed request leaves the stored switches as they were.
                if (code != UserInfoManager.CODE_OK) return;
                // Each switch defaults to 1 when the server omits it, and the channel defaults to
                // "".
                PreferenceManager.getInstance().setAccount_login(data.optInt("account_login", 1));
                PreferenceManager.getInstance().setMobile_login(data.optInt("mobile_login", 1));
                PreferenceManager.getInstance().setApp_login(data.optInt("app_login", 1));
                PreferenceManager.getInstance().setGameChannel(data.optString("agent"));
            }
        });
    }

    /** Keeps the game's ids and the role for the reports. */
    public void setRoleDate(Activity activity, String roleId, String roleName, String gameId, String serverId, String appId,
                            String roleLevel, String areaId, String serverName, String packageName, String extra) {
        // These two ids go with the pay and game_enter requests. The role fields stay in the
        // report preferences until DataUtil.clearData wipes them.
        PreferenceManager.getInstance().setGameId(gameId);
        PreferenceManager.getInstance().setGameAppid(appId);
        DataUtil.reportData(activity).edit().putString("roleId", roleId).putString("roleName", roleName)
                .putString("serverId", serverId).putString("roleLevel", roleLevel).putString("areaId", areaId)
                .putString("serverName", serverName).putString("packageName", packageName).putString("extra", extra).apply();
    }

    public void setSDKListener(GameSDKListener listener) {
        this.sdkListener = listener;
    }

    public void registerReceiver(Activity activity) {
        // Drops any earlier receiver first, so a message is never forwarded twice.
        unRegisterReceiver(activity);
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (sdkListener == null) return;
                String type = intent.getStringExtra("type");
                if ("heart".equals(type)) {
                    sdkListener.onWebSocketHeart(intent.getStringExtra("message"));
                } else if ("switch_account".equals(type)) {
                    sdkListener.onSwitchAccount(true);
                } else if ("switch_xh".equals(type)) {
                    LoginXhBean bean = new LoginXhBean();
                    bean.setXh_username(intent.getStringExtra("xh_username"));
                    // Marked "0", so a switch from outside does not make this sub-account the
                    // default.
                    bean.setIs_default("0");
                    sdkListener.onSwitchXhUser(new GameSwitchXHEvent(bean));
                }
            }
        };
        IntentFilter filter = new IntentFilter(ACTION_MESSAGE);
        // From API 33, a receiver must say whether other apps may reach it. RECEIVER_EXPORTED
        // accepts ACTION_MESSAGE broadcasts from outside this app.
        if (Build.VERSION.SDK_INT >= 33) {
            activity.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            activity.registerReceiver(receiver, filter);
        }
    }

    public void unRegisterReceiver(Activity activity) {
        if (receiver == null) return;
        // This throws when the receiver is not registered on that activity, for example when it
        // was registered on another one. The field is cleared either way.
        try {
            activity.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            LogUtil.e("receiver was not registered on " + activity);
        }
        receiver = null;
    }

    /** The login dialog, with a fresh random name for the quick register. */
    public void showLoginView(Activity activity, LoginInterFace callback) {
        // Set before anything else, so token and sub-account results started from the dialog reach
        // this callback.
        GameProviderUtils.mCallback = callback;
        // The dialog opens at once without waiting for this. RandomNameEvent tells it when the
        // saved name has changed, and a failed request posts nothing.
        UserInfoManager.getInstance().post("rand_name", UserInfoManager.params(), new UserInfoManager.Result() {
            @Override
            public void onResult(int code, String msg, JSONObject data) {
                if (code != UserInfoManager.CODE_OK) return;
                PreferenceManager.getInstance().setUser_RandName(data.optString("username"));
                EventBus.getDefault().post(new RandomNameEvent());
            }
        });
        showLoginDialog(activity, 0);
    }

    /** Logs in to that sub-account of the logged-in account. */
    public void showLoginXhView(Activity activity, LoginXhBean loginXhBean, LoginInterFace callback) {
        GameProviderUtils.mCallback = callback;
        // Uses the saved username and token, so an earlier login must have stored them.
        UserInfoManager.getInstance().getXhLogin(loginXhBean, activity);
    }

    /** position 0 the login panels, 1 the sub-account page. */
    public void showLoginDialog(Activity activity, int position) {
        LoginDialog dialog = LoginDialog.newInstance(position);
        // This class receives the dialog's loading, kefu and web-page calls.
        dialog.setActionCallBlack(this);
        dialog.show(activity.getFragmentManager(), "LoginDialog");
    }

    public void loginBox(Activity activity, AppLoginBean bean, LoginInterFace callback) {
        GameProviderUtils.mCallback = callback;
        // A default sub-account logs straight in; otherwise the sub-account page opens.
        UserInfoManager.getInstance().getTokenLogin(bean.getUsername(), bean.getToken(), activity);
    }

    public void loginGameXh(Activity activity, SaveAccountBean bean, LoginInterFace callback) {
        GameProviderUtils.mCallback = callback;
        // Only the username and token of the saved account are used.
        UserInfoManager.getInstance().getTokenLogin(bean.getUsername(), bean.getToken(), activity);
    }

    /** Shows the server's activity notice, once the requests asked for before have been answered. */
    public void openActivityDialog(final Activity activity) {
        // Queued behind earlier requests, so a getActivityStatus called before has been answered
        // by now. If it failed or was never called, the notice is "" and nothing shows.
        UserInfoManager.getInstance().runAfterRequests(new Runnable() {
            @Override
            public void run() {
                String notice = UserInfoManager.getInstance().getActivityNotice();
                if (!TextUtils.isEmpty(notice)) DialogUtils.getInstance().openRaiseDialog(activity, notice);
            }
        });
    }

    /** Reports that the game was entered. */
    public void initGame(Activity activity) {
        PreferenceManager pm = PreferenceManager.getInstance();
        // The id is created once, then reused from PreferenceManager.
        if (TextUtils.isEmpty(pm.getSdkDeviceId())) pm.setSdkDeviceId(DevicesUtil.getIMEI(activity));
        // No Result is passed, so the answer is ignored, though the request still waits its turn
        // in the same queue.
        UserInfoManager.getInstance().post("game_enter", UserInfoManager.params("username", pm.getUserName(),
                "token", pm.getAccessToken(), "game_id", pm.getGameId(), "app_id", pm.getGameAppid(),
                "device_id", pm.getSdkDeviceId()), null);
    }

    @Override
    public void loginLoading(Activity activity, int mtype) {
        // mtype plays no part: every loading call shows the same toast.
        ToastCommom.ToastShow(activity, "正在登录...", 2000, 0);
    }

    @Override
    public void openkefu(Activity activity, int type) {
        // type plays no part: this always opens the server's kefu page.
        openkeVerify(activity, Constants.SERVER_URL + "kefu");
    }

    @Override
    public void openkeVerify(Activity activity, String url) {
        // Opens the URL in whatever app handles ACTION_VIEW for it.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
