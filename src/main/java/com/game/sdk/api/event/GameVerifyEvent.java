package com.game.sdk.api.event;

/**
 * The server asks for a captcha: its page, and the type of the request to send again after it.
 */
public class GameVerifyEvent {
    private final String url;
    /**
     * 0 login SMS code, 4 find-password code, 1 phone, 2 account, 3 register login.
     */
    private final int type;

    public GameVerifyEvent(String url, int type) {
        this.url = url;
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public int getType() {
        return type;
    }
}
