package com.obvifen.base_lib;

import android.util.Log;

/** Plain logcat logging for the device helpers. */
public class QLog {
    public static void Log(String tag, String msg) {
        // Debug level under the caller's tag, so it shows in logcat.
        Log.d(tag, msg);
    }
}
