package com.game.sdk.api.event;

import com.game.sdk.api.bean.LoginXhBean;

/**
 * A switch to another sub-account, asked for from outside the game.
 */
public class GameSwitchXHEvent {
    /**
     * From the switch_xh message, its is_default is always "0".
     */
    private final LoginXhBean mLoginXhBean;

    public GameSwitchXHEvent(LoginXhBean loginXhBean) {
        this.mLoginXhBean = loginXhBean;
    }

    public LoginXhBean getmLoginXhBean() {
        return mLoginXhBean;
    }
}
