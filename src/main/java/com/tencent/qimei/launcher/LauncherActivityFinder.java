/*
 * Finds the running instance of the app's launcher activity. It takes the launcher class name from
 * the package manager's launch intent for the context's own package. It then scans the weak
 * references in ActivityTracker.activities for an activity whose runtime class name matches. Any
 * missing piece or exception yields null instead of propagating.
 */
package com.tencent.qimei.launcher;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.SparseArray;

import com.tencent.qimei.annotation.NamedMethod;

import java.lang.ref.WeakReference;

public class LauncherActivityFinder {
    /**
     * The match is on exact class name, so a launch component com.example.MainActivity matches
     * only an instance of that class, not a subclass; the first matching tracked activity is
     * returned.
     */
    @NamedMethod(name = "k4")
    public static Activity getLauncherActivity(Context context) {
        String activityName = null;
        try {
            if (context == null) {
                activityName = null;
            } else {
                PackageManager manager = context.getPackageManager();
                // Returns null when the package declares no launcher entry, which ends the search
                // with a null result below.
                Intent launchIntent = manager.getLaunchIntentForPackage(context.getPackageName());
                if (launchIntent == null) {
                    activityName = null;
                } else {
                    ComponentName componentName = launchIntent.getComponent();
                    if (componentName == null) {
                        activityName = null;
                    } else {
                        activityName = componentName.getClassName();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        if (activityName == null) {
            return null;
        }
        try {
            // The registry is shared with ActivityTracker and keyed by int; iterating by index
            // with keyAt visits every entry whatever the key values are.
            SparseArray<WeakReference<Activity>> tracked = ActivityTracker.activities;
            if (tracked == null) {
                return null;
            }
            for (int i = 0; i < tracked.size(); i++) {
                WeakReference<Activity> activityRef = tracked.get(tracked.keyAt(i));
                // Skips empty slots and activities that have already been garbage-collected.
                if (activityRef == null || activityRef.get() == null) {
                    continue;
                }
                Activity activity = activityRef.get();
                String name = activity.getClass().getName();
                if (name.equals(activityName)) {
                    return activity;
                }
            }
        } catch (Exception e) {
            // Any failure during the scan ends it and returns null, rather than continuing with
            // the remaining entries.
            e.printStackTrace();
            return null;
        }
        return null;
    }
}
