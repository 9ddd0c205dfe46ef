package com.game.sdk.login;

/**
 * The phone an SMS code goes to, and what for ("login" or "find_password").
 */
public class LoginBean {
    /**
     * A long, so a leading zero or a plus sign of the number is lost when sent.
     */
    private long mobile;
    private String type;

    public long getMobile() {
        return mobile;
    }

    public void setMobile(long mobile) {
        this.mobile = mobile;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
