/*
 * Opens SERVER_URL + "agreement" through an ACTION_VIEW intent, so whichever app handles that URL
 * shows the page.
 */
package com.game.sdk.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.game.sdk.dialog.Constants;

public class PageJumpUtil {
    /**
     * Opens the user agreement page.
     */
    public static void jumpWebActivity(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.SERVER_URL + "agreement")));
    }
}
