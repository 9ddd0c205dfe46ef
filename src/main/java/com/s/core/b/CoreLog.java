package com.s.core.b;

import android.util.Log;

/**
 * The plugin core's log line.
 */
public class CoreLog {
  public static final String TAG = "SCore";

  public static void log(String msg) {
    // Logged at debug level under the tag SCore, so filter logcat on that tag.
    Log.d(TAG, msg);
  }
}
