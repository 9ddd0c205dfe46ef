package com.game.sdk.login;

/**
 * An account handed in as JSON by a cloud init message or the cloud params file.
 */
public class AccountBean {
    /**
     * No setters, so token and userName hold only what the parsed JSON gave.
     */
    private String token;
    private String userName;

    public String getToken() {
        return token;
    }

    public String getUserName() {
        return userName;
    }
}
