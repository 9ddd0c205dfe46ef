/*
 * Writes SDK error messages to the Android log under tag GameSDK.
 */
package com.game.sdk.utils;

import android.util.Log;

public class LogUtil {
    public static void e(String msg) {
        Log.e("GameSDK", msg);
    }
}
