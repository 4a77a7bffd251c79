package com.velrara;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.velrara.sdk.MsdkActivity;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Test helper: starts the app as Android does and reads what the stand-ins log.
 */
public final class AppRun {
    /**
     * The manifest's launcher intent, its activity built through create, start and resume.
     */
    public static ActivityController<MsdkActivity> launch() throws ClassNotFoundException {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends MsdkActivity> entry = Class.forName(launch.getComponent().getClassName()).asSubclass(MsdkActivity.class);
        ActivityController<MsdkActivity> controller = Robolectric.buildActivity((Class<MsdkActivity>) entry, launch).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /**
     * Messages logged under a tag, such as UnitySendMessage's under "Unity".
     */
    public static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }
}
