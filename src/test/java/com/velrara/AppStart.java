package com.velrara;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app under Robolectric, from the manifest's launcher intent through create, start and
 * resume, with the log on the terminal. Not in the default test set; run it with
 * mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        Activity activity = AppRun.launch().get();
        System.out.println(activity.getClass().getName() + " created and resumed: " + !activity.isFinishing());
    }
}
