package com.game.sdk.api.bean;

/**
 * A new password with the SMS code sent to the account's bound phone.
 */
public class UpdatePasswordBean {
    private String code;
    /**
     * Saved as the account's password once the server accepts the code.
     */
    private String password;
    /**
     * Sent as the mobile field; the username saved afterwards comes from the server's answer.
     */
    private String mobile;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
