/*
 * Application subclass that runs the SDKApplication setup first, then initialises the game SDK
 * with itself as context.
 */
package com.s.plugin.platform;

import com.game.sdk.app.SDKApplication;
import com.game.sdk.utils.MaiySDKManager;

public class SPlatformApplication extends SDKApplication {
	@Override
	public void onCreate() {
		super.onCreate();
		MaiySDKManager.getInstance().initGameSDK(this);
	}
}
