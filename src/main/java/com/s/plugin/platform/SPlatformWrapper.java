/*
 * Adapter from the SBasePlatform callbacks to the game SDK managers. initSDK waits one second,
 * reads app_id and game_id, registers a receiver and installs a listener for account and
 * sub-account switches, and then reports success. doLogin chooses a login route from the flags
 * that listener sets. Each route funnels into gotoLoginVerify and then getConfigInfo.
 * handleSwitchAccount either logs out and calls doLogin again after two seconds or restarts the
 * game, depending on the is_switch_account parameter.
 */
package com.s.plugin.platform;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.game.sdk.api.bean.LoginErrorMsg;
import com.game.sdk.api.bean.LogincallBack;
import com.game.sdk.api.bean.PaymentCallbackInfo;
import com.game.sdk.api.bean.PaymentErrorMsg;
import com.game.sdk.api.event.GameSwitchXHEvent;
import com.game.sdk.app.SDKApplication;
import com.game.sdk.dialog.face.GameSDKListener;
import com.game.sdk.login.UserInfoManager;
import com.game.sdk.utils.BTSDKManager;
import com.game.sdk.utils.DataUtil;
import com.game.sdk.utils.DialogUtils;
import com.game.sdk.utils.GameProviderUtils;
import com.game.sdk.utils.LogUtil;
import com.game.sdk.utils.MaiySDKManager;
import com.game.sdk.utils.callback.LoginInterFace;
import com.game.sdk.view.RoundView;
import com.s.plugin.platform.base.SBasePlatform;
import com.s.plugin.platform.c.PlatformErrors;
import com.s.plugin.platform.entity.SErrorPlatform;
import com.s.plugin.platform.entity.SPayOrder;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public final class SPlatformWrapper extends SBasePlatform {
    /**
     * Set by onSwitchXhUser and read by the next doLogin, which passes its login bean to
     * showLoginXhView and then resets it to null.
     */
    GameSwitchXHEvent currentSwitchXHEvent = null;
    /**
     * Holds a System.currentTimeMillis value; starting at 0 lets the first doLogin through.
     */
    protected long mLastTimeOfCallDoLoginMethod = 0; //上次调用登录的时间，限制在2秒内只能调用一次
    String appId;
    String gameId;
    /**
     * Set in onSwitchAccount; it makes the next doLogin open the full login view instead of the
     * silent query. It stays null until the delayed init runnable sets it to false.
     */
    Boolean isSwitchAccount; //是否切换账号
    /**
     * Checked before isSwitchAccount in doLogin, so a pending sub-account switch wins when both
     * are set.
     */
    Boolean isSwitchSumAccount; // 是否打开小号切换账号弹框
    /**
     * "1" makes handleSwitchAccount log out and log in again; any other value restarts the game
     * instead.
     */
    private String is_switch_account;


    @Override
    protected void initSDK() {
        // Init runs once; a failed init clears isDidCallInitSDK, so it can be retried.
        if (isDidCallInitSDK) return;
        isDidCallInitSDK = true;
        // Read before the delay, with "1" as the default when the parameter is absent.
        is_switch_account = jsonSDKParams.optString("is_switch_account","1");
        // 延迟1000ms后初始化SDK
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // getString throws JSONException if a key is missing. The catch then skips the
                    // setRoleDate call below and leaves the id null, but the rest of the runnable
                    // still runs.
                    appId = jsonSDKParams.getString("app_id");
                    gameId =  jsonSDKParams.getString("game_id");
                    // No role exists yet, so every role slot is an empty string; setRoleInfo later
                    // resends the same positions with the role's values.
                    MaiySDKManager.getInstance().setRoleDate(getActivity(),"","",gameId,
                            "",appId,"","","","com.aoyou.btwan","");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Both switch flags are cleared before the listener is installed, so only
                // callbacks from this point on can set them.
                isSwitchAccount = false;
                isSwitchSumAccount = false;
                MaiySDKManager.getInstance().registerReceiver(getActivity());
                MaiySDKManager.getInstance().setSDKListener(new GameSDKListener() {

                    // Opens a dialog showing the message from the server and clears stored report
                    // data.
                    @Override
                    public void onWebSocketHeart(final String hostMessage) {
                        final DialogUtils dialogUtils = DialogUtils.getInstance();
                        dialogUtils.openRaiseDialog(getActivity(), hostMessage);
                        //清除数据上报信息
                        DataUtil.clearData(SDKApplication.getAppContext());
                    }

                    @Override
                    public void onSwitchXhUser(GameSwitchXHEvent bean) {
                        LogUtil.e("query11111 username: == onSwitchAccount 切换小号");
                        Log.d("111111","个人中心切换小号");
                        isSwitchSumAccount = true;
                        currentSwitchXHEvent = bean;
                        // The event is stored first because the doLogin that handleSwitchAccount
                        // may schedule reads it.
                        handleSwitchAccount();
                    }

                    @Override
                    public void onSwitchAccount(boolean isSwitch) {
                        LogUtil.e("query11111 username: == onSwitchAccount 切换账号");
                        Log.d("111111","登录 中切换账号");
                        isSwitchAccount = true;
                        handleSwitchAccount();
                    }
                });
                // Reached even when the JSON read above failed, about one second after initSDK was
                // called.
                doInitSDKSuccess();
            }
        },1000);
    }

    @Override
    public void doLogin() {
        super.doLogin();
        // Set before the init check, so the request is recorded even on a call that only starts
        // init.
        isDidCallLogin = true;
        if (!(isInitSucceed)) {
            // Starts init and returns; no login view opens on this call.
            initSDK();
            return;
        }
        //用（当前时间-上次调用登录方法的时间 <= 2秒），对登录方法的重复调用进行监听和处理
        if (System.currentTimeMillis() - mLastTimeOfCallDoLoginMethod <= 2000) { //两次调用之间间隔小于2秒，则直接返回
            return;
        } else {
            mLastTimeOfCallDoLoginMethod = System.currentTimeMillis();
        }
        if (isSwitchSumAccount) {
            // Relies on currentSwitchXHEvent having been stored in onSwitchXhUser together with
            // the flag.
            MaiySDKManager.getInstance().showLoginXhView(getActivity(),
                    currentSwitchXHEvent.getmLoginXhBean(),
                    new LoginInterFace() {
                        @Override
                        public void loginSuccess(LogincallBack logincallBack) {
                            gotoLoginVerify(logincallBack);
                            getConfigInfo();
                        }

                        @Override
                        public void loginError(LoginErrorMsg loginErrorMsg) {
                            doLoginFailure(SErrorPlatform.getLoginFailure());
                        }
                    });
            // Both are cleared as soon as the view is shown, not in its callbacks, so the next
            // doLogin takes the normal route.
            isSwitchSumAccount = false;
            currentSwitchXHEvent = null;
        } else {
            if (isSwitchAccount) {
                loginSDK();
                isSwitchAccount = false;
            } else {
                // Tries a login without showing a view. On error it falls back to the full login
                // view instead of reporting a failure.
                GameProviderUtils.getInstance().gameQuery(getActivity(),
                        new LoginInterFace() {
                            @Override
                            public void loginSuccess(LogincallBack logincallBack) {
                                Log.d("111111","GameProviderUtils:loginSuccess");
                                gotoLoginVerify(logincallBack);
                                getConfigInfo();
                            }

                            @Override
                            public void loginError(LoginErrorMsg loginErrorMsg) {
                                Log.d("111111","loginError:唤起登录dialog 自己主动登录");
                                loginSDK();
                            }
                        });
            }
        }
    }

    /**
     * 调用sdk登录界面
     */
    private void loginSDK() {
        // Success first verifies the login and then loads the config; an error is reported as a
        // generic login failure.
        MaiySDKManager.getInstance().showLoginView(getActivity(), new LoginInterFace() {
            @Override
            public void loginSuccess(LogincallBack logincallBack) {
                gotoLoginVerify(logincallBack);
                getConfigInfo();
            }

            @Override
            public void loginError(LoginErrorMsg loginErrorMsg) {
                doLoginFailure(SErrorPlatform.getLoginFailure());
            }
        });
    }

    //初始化基本配置数据接口
    private void getConfigInfo() {
        // Runs after every successful login in the order numbered below, ending with the floating
        // button being shown.
        UserInfoManager.getInstance().getActivityStatus(); //1.获取浮层信息
        UserInfoManager.getInstance().getSuspension(); //2.获取浮层图片
        //3.显示弹窗
        MaiySDKManager.getInstance().openActivityDialog(getActivity());
        //4.初始化游戏
        MaiySDKManager.getInstance().initGame(getActivity());
        //5.浮窗显示
        RoundView.getInstance().showRoundView(getActivity());
    }

    /**
     * 提交登录验证相关信息进行登录验证
     */
    private void gotoLoginVerify(LogincallBack logincallBack) {
        Map<String, String> loginInfo = new HashMap<>();
        loginInfo.put("username", logincallBack.getUsername());
        // logintime is turned into a string by concatenating it with "".
        loginInfo.put("logintime", logincallBack.getLogintime() + "");
        loginInfo.put("sign", logincallBack.getSign());
        Log.d("111111","username="+logincallBack.getUsername() + " logintime="+logincallBack.getLogintime()+"");
        // Hands username, logintime and sign to the base class's verify step.
        doLoginVerify(loginInfo);
    }

    /**
     * 设置角色信息，包括：角色ID、角色名、等级、所在区服ID、所在区服名称等
     *
     * @param roleInfo 角色信息
     */
    @Override
    public void setRoleInfo(Map<String, String> roleInfo) {
        // this.roleInfo is read only after the super call.
        super.setRoleInfo(roleInfo);
        // zoneId fills two argument positions; the level is converted to a string by
        // concatenation.
        MaiySDKManager.getInstance().setRoleDate(getActivity(), this.roleInfo.roleId,
                this.roleInfo.roleName,gameId,this.roleInfo.zoneId,
                appId,this.roleInfo.roleLevel +"",this.roleInfo.zoneId,this.roleInfo.zoneName,"com.aoyou.btwan","");
    }

    /**
     * 账号切换
     */
    @Override
    public void doAccountSwitch() {
        super.doAccountSwitch();
        Log.d("111111","doAccountSwitch");
        // Goes through the same path as an account-switch event from the SDK.
        handleSwitchAccount();
    }

    /**
     * 处理支付功能，并回调支付结果
     *
     * @param payOrder 支付订单
     */
    @Override
    protected void doPay(final SPayOrder payOrder) {
        // roleId comes from roleInfo, while price, zone, name and description come from payInfo;
        // the price is converted to a string by concatenation.
        BTSDKManager.getInstance().showPay(getActivity(), roleInfo.roleId, payInfo.productPrice + "", payInfo.zoneId,
                payInfo.productName, payInfo.productDesc, payOrder.orderId, new BTSDKManager.OnPaymentListener() {
                    @Override
                    public void paymentSuccess(PaymentCallbackInfo callbackInfo) {
                        doPaySuccess();
                    }

                    @Override
                    public void paymentError(PaymentErrorMsg paymentErrorMsg) {
                        // The failure passed on carries the SDK's error message.
                        doPayFailure(SErrorPlatform.getPayError(paymentErrorMsg.getMsg()));
                    }
                });
    }

    /**
     * 处理“退出功能”
     */
    @Override
    public void doExit() {
        super.doExit();
        // Goes straight to doGameExit after logging, with no SDK exit dialog.
        doGameExit();
    }

    /**
     * 处理“防沉迷查询功能”
     */
    @Override
    protected void doPlatformAntiAddiction() {
        // Answers the query at once with 2 and does not call the SDK.
        doAntiAddictionQuerySuccess(2);
    }

    /**
     * 处理Activity生命周期方法：onStart
     */
    @Override
    protected void onStart() {
        super.onStart();
        // The floating button follows activity visibility: it is shown here and closed in onStop.
        RoundView.getInstance().showRoundView(getActivity());
    }

    /**
     * 处理Activity生命周期方法：onStop
     */
    @Override
    protected void onStop() {
        super.onStop();
        RoundView.getInstance().closeRoundView(getActivity());
    }

    /**
     * 处理Activity生命周期方法：onDestroy
     */
    @Override
    protected void onDestroy() {
        // Report data is cleared before super.onDestroy, and the receiver is unregistered
        // afterwards. That unregister pairs with the registerReceiver call in initSDK.
        DataUtil.clearData(getActivity());
        super.onDestroy();
        MaiySDKManager.getInstance().unRegisterReceiver(getActivity());
    }

    private void handleSwitchAccount() {
        if (is_switch_account.equals("1")) {
            // Reports the logout first. The delayed doLogin then reads the switch flags set by the
            // listener to choose which login view to show.
            doAccountSwitchLogoutSuccess();
            // 切换账号后2秒重新登录
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    doLogin();
                }
            },2000);
        } else {
            // Any value of is_switch_account other than "1" restarts the game instead of logging
            // in again.
            autoRestartGame();
        }
    }

    @Override
    public String getPlatformKey() {
        // Fixed key returned for this platform.
        return "9917";
    }

    @Override
    public String getPlatformSDKVersion() {
        // Fixed SDK version string reported by this wrapper.
        return "3.10.2";
    }

    /**
     * Click handler for an init-failure dialog: closes it, lets init be called again, and passes
     * the failure on.
     */
    static class InitFailureClickListener implements DialogInterface.OnClickListener {
        final SPlatformWrapper wrapper;

        InitFailureClickListener(SPlatformWrapper wrapper) {
            this.wrapper = wrapper;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            // Cleared before the failure is reported, so a later initSDK call passes its run-once
            // check.
            wrapper.isDidCallInitSDK = false;
            wrapper.doInitSDKFailure(PlatformErrors.initFailure("初始化失败"));
        }
    }

    /**
     * Click handler for a login dialog's cancel: closes it and reports the login as cancelled.
     */
    static class LoginCancelClickListener implements DialogInterface.OnClickListener {
        final SPlatformWrapper wrapper;

        LoginCancelClickListener(SPlatformWrapper wrapper) {
            this.wrapper = wrapper;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            // Reports a cancel error, not the generic login failure used by the login callbacks.
            wrapper.doLoginFailure(PlatformErrors.loginCancel());
        }
    }

    /**
     * Click handler for a pay dialog's cancel: closes it and reports the payment as cancelled.
     */
    static class PayCancelClickListener implements DialogInterface.OnClickListener {
        final SPlatformWrapper wrapper;

        PayCancelClickListener(SPlatformWrapper wrapper) {
            this.wrapper = wrapper;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            // Reports a cancel error, not the SDK-message error used in doPay.
            wrapper.doPayFailure(PlatformErrors.payCancel());
        }
    }
}
