/*
 * Schedules local pushes as alarms and keeps them in a key-indexed table saved by Java
 * serialization. The constructor loads the saved table; both schedule methods build a record with
 * create, then add puts it in the table, rewrites the whole file and sets the alarm.
 * cancelAllLocals cancels each alarm, clears the table and deletes the file. The static loadEx and
 * scheduleLocal4Reboot let a caller with no instance reload the file and set every saved push
 * again. Setting and cancelling match through pendingIntent, which yields one PendingIntent per
 * key.
 */
package com.velrara.notification;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Calendar;
import java.util.Hashtable;

/**
 * Sets each push as an AlarmManager alarm for AlarmReceiver, kept by key, and saves every push in
 * the files folder so that AlarmReceiver can set them again after a reboot.
 */
public class LocalPushNotification
{
	private static final String FILE_NAME = "local_push.dat";

	private final String mEntry;
	private final String mPackage;
	private final File mFilesDir;
	private final Context mContext;
	/**
	 * Key to push: a push with an existing key replaces the old entry, and its alarm too.
	 */
	private final Hashtable<String, TianMaNotification> mTable = new Hashtable<String, TianMaNotification>();

	public LocalPushNotification(Activity act) {
		this(act.getClass().getName(), act.getPackageName(), act.getFilesDir(), act);
	}

	public LocalPushNotification(String entryClassName, String packageName, File filesDir, Context context) {
		mEntry = entryClassName;
		mPackage = packageName;
		mFilesDir = filesDir;
		mContext = context.getApplicationContext();
		// Loading saved pushes lets cancelAllLocals cancel alarms set by an earlier run.
		loadEx(filesDir, mTable);
	}

	public void cancelAllLocals() {
		AlarmManager manager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
		for (TianMaNotification push : mTable.values()) {
			// Cancel matches the PendingIntent rebuilt from the same key, so only keys in the
			// table are cancelled.
			manager.cancel(pendingIntent(mContext, push));
		}
		mTable.clear();
		new File(mFilesDir, FILE_NAME).delete();
	}

	public void scheduleLocalRepeat(int year, int month, int day, int hour, int minute, int second, int interval,
			int endYear, int endMonth, int endDay, int endHour, int endMinute, int endSecond,
			String key, String title, String content, String extra) {
		TianMaNotification push = create(key, title, content, year, month, day, hour, minute, second);
		push.interval = interval;
		// A non-null end makes pendingIntent send mode 1 and the six end fields.
		push.end = new int[] { endYear, endMonth, endDay, endHour, endMinute, endSecond };
		add(push);
	}

	public void scheduleLocal(int year, int month, int day, int hour, int minute, int second,
			String key, String title, String content, String extra, boolean wakeUp) {
		TianMaNotification push = create(key, title, content, year, month, day, hour, minute, second);
		// Repeating pushes never set this, so they keep TianMaNotification's default of true and
		// always use RTC_WAKEUP.
		push.wakeUp = wakeUp;
		add(push);
	}

	private TianMaNotification create(String key, String title, String content,
			int year, int month, int day, int hour, int minute, int second) {
		TianMaNotification push = new TianMaNotification();
		push.key = key;
		push.title = title;
		push.content = content;
		push.entry = mEntry;
		push.packageName = mPackage;
		push.start = new int[] { year, month, day, hour, minute, second };
		return push;
	}

	private void add(TianMaNotification push) {
		mTable.put(push.key, push);
		// The whole table is rewritten each time, so the file matches mTable; a failed write is
		// only logged and the alarm is still set.
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(mFilesDir, FILE_NAME)))) {
			out.writeObject(mTable);
		} catch (IOException e) {
			Log.d(AlarmReceiver.TAG, "save:" + e);
		}
		schedule(mContext, push);
	}

	@SuppressWarnings("unchecked")
	public static void loadEx(File filesDir, Hashtable<String, TianMaNotification> table) {
		File file = new File(filesDir, FILE_NAME);
		if (!file.exists()) {
			return;
		}
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
			// putAll merges into the given table; a read or cast failure is only logged, adding
			// nothing.
			table.putAll((Hashtable<String, TianMaNotification>) in.readObject());
		} catch (Exception e) {
			Log.d(AlarmReceiver.TAG, "load:" + e);
		}
	}

	public static void scheduleLocal4Reboot(Context context, Hashtable<String, TianMaNotification> table) {
		for (TianMaNotification push : table.values()) {
			schedule(context, push);
		}
	}

	/**
	 * Month is 1 to 12. Out-of-range days roll over, so 2015-3-32 is 2015-4-1.
	 */
	public static long getMills(int year, int month, int day, int hour, int minute, int second) {
		Calendar calendar = Calendar.getInstance();
		// clear drops the current time's milliseconds, so the result falls on a whole second.
		calendar.clear();
		// Calendar months count from 0, hence month - 1.
		calendar.set(year, month - 1, day, hour, minute, second);
		return calendar.getTimeInMillis();
	}

	/**
	 * A repeating push starts at its first occurrence that is not in the past. A one-off push
	 * whose time has passed is not set, so a reboot does not post it again.
	 */
	private static void schedule(Context context, TianMaNotification push) {
		AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		int type = push.wakeUp ? AlarmManager.RTC_WAKEUP : AlarmManager.RTC;
		long at = getMills(push.start[0], push.start[1], push.start[2], push.start[3], push.start[4], push.start[5]);
		long now = System.currentTimeMillis();
		if (push.interval > 0) {
			// Seconds to milliseconds; the long literal keeps 3,000,000 s from overflowing int.
			long every = push.interval * 1000L;
			if (at < now) {
				// Rounds the gap up to whole intervals: start 10:00, now 10:25, interval 600 s
				// gives (1,500,000 + 599,999) / 600,000 = 3, so at moves 30 minutes to 10:30.
				at += (now - at + every - 1) / every * every;
			}
			manager.setRepeating(type, at, every, pendingIntent(context, push));
		} else if (at >= now) {
			manager.set(type, at, pendingIntent(context, push));
		}
	}

	private static PendingIntent pendingIntent(Context context, TianMaNotification push) {
		Intent intent = new Intent(context, AlarmReceiver.class);
		// The key in the data makes one PendingIntent per key, so setting a key again replaces it.
		intent.setData(Uri.fromParts("push", push.key, null));
		intent.putExtra("message", push.title);
		intent.putExtra("desc", push.content);
		intent.putExtra("entry", push.entry);
		intent.putExtra("package", push.packageName);
		// mode 0 marks a one-off push and 1 a repeating one with end fields.
		intent.putExtra("mode", push.end == null ? 0 : 1);
		if (push.end != null) {
			intent.putExtra("endYear", push.end[0]);
			intent.putExtra("endMonth", push.end[1]);
			intent.putExtra("endDay", push.end[2]);
			intent.putExtra("endHour", push.end[3]);
			intent.putExtra("endMinute", push.end[4]);
			intent.putExtra("endSecond", push.end[5]);
		}
		// Request code is 0 for every push, so the data URI alone separates keys;
		// FLAG_UPDATE_CURRENT puts the new extras on an existing PendingIntent for that key.
		return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}
}
