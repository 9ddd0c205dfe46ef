package com.game.sdk.utils;

import android.app.Activity;

/**
 * The notice after a password change.
 */
public class ToastUpdateCommom {
    /**
     * Passes every argument on unchanged, so it behaves exactly like ToastCommom.ToastShow.
     */
    public static void ToastShow(Activity activity, String content, int duration, int type) {
        ToastCommom.ToastShow(activity, content, duration, type);
    }
}
