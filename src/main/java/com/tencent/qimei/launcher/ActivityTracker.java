/*
 * Tracks activities by lifecycle: each created activity is put in the shared static array and each
 * destroyed one removed, while the other callbacks do nothing.
 */
package com.tencent.qimei.launcher;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.SparseArray;

import java.lang.ref.WeakReference;

/**
 * Keeps the app's live activities, keyed by identity hash. The app registers it with
 * Application.registerActivityLifecycleCallbacks.
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    /**
     * Static, so every tracker instance shares one array; weak references let an activity be
     * collected even if its entry remains.
     */
    public static SparseArray<WeakReference<Activity>> activities = new SparseArray<>();

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.put(System.identityHashCode(activity), new WeakReference<>(activity));
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // The identity hash matches the key used on create, so the same object removes its own
        // entry.
        activities.remove(System.identityHashCode(activity));
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
