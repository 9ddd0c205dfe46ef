package com.s.plugin.platform.entity;

/**
 * The product the game asks to pay for through doPay.
 */
public class SPayInfo {
    /**
     * Kept as the game's string; nothing here parses the price.
     */
    public String productPrice;
    public String productName;
    public String productDesc;
    public String zoneId;
}
