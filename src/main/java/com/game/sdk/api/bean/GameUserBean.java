package com.game.sdk.api.bean;

/**
 * The account whose bound phone is asked for.
 */
public class GameUserBean {
    /**
     * Sent as the username field of the bind_phone request.
     */
    private String username;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
