/*
 * Chooses how to log the player in automatically once the message SDK reports its init result,
 * then either starts a login through MaiySDKManager or reports an error to the caller's
 * LoginInterFace. gameQuery prepares GameFileUtils, stores the callback and starts
 * MessageSdkHelper; both listeners record the outcome in isInit and hand off to autoLogin.
 * autoLogin tries sources in a fixed order: the cloud init message, then a JSON config file when
 * UiUtil.checkCloud() holds, then the user saved in PreferenceManager, then the shared and box
 * account records read through GameFileUtils. Each error path builds the same LoginErrorMsg, with
 * code "0" and msg 1.
 */
package com.game.sdk.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.game.sdk.api.bean.AppLoginBean;
import com.game.sdk.api.bean.LoginErrorMsg;
import com.game.sdk.api.bean.LoginXhBean;
import com.game.sdk.api.bean.SaveAccountBean;
import com.game.sdk.login.AccountBean;
import com.game.sdk.login.UserInfoManager;
import com.game.sdk.utils.callback.LoginInterFace;
import com.game.sdk.utils.file.GameFileUtils;
import com.google.gson.Gson;
import com.xcloudplay.messagesdk.CallbackListener;
import com.xcloudplay.messagesdk.MessageHandler;
import com.xcloudplay.messagesdk.MessageSdkHelper;
import com.xcloudplay.messagesdk.entity.MessageInfo;

import java.io.File;
import java.util.List;

/**
 * Implements UserInfoManager.ActionCallBlack, but its three callbacks at the bottom ignore their
 * arguments; results reach the caller through the LoginInterFace handed on to MaiySDKManager.
 */
public class GameProviderUtils implements UserInfoManager.ActionCallBlack {

    private static final String TAG = "MaiySDKManager";

    /**
     * Created lazily by getInstance and then shared by every caller.
     */
    private static GameProviderUtils gameProviderUtils;

    /**
     * Overwritten on each gameQuery call, so it holds the callback of the most recent caller.
     */
    public static LoginInterFace mCallback;

    /**
     * The first call creates the instance, and each later call returns that same object.
     */
    public static GameProviderUtils getInstance() {
        if (gameProviderUtils == null) {
            gameProviderUtils = new GameProviderUtils();
        }
        return gameProviderUtils;
    }


    /**
     * Returns at once; the login attempt starts later from whichever MessageSdkHelper listener
     * fires, using the context and callback given here.
     */
    public void gameQuery(Activity context, LoginInterFace callback) {
        Log.d(TAG, "gameQuery() called with: context = [" + context + "], callback = [" + callback + "]");
        // Sets up GameFileUtils with this activity before init starts; autoLogin calls newInstance
        // again when it reads the share and box records.
        GameFileUtils.newInstance(context);
        mCallback = callback;
        MessageSdkHelper.init(context, new MessageHandler() {
            @Override
            public void onReceiveMessage(MessageInfo messageInfo) {
                Log.d(TAG, "onReceiveMessage() called with: messageInfo = [" + messageInfo + "]");
            }
        }, new CallbackListener() {
            @Override
            public void onError(String s) {
                Log.d(TAG, "onError() called with: s = [" + s + "]");
                // A failed init still tries to log in, but with init false the cloud-message
                // branch is skipped and the config-file or local paths are used.
                isInit = false;
                autoLogin(isInit, context, callback);
            }

            @Override
            public void onSuccess(String s) {
                Log.d(TAG, "onSuccess() called with: s = [" + s + "]");
                // A successful init allows the cloud-message branch, though only if
                // MessageSdkHelper.isRunningOnCloud() is also true.
                isInit = true;
                autoLogin(isInit, context, callback);
            }
        });
    }

    /**
     * Written by both listeners just before they call autoLogin; autoLogin itself reads its init
     * parameter, not this field.
     */
    private boolean isInit = false;

    /**
     * The first matching branch wins. For example, init true but not running on cloud, with
     * checkCloud false, goes straight to the stored-user path, even if a config file exists.
     */
    private void autoLogin(boolean init, Activity context, LoginInterFace callback) {
        Log.d(TAG, "autoLogin() called with: init = [" + init + "], context = [" + context + "], callback = [" + callback + "]");
        if (init && MessageSdkHelper.isRunningOnCloud()) {
            String initMessage = MessageSdkHelper.getInitMessage();
            // Gson returns null for a null or empty init message, and that case falls into the
            // error report below.
            AccountBean accountBean = new Gson().fromJson(initMessage, AccountBean.class);
            // Both a token and a user name are required; if either is empty, no login is
            // attempted.
            if (accountBean == null || TextUtils.isEmpty(accountBean.getToken()) || TextUtils.isEmpty(accountBean.getUserName())) {
                LoginErrorMsg msg = new LoginErrorMsg();
                msg.setCode("0");
                msg.setMsg(1L);
                callback.loginError(msg);
            } else {
                // Stores the same token and user name in PreferenceManager that loginBox receives,
                // so later reads of the preferences see this account.
                PreferenceManager.getInstance().setAccessToken(accountBean.getToken());
                PreferenceManager.getInstance().setUserName(accountBean.getUserName());
                AppLoginBean bean = new AppLoginBean();
                bean.setUsername(accountBean.getUserName());
                bean.setToken(accountBean.getToken());
                MaiySDKManager.getInstance().loginBox(context, bean, callback);
                return;
            }

        } else if (UiUtil.checkCloud()) {
            // The file lives in the app's external files directory, but its contents are not read
            // here; only its existence is checked.
            String path = context.getExternalFilesDir(null).getPath() + "/base_params_config_sq.json";
            File jsonFile = new File(path);
            // Fails if the path is missing, is a directory, or DevicesUtil.getText returns empty
            // text.
            if (!jsonFile.exists() || !jsonFile.isFile() || TextUtils.isEmpty(DevicesUtil.getText(context))) {
                LoginErrorMsg msg = new LoginErrorMsg();
                msg.setCode("0");
                msg.setMsg(1L);
                callback.loginError(msg);
                return;
            } else {
                // The text is fetched a second time and parsed as JSON; the login needs the same
                // non-empty token and user name rule as the cloud branch.
                String base_params_config_sq = DevicesUtil.getText(context);
                Log.d(TAG, "base_params_config_sq = [" + base_params_config_sq + "]");
                AccountBean accountBean = new Gson().fromJson(base_params_config_sq, AccountBean.class);
                if (TextUtils.isEmpty(accountBean.getToken()) || TextUtils.isEmpty(accountBean.getUserName())) {
                    LoginErrorMsg msg = new LoginErrorMsg();
                    msg.setCode("0");
                    msg.setMsg(1L);
                    callback.loginError(msg);
                    return;
                } else {
                    PreferenceManager.getInstance().setAccessToken(accountBean.getToken());
                    PreferenceManager.getInstance().setUserName(accountBean.getUserName());
                    AppLoginBean bean = new AppLoginBean();
                    bean.setUsername(accountBean.getUserName());
                    bean.setToken(accountBean.getToken());
                    MaiySDKManager.getInstance().loginBox(context, bean, callback);
                    return;
                }

            }
        } else {
            Log.d(TAG, "autoLogin() called with: init = [正常流程]");
            // A saved user name alone is enough to try loginGameXh; the saved password and token
            // are passed along without checking them.
            if (!TextUtils.isEmpty(PreferenceManager.getInstance().getUserName())) {
                SaveAccountBean bean = new SaveAccountBean();
                bean.setPassword(PreferenceManager.getInstance().getAccountPass());
                bean.setUsername(PreferenceManager.getInstance().getUserName());
                bean.setToken(PreferenceManager.getInstance().getAccessToken());
                MaiySDKManager.getInstance().loginGameXh(context, bean, callback);
            } else {
                String packageName = context.getPackageName();
                // With no saved user, a shared account record from GameFileUtils is tried first,
                // and the box record only when it is null.
                SaveAccountBean bean = GameFileUtils.newInstance(context)._getShareJsonBean();
                Log.e(TAG, "loveListInfo");
                if (bean != null) {
                    // The shared record is used only if its xh name is non-empty and its
                    // package_name differs from this app's. A record written under this same
                    // package name reports an error instead of falling back to the box record.
                    if (bean.getXh_name() != null && !TextUtils.isEmpty(bean.getXh_name()) && !bean.getPackage_name().equals(packageName)) {
                        Log.e(TAG, "loginGameXh");
                        MaiySDKManager.getInstance().loginGameXh(context, bean, callback);

                    } else {
                        Log.e(TAG, "loginError");
                        LoginErrorMsg msg = new LoginErrorMsg();
                        msg.setCode("0");
                        msg.setMsg(1L);
                        callback.loginError(msg);
                    }
                } else {
                    SaveAccountBean boxInfo = GameFileUtils.newInstance(context)._getBoxJsonString();
                    if (boxInfo != null) {
                        String package_name = boxInfo.getPackage_name();
                        if (package_name != null && !TextUtils.isEmpty(package_name)) {
                            if (checkUrlScheme(context, "box9917://")) {
                                PreferenceManager.getInstance().setAccessToken(boxInfo.getToken());
                                PreferenceManager.getInstance().setUserName(boxInfo.getUsername());
                                PreferenceManager.getInstance().setAuthentication(boxInfo.getIsAuth() + "");
                                AppLoginBean bean2 = new AppLoginBean();
                                bean2.setUsername(boxInfo.getUsername());
                                bean2.setToken(boxInfo.getToken());
                                MaiySDKManager.getInstance().loginBox(context, bean2, callback);

                            } else {
                                Log.e(TAG, "LoginErrorMsg  box null");
                                LoginErrorMsg msg = new LoginErrorMsg();
                                msg.setCode("0");
                                msg.setMsg(1L);
                                callback.loginError(msg);
                            }
                        } else {
                            Log.e(TAG, "LoginErrorMsg  null");
                            LoginErrorMsg msg = new LoginErrorMsg();
                            msg.setCode("0");
                            msg.setMsg(1L);
                            callback.loginError(msg);
                        }

                    } else {
                        Log.e(TAG, "LoginErrorMsg  null");
                        LoginErrorMsg msg = new LoginErrorMsg();
                        msg.setCode("0");
                        msg.setMsg(1L);
                        callback.loginError(msg);
                    }
                }
            }
        }
    }

    /**
     * Builds an ACTION_VIEW intent for the URI and returns true when the package manager lists at
     * least one activity for it, using no query flags.
     */
    public boolean checkUrlScheme(Activity context, String uri) {
        Uri webpage = Uri.parse(uri);
        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
        List<ResolveInfo> activities = context.getPackageManager().queryIntentActivities(intent, 0);
        return !activities.isEmpty();
    }

    @Override
    public void mobilesucesss(LoginXhBean m) {

    }

    @Override
    public void mobileFail(String codeMsg) {

    }

    @Override
    public void xhLoginSucess(LoginXhBean m) {

    }
}
