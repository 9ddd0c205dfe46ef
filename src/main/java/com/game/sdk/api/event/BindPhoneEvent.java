package com.game.sdk.api.event;

/**
 * Whether the account asked for has a bound phone, and which.
 */
public class BindPhoneEvent {
    /**
     * The answer's is_bind, 0 when it lacks one; mobile is "" when missing.
     */
    private final int is_bind;
    private final String mobile;

    public BindPhoneEvent(int is_bind, String mobile) {
        this.is_bind = is_bind;
        this.mobile = mobile;
    }

    public int getIs_bind() {
        return is_bind;
    }

    public String getMobile() {
        return mobile;
    }
}
