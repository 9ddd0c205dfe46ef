package com.game.sdk.api.bean;

/**
 * A saved account: this app's own, or a JSON file another app of the channel left on the device.
 */
public class SaveAccountBean {
    private String username;
    private String password;
    /**
     * loginGameXh sends only the username and token; the password is not sent.
     */
    private String token;
    private String xh_name;
    private String package_name;
    /**
     * xh_name, package_name and isAuth have no setters, so they hold what the parsed JSON gave.
     */
    private int isAuth;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getXh_name() {
        return xh_name;
    }

    public String getPackage_name() {
        return package_name;
    }

    public int getIsAuth() {
        return isAuth;
    }
}
