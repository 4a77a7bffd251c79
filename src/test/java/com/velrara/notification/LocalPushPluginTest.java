/*
 * Drives the local-push plugin under Robolectric's alarm and notification shadows. Each Set call
 * schedules an alarm whose PendingIntent targets AlarmReceiver, carrying the push text, entry
 * activity, package, mode and end date as extras. fire() replays those alarms and returns what was
 * posted. The plugin and receiver keep static state in _nation and mAppRunning, so reset() puts it
 * back before every test. CancelAllPush also empties the pushes saved under the files directory,
 * and boot and unlock broadcasts schedule the known pushes again.
 */
package com.velrara.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.tencent.tmgp.tmsk.qj2.R;
import com.velrara.AppRun;
import com.velrara.sdk.MsdkActivity;

import java.util.Calendar;
import java.util.Hashtable;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class LocalPushPluginTest {
    /**
     * 24 × 3600 × 1000 = 86,400,000 ms, the repeat interval of a daily push; a weekly push repeats
     * every 7 × DAY.
     */
    private static final long DAY = 24 * 3600 * 1000L;
    private final Application app = RuntimeEnvironment.getApplication();
    private ShadowAlarmManager alarms;

    @Before
    public void reset() {
        // Static fields keep their values from one test to the next, so both are reset and each
        // test starts from the same state.
        LocalPushPlugin._nation = null;
        AlarmReceiver.mAppRunning = false;
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * The saved intent of the alarm's PendingIntent carries the extras the plugin packed for
     * AlarmReceiver.
     */
    private Intent extras(ScheduledAlarm alarm) {
        return shadowOf(alarm.operation).getSavedIntent();
    }

    /** Fires every alarm that is set, as their times come. */
    private List<Notification> fire() {
        // Walks a copy of the scheduled list so that firing alarms cannot disturb the iteration.
        // Idling the main looper then lets the receiver run before notifications are read.
        for (ScheduledAlarm alarm : new java.util.ArrayList<>(alarms.getScheduledAlarms())) {
            alarms.fireAlarm(alarm);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void setPushSchedulesRepeatingAlarmWithExtras() {
        LocalPushPlugin.InitBySerivice("com.velrara.sdk.MsdkActivity", app);
        // An unparseable start date schedules nothing.
        LocalPushPlugin.SetPush("k1", "title", "text", "bad date", "2031-01-01 00:00:00", 3600);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        LocalPushPlugin.SetPush("k1", "title", "text", "2030-05-06 07:08:09", "2031-02-03 04:05:06", 3600);
        // Setting the same key twice replaces the first alarm instead of adding a second.
        LocalPushPlugin.SetPush("k1", "title", "text", "2030-05-06 07:08:09", "2031-02-03 04:05:06", 3600);
        assertEquals("one alarm per key", 1, alarms.getScheduledAlarms().size());
        ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // The trigger time is the start date. The last argument is the interval in seconds, so
        // 3600 becomes 3,600,000 ms.
        assertEquals(LocalPushNotification.getMills(2030, 5, 6, 7, 8, 9), alarm.triggerAtTime);
        assertEquals(3600 * 1000L, alarm.interval);
        Intent intent = extras(alarm);
        assertEquals(AlarmReceiver.class.getName(), intent.getComponent().getClassName());
        assertEquals("title", intent.getStringExtra("message"));
        assertEquals("text", intent.getStringExtra("desc"));
        assertEquals("com.velrara.sdk.MsdkActivity", intent.getStringExtra("entry"));
        assertEquals(app.getPackageName(), intent.getStringExtra("package"));
        // Mode 1 marks a repeating push. The end date travels as separate fields, so "2031-02-03
        // 04:05:06" gives endYear 2031 and endSecond 6.
        assertEquals(1, intent.getIntExtra("mode", 0));
        assertEquals(2031, intent.getIntExtra("endYear", 0));
        assertEquals(6, intent.getIntExtra("endSecond", 0));
    }

    @Test
    public void dailyAndWeeklyPushesStartAtTheNextOccurrence() throws Exception {
        // Goes through Init with a launched activity instead of InitBySerivice, so the entry extra
        // must come from that activity's class name.
        MsdkActivity activity = AppRun.launch().get();
        LocalPushPlugin.Init(activity);
        // Daily and weekly pushes must start at their next occurrence after now, which is why
        // every trigger must lie in [now, now + interval).
        LocalPushPlugin.SetDailyPush("d", "t", "c", 8, 30, 0, "2099-01-01 00:00:00");
        LocalPushPlugin.SetWeakPush("w", "t", "c", 2, 9, 0, 0, "2099-01-01 00:00:00");
        long now = System.currentTimeMillis();
        for (ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(alarm.triggerAtTime);
            assertTrue(alarm.triggerAtTime >= now && alarm.triggerAtTime < now + alarm.interval);
            // The two alarms are told apart by interval. DAY is the daily one at 8:30; otherwise
            // it is the weekly one at 7 × DAY, where weekday argument 2 must land on
            // Calendar.TUESDAY at hour 9.
            if (alarm.interval == DAY) {
                assertEquals(8, at.get(Calendar.HOUR_OF_DAY));
                assertEquals(30, at.get(Calendar.MINUTE));
            } else {
                assertEquals(7 * DAY, alarm.interval);
                assertEquals(Calendar.TUESDAY, at.get(Calendar.DAY_OF_WEEK));
                assertEquals(9, at.get(Calendar.HOUR_OF_DAY));
            }
            assertEquals(MsdkActivity.class.getName(), extras(alarm).getStringExtra("entry"));
        }
        assertEquals(2, alarms.getScheduledAlarms().size());
    }

    @Test
    public void callUserBackIsOneOffAndCancelAllForgetsEverything() {
        LocalPushPlugin.InitBySerivice("com.velrara.sdk.MsdkActivity", app);
        // The call-back push takes one date as year, month, day, hour, minute and second, and
        // fires once: interval 0 and mode 0.
        LocalPushPlugin.SetCallUserBackPush("back", "t", "c", 2030, 1, 2, 3, 4, 5);
        ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(LocalPushNotification.getMills(2030, 1, 2, 3, 4, 5), alarm.triggerAtTime);
        assertEquals(0, alarm.interval);
        assertEquals(0, extras(alarm).getIntExtra("mode", -1));
        // CancelAllPush removes every alarm and also the saved pushes, so loadEx reads back an
        // empty table from the files directory.
        LocalPushPlugin.CancelAllPush();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        Hashtable<String, TianMaNotification> saved = new Hashtable<>();
        LocalPushNotification.loadEx(app.getFilesDir(), saved);
        assertTrue(saved.isEmpty());
    }

    @Test
    public void firedAlarmPostsTheNotification() {
        LocalPushPlugin.InitBySerivice("com.velrara.sdk.MsdkActivity", app);
        // The start date is already past and the end date is far ahead, so the alarm is due and
        // still valid when fired, and exactly one notification is posted.
        LocalPushPlugin.SetPush("k", "Come back", "Rewards wait", "2020-01-01 00:00:00", "2099-01-01 00:00:00", 60);
        List<Notification> posted = fire();
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        // The notification uses channel TMSKMU2, the push title and text, and the launcher icon.
        // Its content intent opens the entry activity with me_from set.
        assertEquals("TMSKMU2", notification.getChannelId());
        assertEquals("Come back", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Rewards wait", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.ic_launcher, notification.getSmallIcon().getResId());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MsdkActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("tuisong", open.getStringExtra("me_from"));
    }

    @Test
    public void nothingPostedPastTheEndForEmptyMessageOrWhileInFront() throws Exception {
        LocalPushPlugin.InitBySerivice("com.velrara.sdk.MsdkActivity", app);
        // Three cases post nothing: an end date already past, an empty title, and an app window
        // that has focus.
        LocalPushPlugin.SetPush("ended", "t", "c", "2020-01-01 00:00:00", "2021-01-01 00:00:00", 60);
        assertTrue(fire().isEmpty());
        LocalPushPlugin.SetPush("empty", "", "c", "2020-01-01 00:00:00", "2099-01-01 00:00:00", 60);
        assertTrue(fire().isEmpty());
        // Focus reported for a launched activity is the "in front" case this test expects to stay
        // silent.
        LocalPushPlugin.onWindowFocusChanged(AppRun.launch().get(), true);
        LocalPushPlugin.SetPush("front", "t", "c", "2020-01-01 00:00:00", "2099-01-01 00:00:00", 60);
        assertTrue(fire().isEmpty());
    }

    @Test
    public void bootAndUnlockSetSavedPushesAgain() {
        LocalPushPlugin.InitBySerivice("com.velrara.sdk.MsdkActivity", app);
        LocalPushPlugin.SetPush("r", "t", "c", "2030-01-01 00:00:00", "2099-01-01 00:00:00", 60);
        LocalPushPlugin.SetCallUserBackPush("back", "t", "c", 2030, 1, 2, 3, 4, 5);
        for (String action : new String[] {Intent.ACTION_BOOT_COMPLETED, Intent.ACTION_USER_PRESENT}) {
            // Clearing every alarm before each broadcast shows that both pushes come back from the
            // broadcast alone.
            ShadowAlarmManager.reset();
            app.sendBroadcast(new Intent(action));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(action, 2, alarms.getScheduledAlarms().size());
        }
    }
}
