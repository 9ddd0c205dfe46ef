/*
 * An immutable code and message that the platform hands to the game's Listener. Codes 1 to 5 stand
 * for init failure, login failure, login cancel, pay failure and pay cancel. toString joins the
 * two parts, so getPayError("timeout") prints as "4:timeout".
 */
package com.s.plugin.platform.entity;

/**
 * An error the platform hands to the game: a code and a message.
 */
public class SErrorPlatform {
    public static final int CODE_INIT_FAILURE = 1;
    public static final int CODE_LOGIN_FAILURE = 2;
    public static final int CODE_LOGIN_CANCEL = 3;
    public static final int CODE_PAY_FAILURE = 4;
    public static final int CODE_PAY_CANCEL = 5;

    public final int code;
    public final String message;

    public SErrorPlatform(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public static SErrorPlatform getLoginFailure() {
        return new SErrorPlatform(CODE_LOGIN_FAILURE, "登录失败");
    }

    public static SErrorPlatform getPayError(String msg) {
        return new SErrorPlatform(CODE_PAY_FAILURE, msg);
    }

    @Override
    public String toString() {
        return code + ":" + message;
    }
}
