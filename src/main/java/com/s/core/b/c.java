package com.s.core.b;

import android.util.Log;

/**
 * The plugin core's log line.
 */
public class c {
  public static final String TAG = "SCore";

  public static void g(String msg) {
    Log.d(TAG, msg);
  }
}
