package com.game.sdk.utils;

import android.app.Activity;
import android.widget.Toast;

/**
 * A short notice; duration in milliseconds, type 0 plain, 1 success.
 */
public class ToastCommom {
    public static void ToastShow(Activity activity, String content, int duration, int type) {
        // Toasts have only two lengths, so more than 2000 ms picks long and 2000 or less picks
        // short.
        Toast.makeText(activity, content, duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
