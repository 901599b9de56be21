/*
 * Writes info, debug and error lines to Log under the one tag "Cutie". String.valueOf turns a null
 * message into the text "null".
 */
package com.melvalia.library.utils;

import android.util.Log;

/**
 * The app's log lines, all under one tag.
 */
public class LogUtils {
    private static final String TAG = "Cutie";

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
