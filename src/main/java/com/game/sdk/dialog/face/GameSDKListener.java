package com.game.sdk.dialog.face;

import com.game.sdk.api.event.GameSwitchXHEvent;

/**
 * Messages from outside the game that the SDK hands to the platform.
 */
public interface GameSDKListener {
    void onWebSocketHeart(String hostMessage);

    /**
     * The sub-account comes with is_default "0".
     */
    void onSwitchXhUser(GameSwitchXHEvent bean);

    /**
     * The switch_account message passes true.
     */
    void onSwitchAccount(boolean isSwitch);
}
