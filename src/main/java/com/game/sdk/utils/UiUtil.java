package com.game.sdk.utils;

import com.game.sdk.app.SDKApplication;

import java.io.File;

public class UiUtil {
    /**
     * True on the cloud that leaves its params file in the app's external files folder.
     */
    public static boolean checkCloud() {
        // Only a regular file counts; a folder with that name gives false.
        return new File(SDKApplication.getAppContext().getExternalFilesDir(null), DevicesUtil.CLOUD_PARAMS_FILE).isFile();
    }
}
