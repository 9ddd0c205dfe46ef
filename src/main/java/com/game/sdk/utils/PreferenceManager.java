/*
 * Keeps the SDK's values as keys in one SharedPreferences file, "game_sdk", which is looked up
 * again on every read and write instead of being held in a field. Text values come back as "" when
 * nothing was saved, and int values come back as 1. Every access goes through
 * SDKApplication.getAppContext(), so that context must be available before the first call. The
 * singleton holds no data of its own, so all callers share the stored values through the file.
 */
package com.game.sdk.utils;

import android.content.SharedPreferences;

import com.game.sdk.app.SDKApplication;

/**
 * The SDK's saved values: the account, the server's login switches and the game's ids.
 */
public class PreferenceManager {
    /**
     * Created on the first getInstance() call and then kept for the life of the process.
     */
    private static PreferenceManager instance;

    public static PreferenceManager getInstance() {
        if (instance == null) {
            instance = new PreferenceManager();
        }
        return instance;
    }

    /**
     * Mode 0 is Context.MODE_PRIVATE, so only the host app can read the file. Looking it up on
     * each call leaves nothing cached in this object.
     */
    private SharedPreferences prefs() {
        return SDKApplication.getAppContext().getSharedPreferences("game_sdk", 0);
    }

    private String get(String key) {
        return prefs().getString(key, "");
    }

    private void put(String key, String value) {
        // apply() updates the in-memory copy at once and writes to disk in the background. A get
        // right after a put therefore sees the new value, but a process crash before the write
        // finishes can lose it.
        prefs().edit().putString(key, value).apply();
    }

    private int getInt(String key) {
        return prefs().getInt(key, 1);
    }

    private void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public String getUserName() {
        return get("user_name");
    }

    public void setUserName(String userName) {
        put("user_name", userName);
    }

    public String getAccountPass() {
        return get("account_pass");
    }

    public void setAccountPass(String accountPass) {
        put("account_pass", accountPass);
    }

    public String getAccessToken() {
        return get("access_token");
    }

    public void setAccessToken(String accessToken) {
        put("access_token", accessToken);
    }

    public void setAuthentication(String authentication) {
        put("authentication", authentication);
    }

    public void setXHUserName(String xhUserName) {
        put("xh_user_name", xhUserName);
    }

    public String getUser_RandName() {
        return get("user_rand_name");
    }

    public void setUser_RandName(String randName) {
        put("user_rand_name", randName);
    }

    public String getSdkDeviceId() {
        return get("sdk_device_id");
    }

    public void setSdkDeviceId(String deviceId) {
        put("sdk_device_id", deviceId);
    }

    public boolean getSdkXieyi() {
        // Only the exact string "1" counts as agreed. "0" and the "" returned for a missing key
        // both read as false, so a fresh install starts with the agreement unticked.
        return "1".equals(get("sdk_xieyi"));
    }

    /** "1" when the user agreement is ticked, "0" when not. */
    public void setSdkXieyi(String xieyi) {
        put("sdk_xieyi", xieyi);
    }

    public String getGameChannel() {
        return get("game_channel");
    }

    public void setGameChannel(String channel) {
        put("game_channel", channel);
    }

    public String getGameAppid() {
        return get("game_appid");
    }

    public void setGameAppid(String appId) {
        put("game_appid", appId);
    }

    public String getGameId() {
        return get("game_id");
    }

    public void setGameId(String gameId) {
        put("game_id", gameId);
    }

    /** The login switches default to 1 (shown) until the server's config says otherwise. */
    public int getAccount_login() {
        return getInt("account_login");
    }

    public void setAccount_login(int value) {
        putInt("account_login", value);
    }

    public int getMobile_login() {
        return getInt("mobile_login");
    }

    public void setMobile_login(int value) {
        putInt("mobile_login", value);
    }

    public int getApp_login() {
        return getInt("app_login");
    }

    public void setApp_login(int value) {
        putInt("app_login", value);
    }
}
