/*
 * Base class for a platform plugin. init stores the activity, the game's SDK parameters and the
 * Listener, hooks the activity's start, stop and destroy events, and then calls the subclass's
 * initSDK. Subclasses report back through the protected do* methods, each of which forwards to one
 * Listener method. Some of them also update the shared state: the init flag, the logged-in user
 * map, the role and the pay fields. setRoleInfo and doPay copy the game's maps into the role and
 * pay fields, and doPay then hands off to the subclass's doPay(SPayOrder). Every do* method uses
 * the listener, so init must run first.
 */
package com.s.plugin.platform.base;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.s.core.plugin.platform.PlatformPlugin;
import com.s.plugin.platform.entity.SErrorPlatform;
import com.s.plugin.platform.entity.SPayInfo;
import com.s.plugin.platform.entity.SPayOrder;
import com.s.plugin.platform.entity.SRoleInfo;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The platform the game starts with init(activity, sdkParams, listener); results come back on the
 * game's Listener.
 */
public abstract class SBasePlatform extends PlatformPlugin {

    /**
     * The game's callback, one method per outcome.
     */
    public interface Listener {
        void onInitSuccess();

        void onInitFailure(SErrorPlatform error);

        void onLoginSuccess(Map<String, String> user);

        void onLoginFailure(SErrorPlatform error);

        void onLogout();

        void onPaySuccess();

        void onPayFailure(SErrorPlatform error);

        void onAntiAddictionQuerySuccess(int result);

        void onExit();
    }

    /**
     * Nothing in this class reads or writes this flag after it is declared.
     */
    protected boolean isDidCallInitSDK = false;
    protected boolean isInitSucceed = false;
    /**
     * This class only reads this flag, when init succeeds, and never sets it.
     */
    protected boolean isDidCallLogin = false;
    protected JSONObject jsonSDKParams;
    protected SRoleInfo roleInfo = new SRoleInfo();
    protected SPayInfo payInfo = new SPayInfo();

    private Activity activity;
    private Listener listener;
    /**
     * Starts empty, is replaced by the map passed to doLoginVerify, and is reset to a new empty
     * map on logout.
     */
    private Map<String, String> user = new HashMap<>();

    public void init(Activity activity, JSONObject sdkParams, Listener listener) {
        this.activity = activity;
        this.jsonSDKParams = sdkParams;
        this.listener = listener;
        // The callbacks are registered on the Application, so they fire for every activity in the
        // app. Each one therefore checks that the activity is the one given to init.
        activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity a) {
                // Compares against the activity stored when the callback fires, which is the one
                // from the latest init call.
                if (a == getActivity()) onStart();
            }

            @Override
            public void onActivityResumed(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
                if (a == getActivity()) onStop();
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity a) {
                if (a == getActivity()) {
                    // Unregistering inside the callback stops later activities from reaching
                    // onStart or onStop once the game's activity is gone.
                    a.getApplication().unregisterActivityLifecycleCallbacks(this);
                    onDestroy();
                }
            }
        });
        // Runs last, so a subclass that reports success or failure synchronously from initSDK
        // already finds the listener and parameters set.
        initSDK();
    }

    public Activity getActivity() {
        return activity;
    }

    protected abstract void initSDK();

    protected void doInitSDKSuccess() {
        // The flag is set before the listener is told, so code that runs inside onInitSuccess
        // already sees init as done.
        isInitSucceed = true;
        listener.onInitSuccess();
        // If the login flag is already true here, doLogin (inherited) runs straight away, after
        // onInitSuccess has returned.
        if (isDidCallLogin) {
            doLogin();
        }
    }

    protected void doInitSDKFailure(SErrorPlatform error) {
        listener.onInitFailure(error);
    }

    protected void doLoginVerify(Map<String, String> loginInfo) {
        // Stores the caller's map itself rather than a copy, so later changes to it show up in
        // getUser().
        user = loginInfo;
        listener.onLoginSuccess(loginInfo);
    }

    protected void doLoginFailure(SErrorPlatform error) {
        listener.onLoginFailure(error);
    }

    @Override
    public void setRoleInfo(Map<String, String> info) {
        // The superclass is called before the fields are read. A key missing from info leaves that
        // field null, and each call overwrites all five fields of the one reused SRoleInfo.
        super.setRoleInfo(info);
        roleInfo.roleId = info.get("roleId");
        roleInfo.roleName = info.get("roleName");
        roleInfo.roleLevel = info.get("roleLevel");
        roleInfo.zoneId = info.get("zoneId");
        roleInfo.zoneName = info.get("zoneName");
    }

    @Override
    public void doPay(Map<String, String> info) {
        // Copies four product fields into the reused payInfo. The order carries only orderId,
        // which is null when the key is absent.
        super.doPay(info);
        payInfo.productPrice = info.get("productPrice");
        payInfo.productName = info.get("productName");
        payInfo.productDesc = info.get("productDesc");
        payInfo.zoneId = info.get("zoneId");
        SPayOrder payOrder = new SPayOrder();
        payOrder.orderId = info.get("orderId");
        // The SPayOrder argument selects the abstract overload, so the subclass does the actual
        // payment.
        doPay(payOrder);
    }

    protected abstract void doPay(SPayOrder payOrder);

    protected void doPaySuccess() {
        listener.onPaySuccess();
    }

    protected void doPayFailure(SErrorPlatform error) {
        listener.onPayFailure(error);
    }

    @Override
    public void doAntiAddictionQuery() {
        super.doAntiAddictionQuery();
        // The superclass step runs first, and the subclass's query reports back through
        // doAntiAddictionQuerySuccess.
        doPlatformAntiAddiction();
    }

    protected abstract void doPlatformAntiAddiction();

    protected void doAntiAddictionQuerySuccess(int result) {
        listener.onAntiAddictionQuerySuccess(result);
    }

    protected void doAccountSwitchLogoutSuccess() {
        // Uses a new map instead of clearing the old one, so getUser() returns an empty map after
        // logout while a map fetched earlier keeps its contents.
        user = new HashMap<>();
        listener.onLogout();
    }

    protected void doGameExit() {
        listener.onExit();
    }

    /**
     * Starts the game's activity anew in a fresh task and finishes the running one.
     */
    protected void autoRestartGame() {
        Intent intent = new Intent(activity, activity.getClass());
        // CLEAR_TASK only takes effect together with NEW_TASK. Together they drop the existing
        // task before the new instance of the same activity class starts.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    protected void onStart() {
    }

    protected void onStop() {
    }

    protected void onDestroy() {
    }

    public abstract String getPlatformKey();

    @Override
    public boolean hasPlatformUserCenter() {
        return false;
    }

    @Override
    public String getAppId() {
        // optString gives "" when "app_id" is missing. If init has not run, jsonSDKParams is null
        // and this throws.
        return jsonSDKParams.optString("app_id");
    }

    @Override
    public Map<String, String> getUser() {
        return user;
    }

    @Override
    public Map<String, String> getExtraParams() {
        // Returns a new empty map on each call.
        return new HashMap<>();
    }
}
