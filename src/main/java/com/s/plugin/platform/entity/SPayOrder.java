package com.s.plugin.platform.entity;

/**
 * The game's order handed to the platform's pay.
 */
public class SPayOrder {
    /**
     * Copied from the "orderId" key of the pay map; null when that key is absent.
     */
    public String orderId;
}
