package com.game.sdk.api.bean;

/**
 * Phone number and SMS code for the phone login.
 */
public class LoginMobileBean {
    /**
     * Holds the phone number; it is sent as the mobile field.
     */
    private String username;
    private String code;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
