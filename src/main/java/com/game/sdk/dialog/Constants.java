package com.game.sdk.dialog;

/**
 * The SDK's settings and the state the login dialog shares with the requests.
 */
public class Constants {
    /** The channel server; "sdk.server" points it elsewhere, this machine by default. */
    public static String SERVER_URL = System.getProperty("sdk.server", "http://localhost:8917/");
    /** The sub-account page. */
    public static String XH_CENTER_URL = SERVER_URL + "xh/center";
    public static final String SDK_VERSION = "3.10.2";
    /** 0 phone, 1 account, 2 quick register, 4 sub-account page. */
    public static int LOGINTYPE = 0;
    /** True once a captcha was passed: the next request sends its randstr and ticket. */
    public static boolean isVerifyFalse = false;
    /**
     * withCaptcha sends it with captchaticket in the next request only, then clears isVerifyFalse.
     */
    public static String captcharandstr;
    public static String captchaticket;
}
