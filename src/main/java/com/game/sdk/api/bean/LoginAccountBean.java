package com.game.sdk.api.bean;

/**
 * User name and password for the account login and quick register.
 */
public class LoginAccountBean {
    private String username;
    /**
     * Always sent as typed; the account login keeps it only when savePassword is 1, and the
     * register always does.
     */
    private String password;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
