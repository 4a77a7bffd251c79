/*
 * Checks that the launcher-activity lookup returns only a live launcher activity. It depends on
 * ActivityTracker being registered on the application to follow lifecycles.
 */
package com.tencent.qimei.launcher;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Application;

import com.velrara.AppRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityFinderTest {
    @Test
    public void findsLiveLauncherActivity() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.registerActivityLifecycleCallbacks(new ActivityTracker());
        // Before any launch the tracker has seen nothing, so the lookup gives null.
        assertNull(LauncherActivityFinder.getLauncherActivity(app));

        ActivityController<? extends Activity> controller = AppRun.launch();
        assertSame(controller.get(), LauncherActivityFinder.getLauncherActivity(app));

        // Once the launched instance is destroyed, the lookup returns null again instead of the
        // dead activity.
        controller.destroy();
        assertNull(LauncherActivityFinder.getLauncherActivity(app));
    }
}
