package com.game.sdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * The device: network, an id, and the cloud params file.
 */
public class DevicesUtil {
    public static final String CLOUD_PARAMS_FILE = "base_params_config_sq.json";

    /**
     * True when the network is up: the callers read it as "available".
     */
    public static boolean isNetworkUnavailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No ConnectivityManager counts as no network.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The device's id; the IMEI itself is closed to apps, so the Android id, or a random one.
     */
    public static String getIMEI(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A random id differs on every call, so initGame saves the first one it gets.
        return TextUtils.isEmpty(id) ? UUID.randomUUID().toString().replace("-", "") : id;
    }

    /**
     * The cloud params file in the app's external files folder, or "" when it can't be read.
     */
    public static String getText(Context context) {
        File file = new File(context.getExternalFilesDir(null), CLOUD_PARAMS_FILE);
        try (FileInputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            // A read may return fewer bytes than asked, so it loops until the buffer is full or
            // the file ends.
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) break;
                read += n;
            }
            // Decoded only up to the bytes read, in case the file shrank meanwhile; trim drops
            // surrounding whitespace and newlines.
            return new String(data, 0, read, "UTF-8").trim();
        } catch (IOException e) {
            return "";
        }
    }
}
