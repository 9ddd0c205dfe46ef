package com.game.sdk.api.bean;

/**
 * The login result the game's server verifies: sub-account name, login time and the server's sign.
 */
public class LogincallBack {
    /**
     * Taken from the xh_login answer, not from the name the request sent.
     */
    private String username;
    /**
     * Read with optLong, so 0 when the answer lacks it.
     */
    private long logintime;
    private String sign;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public long getLogintime() {
        return logintime;
    }

    public void setLogintime(long logintime) {
        this.logintime = logintime;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
