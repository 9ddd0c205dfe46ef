package com.game.sdk.utils.file;

import android.content.Context;
import android.os.Environment;

import com.game.sdk.api.bean.SaveAccountBean;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * Saved-account JSON files that the channel's other apps leave on the device's shared storage.
 */
public class GameFileUtils {
    public static final String FOLDER = "GameSDK";
    public static final String SHARE_FILE = "share_account.json";
    public static final String BOX_FILE = "box_account.json";

    /**
     * Fixed when the object is built, so both files are read from <shared storage>/GameSDK.
     */
    private final File folder = new File(Environment.getExternalStorageDirectory(), FOLDER);

    /**
     * Each call returns a new instance.
     */
    public static GameFileUtils newInstance(Context context) {
        return new GameFileUtils();
    }

    /** The account another game of the channel saved, or null. */
    public SaveAccountBean _getShareJsonBean() {
        return read(SHARE_FILE);
    }

    /** The account the box app saved, or null. */
    public SaveAccountBean _getBoxJsonString() {
        return read(BOX_FILE);
    }

    private SaveAccountBean read(String name) {
        File file = new File(folder, name);
        // A missing file, or a folder in its place, gives null without opening anything.
        if (!file.isFile()) return null;
        // Read as UTF-8, and the try closes the stream on every path.
        try (Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8")) {
            // An empty file also gives null from Gson, and unreadable or malformed JSON gives null
            // below, so callers see a single result for every failure.
            return new Gson().fromJson(reader, SaveAccountBean.class);
        } catch (IOException | JsonParseException e) {
            return null;
        }
    }
}
