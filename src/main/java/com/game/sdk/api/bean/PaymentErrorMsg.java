package com.game.sdk.api.bean;

/**
 * Why a payment did not succeed.
 */
public class PaymentErrorMsg {
    /**
     * The server's msg, or the fixed network failure text when no answer came.
     */
    private String msg;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
