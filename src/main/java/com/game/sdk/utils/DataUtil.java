package com.game.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The data kept for reports: the game's role.
 */
public class DataUtil {
    static SharedPreferences reportData(Context context) {
        // Mode 0 is MODE_PRIVATE; setRoleDate writes here and clearData empties it.
        return context.getSharedPreferences("game_sdk_report", 0);
    }

    public static void clearData(Context context) {
        reportData(context).edit().clear().apply();
    }
}
