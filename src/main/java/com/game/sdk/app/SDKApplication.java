package com.game.sdk.app;

import android.app.Application;
import android.content.Context;

/**
 * The SDK's application; keeps the application context for the SDK's classes.
 */
public class SDKApplication extends Application {
    /**
     * Null until this application's onCreate has run.
     */
    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }
}
