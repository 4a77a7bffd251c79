/*
 * Stand-in for the crash-reporting service. Nothing is reported: each call is logged (tag
 * "CrashReport").
 */
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {
    /**
     * Context and debug are ignored; the library starts crash capture with them.
     */
    public static void initCrashReport(Context context, String appId, boolean debug) {
        Log.i("CrashReport", "initCrashReport " + appId);
    }

    public static void setCrashFilter(String filter) {
        Log.i("CrashReport", "setCrashFilter " + filter);
    }

    public static void setAppChannel(Context context, String channel) {
        Log.i("CrashReport", "setAppChannel " + channel);
    }

    public static void setUserId(Context context, String userId) {
        Log.i("CrashReport", "setUserId " + userId);
    }
}
