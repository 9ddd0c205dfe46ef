/*
 * Carries the server's order id from a successful pay to the game.
 */
package com.game.sdk.api.bean;

/**
 * A paid order.
 */
public class PaymentCallbackInfo {
    private String orderId;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
