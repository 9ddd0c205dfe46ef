package com.game.sdk.utils;

import java.util.regex.Pattern;

public class PhoneUtils {
    /**
     * Anchored at both ends, so exactly 11 digits; for example 13912345678 matches and 1234567
     * does not.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * True for a mainland mobile number: 11 digits, starting 13 to 19.
     */
    public static boolean isMobile(String number) {
        // Null gives false rather than throwing.
        return number != null && MOBILE.matcher(number).matches();
    }
}
