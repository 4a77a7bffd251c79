/*
 * Stand-in for the Unity engine's player view. The game itself is not here: the view shows
 * nothing, and UnitySendMessage logs each message (tag "Unity") instead of reaching a script.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.Log;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    public static Activity currentActivity;

    public UnityPlayer(Activity activity) {
        super(activity);
        currentActivity = activity;
    }

    public static void UnitySendMessage(String object, String method, String message) {
        Log.i("Unity", object + "." + method + "(" + message + ")");
    }

    public void configurationChanged(Configuration newConfig) {
        Log.i("Unity", "configurationChanged " + newConfig.orientation);
    }
}
