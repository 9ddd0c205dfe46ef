package com.s.plugin.platform.c;

import com.s.plugin.platform.entity.SErrorPlatform;

/**
 * The platform's ready-made errors.
 */
public class a_2 {
    public static SErrorPlatform P(String msg) {
        return new SErrorPlatform(SErrorPlatform.CODE_INIT_FAILURE, msg);
    }

    public static SErrorPlatform aT() {
        return new SErrorPlatform(SErrorPlatform.CODE_LOGIN_CANCEL, "取消登录");
    }

    public static SErrorPlatform aU() {
        return new SErrorPlatform(SErrorPlatform.CODE_PAY_CANCEL, "取消支付");
    }
}
