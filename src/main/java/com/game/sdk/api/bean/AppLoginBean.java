package com.game.sdk.api.bean;

/**
 * An account handed in by the cloud or the box app, logged in by its token.
 */
public class AppLoginBean {
    /**
     * The username and token go to login_token together; the dialog opens only if the token is
     * accepted.
     */
    private String username;
    private String token;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
