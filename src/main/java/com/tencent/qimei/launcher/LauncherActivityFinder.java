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
     * Returns the tracked live instance of this app's launch activity, or null if there is none.
     */
    @NamedMethod(name = "k4")
    public static Activity getLauncherActivity(Context context) {
        String activityName = null;
        try {
            if (context == null) {
                activityName = null;
            } else {
                PackageManager manager = context.getPackageManager();
                // Null when the package declares no launcher entry point.
                Intent it = manager.getLaunchIntentForPackage(context.getPackageName());
                if (it == null) {
                    activityName = null;
                } else {
                    ComponentName componetName = it.getComponent();
                    if (componetName == null) {
                        activityName = null;
                    } else {
                        activityName = componetName.getClassName();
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
            // Only activities recorded in this tracker can be found. Entries are weak, so
            // destroyed activities may already be cleared.
            SparseArray<WeakReference<Activity>> killMeList = ActivityTracker.activities;
            if (killMeList == null) {
                return null;
            }
            // Indexed walk over the sparse keys. The first instance whose class matches is
            // returned.
            for (int i = 0; i < killMeList.size(); i++) {
                WeakReference<Activity> activity_ref = killMeList.get(killMeList.keyAt(i));
                if (activity_ref == null || activity_ref.get() == null) {
                    continue;
                }
                Activity activity = activity_ref.get();
                String name = activity.getClass().getName();
                if (name.equals(activityName)) {
                    return activity;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return null;
    }
}
