/*
 * Builds SErrorPlatform values: an init failure with the caller's message, and login or pay
 * cancellation with fixed messages and their CODE_ constants.
 */
package com.s.plugin.platform.c;

import com.s.plugin.platform.entity.SErrorPlatform;

/**
 * The platform's ready-made errors.
 */
public class PlatformErrors {
    public static SErrorPlatform initFailure(String msg) {
        return new SErrorPlatform(SErrorPlatform.CODE_INIT_FAILURE, msg);
    }

    public static SErrorPlatform loginCancel() {
        return new SErrorPlatform(SErrorPlatform.CODE_LOGIN_CANCEL, "取消登录");
    }

    public static SErrorPlatform payCancel() {
        return new SErrorPlatform(SErrorPlatform.CODE_PAY_CANCEL, "取消支付");
    }
}
