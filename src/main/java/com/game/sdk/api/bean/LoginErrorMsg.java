package com.game.sdk.api.bean;

/**
 * Why a login did not succeed.
 */
public class LoginErrorMsg {
    /**
     * The server's code as text, or "-1" when no answer came.
     */
    private String code;
    /**
     * Every login error here sets it to 1.
     */
    private long msg;

    public void setCode(String code) {
        this.code = code;
    }

    public void setMsg(long msg) {
        this.msg = msg;
    }
}
