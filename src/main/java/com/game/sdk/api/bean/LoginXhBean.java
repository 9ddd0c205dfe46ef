package com.game.sdk.api.bean;

/**
 * A sub-account of the logged-in account; is_default "1" makes it the default.
 */
public class LoginXhBean {
    /**
     * Sent to xh_login, and saved as the current sub-account only once that login succeeds.
     */
    private String xh_username;
    /**
     * "1" for the default from a login answer, "0" for a switch asked for from outside.
     */
    private String is_default;

    public String getXh_username() {
        return xh_username;
    }

    public void setXh_username(String xh_username) {
        this.xh_username = xh_username;
    }

    public String getIs_default() {
        return is_default;
    }

    public void setIs_default(String is_default) {
        this.is_default = is_default;
    }
}
