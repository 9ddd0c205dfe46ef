/*
 * Receives a login's outcome: loginSuccess carries the result bean, loginError the error bean.
 */
package com.game.sdk.utils.callback;

import com.game.sdk.api.bean.LogincallBack;
import com.game.sdk.api.bean.LoginErrorMsg;

/**
 * Where a login's result goes.
 */
public interface LoginInterFace {
    void loginSuccess(LogincallBack logincallBack);

    void loginError(LoginErrorMsg loginErrorMsg);
}
