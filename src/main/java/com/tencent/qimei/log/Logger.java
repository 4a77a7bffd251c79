/*
 * Writes messages to the Android log under tag Qimei, at info or debug level.
 */
package com.tencent.qimei.log;

import android.util.Log;

public class Logger {
    private static final String TAG = "Qimei";

    public static void log(String msg) {
        Log.i(TAG, msg);
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }
}
