/*
 * Stand-in for the sign-in platform. Nothing signs in here: each call is logged (tag
 * "WGPlatform") so that a run can see what reached the platform, no intent comes from the
 * platform's hall, and the channel id is empty.
 */
package com.tencent.msdk.api;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

public class WGPlatform {
    private static void log(String call) {
        Log.i("WGPlatform", call);
    }

    public static void Initialized(Activity activity, MsdkBaseInfo baseInfo) {
        log("Initialized " + baseInfo.qqAppId);
    }

    public static void WGSetPermission(int permissions) {
        log("WGSetPermission " + permissions);
    }

    public static boolean wakeUpFromHall(Intent intent) {
        log("wakeUpFromHall");
        return false;
    }

    public static void handleCallback(Intent intent) {
        log("handleCallback " + intent.getAction());
    }

    public static void WGSetCouldCollectSensitiveInfo(boolean could) {
        log("WGSetCouldCollectSensitiveInfo " + could);
    }

    public static String WGGetChannelId() {
        return "";
    }

    public static void WGLogout() {
        log("WGLogout");
    }

    public static void onRestart() {
        log("onRestart");
    }

    public static void onResume() {
        log("onResume");
    }

    public static void onPause() {
        log("onPause");
    }

    public static void onStop() {
        log("onStop");
    }

    public static void onDestory(Activity activity) {
        log("onDestory");
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        log("onActivityResult " + requestCode + " " + resultCode);
    }
}
