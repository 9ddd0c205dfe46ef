/*
 * Shows plain message dialogs from one shared instance.
 */
package com.game.sdk.utils;

import android.app.Activity;
import android.app.AlertDialog;

public class DialogUtils {
    private static DialogUtils instance;

    public static DialogUtils getInstance() {
        if (instance == null) {
            instance = new DialogUtils();
        }
        return instance;
    }

    /**
     * Shows the message in a dialog the user closes.
     */
    public void openRaiseDialog(Activity activity, String message) {
        // The button has no listener, so pressing it just dismisses the dialog. The activity must
        // still be showing.
        new AlertDialog.Builder(activity).setMessage(message).setPositiveButton("确定", null).show();
    }
}
