/*
 * Sends each form request to the channel server on one background thread, in the order asked, and
 * hands the answer to a Result on the main thread. The login, SMS, password and status calls all
 * build on post. A successful login saves the username, token and maybe the password in
 * PreferenceManager, and the sub-account login reads them back, so a dialog or token login must
 * come first. Outcomes reach the login dialog through the ActionCallBlack set here, the game
 * through GameProviderUtils.mCallback, and other views as EventBus events. Captcha data waits in
 * Constants until the next login or SMS request takes it.
 */
package com.game.sdk.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.game.sdk.api.bean.GameUserBean;
import com.game.sdk.api.bean.LoginAccountBean;
import com.game.sdk.api.bean.LoginErrorMsg;
import com.game.sdk.api.bean.LoginMobileBean;
import com.game.sdk.api.bean.LoginXhBean;
import com.game.sdk.api.bean.LogincallBack;
import com.game.sdk.api.bean.UpdatePasswordBean;
import com.game.sdk.api.event.BindPhoneEvent;
import com.game.sdk.api.event.GameVerifyEvent;
import com.game.sdk.api.event.UpdatePasswordEvent;
import com.game.sdk.dialog.Constants;
import com.game.sdk.utils.GameProviderUtils;
import com.game.sdk.utils.GameSucessToastUtil;
import com.game.sdk.utils.LogUtil;
import com.game.sdk.utils.MaiySDKManager;
import com.game.sdk.utils.PreferenceManager;
import com.game.sdk.utils.ToastCommom;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The requests to the channel server. Each runs off the main thread, one after another, and its
 * answer is handled on the main thread.
 */
public class UserInfoManager {
    /** Server answers: 1 done, 0 refused, 2 a captcha first; -1 here when no answer came. */
    public static final int CODE_OK = 1;
    /**
     * With this code, data.url carries the captcha page, which a GameVerifyEvent takes to the
     * dialog.
     */
    public static final int CODE_VERIFY = 2;

    private static UserInfoManager instance;
    /**
     * One thread means requests never overlap and are handled in the order they were posted, which
     * runAfterRequests depends on.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * The dialog's listener. When it is null, the dialog-side outcomes are dropped, but the game's
     * callback still gets token and sub-account results.
     */
    private ActionCallBlack actionCallBlack;
    /**
     * Filled by getActivityStatus. It stays "" until that answer arrives, and keeps its old value
     * when the request fails.
     */
    private String activityNotice = "";
    /**
     * Filled by getSuspension. It is false until a successful answer says otherwise.
     */
    private boolean showSuspension = false;

    /**
     * Created on first use. Every caller shares this one executor, so request order holds across
     * the whole SDK.
     */
    public static UserInfoManager getInstance() {
        if (instance == null) {
            instance = new UserInfoManager();
        }
        return instance;
    }

    /**
     * mobilesucesss gets the default sub-account after a dialog login, or null when the server
     * named none. mobileFail gets the server's msg, or the default failure text when no answer
     * came. xhLoginSucess follows a sub-account login and runs before the game's callback hears of
     * it.
     */
    public interface ActionCallBlack {
        void mobilesucesss(LoginXhBean m);

        void mobileFail(String codeMsg);

        void xhLoginSucess(LoginXhBean m);
    }

    /** A request's answer, on the main thread. */
    public interface Result {
        /**
         * data is never null. It is an empty object when the answer had none or the request
         * failed, so handlers call opt methods on it directly.
         */
        void onResult(int code, String msg, JSONObject data);
    }

    public void setActionCallBlack(ActionCallBlack actionCallBlack) {
        this.actionCallBlack = actionCallBlack;
    }

    /**
     * Pairs each key with the value after it, in order, into a map the caller may still change
     * (withCaptcha adds to it). An odd count throws ArrayIndexOutOfBoundsException on the last
     * key. A repeated key keeps its first place but takes the last value. For example,
     * params("a","1","b","2") is sent as a=1&b=2.
     */
    public static Map<String, String> params(String... keysAndValues) {
        Map<String, String> params = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return params;
    }

    /** Posts the form to the server's api and hands the answer to result, if any. */
    public void post(final String api, final Map<String, String> params, final Result result) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // -1 marks a missing or unusable answer. It stays when connecting, reading or
                // parsing throws, and no handler here treats it as success.
                int code = -1;
                String msg = "网络请求失败";
                JSONObject data = new JSONObject();
                try {
                    StringBuilder form = new StringBuilder();
                    for (Map.Entry<String, String> e : params.entrySet()) {
                        if (form.length() > 0) form.append('&');
                        // Keys go as they are; values are UTF-8 form-encoded, and a null value is
                        // sent empty. For example, the value "a b" goes as a+b.
                        form.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
                    }
                    // The default SERVER_URL ends in a slash, so api "sms" goes to its api/sms
                    // path.
                    HttpURLConnection connection = (HttpURLConnection) new URL(Constants.SERVER_URL + "api/" + api).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    // Writing a body through getOutputStream turns the request into a POST.
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    OutputStream out = connection.getOutputStream();
                    out.write(form.toString().getBytes("UTF-8"));
                    out.close();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    // An error status (400 and up) makes getInputStream throw IOException, so the
                    // handler gets -1.
                    InputStream in = connection.getInputStream();
                    byte[] buffer = new byte[4096];
                    // Reads until read stops returning bytes, then decodes the whole body once as
                    // UTF-8.
                    for (int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
                    in.close();
                    JSONObject json = new JSONObject(body.toString("UTF-8"));
                    // A missing code reads as 0 (refused), and a missing msg reads as "".
                    code = json.optInt("code");
                    msg = json.optString("msg");
                    // The empty object stays when data is absent or is not a JSON object.
                    if (json.optJSONObject("data") != null) data = json.optJSONObject("data");
                } catch (IOException | JSONException e) {
                    LogUtil.e(api + " failed: " + e);
                }
                final int c = code;
                final String m = msg;
                final JSONObject d = data;
                // With a null result, as game_enter uses, the request is still sent but nothing is
                // posted back.
                if (result != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            result.onResult(c, m, d);
                        }
                    });
                }
            }
        });
    }

    /** Runs on the main thread once every request asked for before it has been handled. */
    public void runAfterRequests(final Runnable runnable) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // This task is queued behind every earlier request, and each of those posted its
                // answer to the main queue before finishing. So this runnable runs after their
                // onResult calls.
                new Handler(Looper.getMainLooper()).post(runnable);
            }
        });
    }

    public void getSmsCode(LoginBean loginBean) {
        // 4 for find_password and 0 otherwise; these numbers tell the dialog which request to send
        // again after the captcha. A successful answer does nothing here, since the code itself
        // comes by SMS.
        final int verifyType = "find_password".equals(loginBean.getType()) ? 4 : 0;
        // The long mobile is sent as its decimal text, for example 123 becomes "123".
        post("sms", withCaptcha(params("mobile", loginBean.getMobile() + "", "type", loginBean.getType())), new Result() {
            @Override
            public void onResult(int code, String msg, JSONObject data) {
                if (code == CODE_VERIFY) {
                    EventBus.getDefault().post(new GameVerifyEvent(data.optString("url"), verifyType));
                } else if (code != CODE_OK) {
                    fail(msg);
                }
            }
        });
    }

    /** savePassword 1 keeps the password for the next login. */
    public void getAccountLogin(LoginAccountBean accountBean, int savePassword, Activity activity) {
        // 2 is the account login's captcha type. With savePassword other than 1, the "" passed
        // overwrites any saved password, because only null keeps it.
        login("login_account", params("username", accountBean.getUsername(), "password", accountBean.getPassword()),
                2, savePassword == 1 ? accountBean.getPassword() : "");
    }

    public void loginMobile(LoginMobileBean mobileBean) {
        // Captcha type 1. The number travels under "mobile", and the "" passed replaces any saved
        // password.
        login("login_mobile", params("mobile", mobileBean.getUsername(), "code", mobileBean.getCode()), 1, "");
    }

    public void getRegister(LoginAccountBean accountBean) {
        // Captcha type 3. The chosen password is always saved.
        login("register", params("username", accountBean.getUsername(), "password", accountBean.getPassword()),
                3, accountBean.getPassword());
    }

    /** A login in the dialog; verifyType is the request LoginDialog.sendRequestApi sends again after a captcha. */
    private void login(String api, Map<String, String> params, final int verifyType, final String password) {
        post(api, withCaptcha(params), new Result() {
            @Override
            public void onResult(int code, String msg, JSONObject data) {
                if (code == CODE_OK) {
                    // Saving comes before the dialog callback, so a sub-account login started from
                    // it reads the new name and token.
                    saveLogin(data, password);
                    if (actionCallBlack != null) actionCallBlack.mobilesucesss(defaultXh(data));
                } else if (code == CODE_VERIFY) {
                    EventBus.getDefault().post(new GameVerifyEvent(data.optString("url"), verifyType));
                } else {
                    fail(msg);
                }
            }
        });
    }

    /** A login with a saved or handed-in token: then its default sub-account, else the sub-account page. */
    public void getTokenLogin(String username, String token, final Activity activity) {
        // This request does not go through withCaptcha. A code 2 answer lands in loginError like
        // any other failure.
        post("login_token", params("username", username, "token", token), new Result() {
            @Override
            public void onResult(int code, String msg, JSONObject data) {
                if (code == CODE_OK) {
                    // null leaves the saved password as it was.
                    saveLogin(data, null);
                    LoginXhBean xh = defaultXh(data);
                    if (xh != null) {
                        getXhLogin(xh, activity);
                    } else {
                        // Position 1 opens the dialog on the sub-account page, so the user picks
                        // one.
                        MaiySDKManager.getInstance().showLoginDialog(activity, 1);
                    }
                } else {
                    // Failures go to the game's callback, not the dialog, so
                    // GameProviderUtils.mCallback must be set first; loginBox and loginGameXh set
                    // it before calling.
                    loginError(code);
                }
            }
        });
    }

    public void getXhLogin(final LoginXhBean loginXhBean, final Activity activity) {
        // Sends the saved account name and token, so a login must have stored them earlier.
        post("xh_login", params("username", PreferenceManager.getInstance().getUserName(),
                "token", PreferenceManager.getInstance().getAccessToken(),
                "xh_username", loginXhBean.getXh_username(), "is_default", loginXhBean.getIs_default()), new Result() {
            @Override
            public void onResult(int code, String msg, JSONObject data) {
                if (code != CODE_OK) {
                    // On any failure, including -1, the server's or the default message is toasted
                    // before the game hears of the error.
                    ToastCommom.ToastShow(activity, msg, 2000, 0);
                    loginError(code);
                    return;
                }
                // The sub-account name is saved only after the server accepts it.
                PreferenceManager.getInstance().setXHUserName(loginXhBean.getXh_username());
                LogincallBack logincallBack = new LogincallBack();
                // The server's username, logintime and sign pass through unchanged for the game's
                // server to check.
                logincallBack.setUsername(data.optString("username"));
                logincallBack.setLogintime(data.optLong("logintime"));
                logincallBack.setSign(data.optString("sign"));
                // The success toast shows the account name, not the sub-account name.
                GameSucessToastUtil.ToastShow(activity, PreferenceManager.getInstance().getUserName(), 3000, 0);
                if (actionCallBlack != null) actionCallBlack.xhLoginSucess(loginXhBean);
                // The dialog hears first, then the game's callback, which must not be null.
                GameProviderUtils.mCallback.loginSuccess(logincallBack);
            }
        });
    }

    public void isBindPhone(GameUserBean gameUserBean) {
        post("bind_phone", params("username", gameUserBean.getUsername()), new Result() {
            @Override
            public void onResult(int code, String msg, JSONObject data) {
                if (code == CODE_OK) {
                    EventBus.getDefault().post(new BindPhoneEvent(data.optInt("is_bind"), data.optString("mobile")));
                } else {
                    fail(msg);
                }
            }
        });
    }

    public void updatePassword(final UpdatePasswordBean updatePasswordBean) {
        post("update_password", params("mobile", updatePasswordBean.getMobile(), "code", updatePasswordBean.getCode(),
                "password", updatePasswordBean.getPassword()), new Result() {
            @Override
            public void onResult(int code, String msg, JSONObject data) {
                if (code == CODE_OK) {
                    PreferenceManager.getInstance().setUserName(data.optString("username"));
                    PreferenceManager.getInstance().setAccountPass(updatePasswordBean.getPassword());
                    EventBus.getDefault().post(new UpdatePasswordEvent());
                } else {
                    fail(msg);
                }
            }
        });
    }

    /** The activity notice to show after login ("" for none). */
    public void getActivityStatus() {
        post("activity_status", params(), new Result() {
            @Override
            public void onResult(int code, String msg, JSONObject data) {
                // Any other code keeps the previous notice.
                if (code == CODE_OK) activityNotice = data.optString("content");
            }
        });
    }

    /** Whether the floating ball may show. */
    public void getSuspension() {
        post("suspension", params(), new Result() {
            @Override
            public void onResult(int code, String msg, JSONObject data) {
                // Only is_show 1 turns the ball on. On a successful answer, any other value,
                // including a missing one, turns it off.
                if (code == CODE_OK) showSuspension = data.optInt("is_show") == 1;
            }
        });
    }

    public String getActivityNotice() {
        return activityNotice;
    }

    public boolean isShowSuspension() {
        return showSuspension;
    }

    /** Adds the captcha's randstr and ticket once a captcha was passed. */
    private Map<String, String> withCaptcha(Map<String, String> params) {
        // The captcha data is used once: the flag clears as it is added, so later requests go
        // without it until another captcha sets it again.
        if (Constants.isVerifyFalse) {
            params.put("randstr", Constants.captcharandstr);
            params.put("ticket", Constants.captchaticket);
            Constants.isVerifyFalse = false;
        }
        return params;
    }

    /** Saves the account; password null keeps the saved one. */
    private void saveLogin(JSONObject data, String password) {
        // A missing username or token is saved as "".
        PreferenceManager.getInstance().setUserName(data.optString("username"));
        PreferenceManager.getInstance().setAccessToken(data.optString("token"));
        if (password != null) PreferenceManager.getInstance().setAccountPass(password);
    }

    /** The account's default sub-account, or null when it has none. */
    private LoginXhBean defaultXh(JSONObject data) {
        // A missing or empty xh_username gives "" and so null. A named one is always marked as the
        // default ("1").
        String xh = data.optString("xh_username");
        if (xh.isEmpty()) return null;
        LoginXhBean bean = new LoginXhBean();
        bean.setXh_username(xh);
        bean.setIs_default("1");
        return bean;
    }

    /**
     * Dropped when no dialog listener is set.
     */
    private void fail(String msg) {
        if (actionCallBlack != null) actionCallBlack.mobileFail(msg);
    }

    private void loginError(int code) {
        LoginErrorMsg errorMsg = new LoginErrorMsg();
        // The code is sent as text, for example "-1" when no answer came. msg is always 1.
        errorMsg.setCode(code + "");
        errorMsg.setMsg(1L);
        GameProviderUtils.mCallback.loginError(errorMsg);
    }
}
