// Stand-in for the cloud-gaming message SDK (not served by any registry): it tells whether the game
// runs on the cloud and hands over the cloud's init message. The cloud is simulated by the system
// property "xcloud.init.message" holding that message; without it the game is not on the cloud.
package com.xcloudplay.messagesdk;

import android.content.Context;

public class MessageSdkHelper {
    public static final String INIT_MESSAGE_PROPERTY = "xcloud.init.message";

    public static void init(Context context, MessageHandler handler, CallbackListener listener) {
        if (isRunningOnCloud()) {
            listener.onSuccess("init");
        } else {
            listener.onError("not running on cloud");
        }
    }

    public static boolean isRunningOnCloud() {
        return getInitMessage() != null;
    }

    public static String getInitMessage() {
        return System.getProperty(INIT_MESSAGE_PROPERTY);
    }
}
