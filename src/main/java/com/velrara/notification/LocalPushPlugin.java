/*
 * Gives callers a static API over one shared LocalPushNotification kept in _nation. Init or
 * InitBySerivice must run first; only the first call creates the instance, and the Set methods use
 * _nation without a null check. Each Set method parses "yyyy-MM-dd HH:mm:ss" strings into calendar
 * fields and adds one to the zero-based month. It then passes the start, the repeat interval in
 * seconds and the end to scheduleLocalRepeat. onWindowFocusChanged drives
 * AlarmReceiver.mAppRunning, so alarms are not shown while the window has focus.
 */
package com.velrara.notification;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class LocalPushPlugin
{
	/**
	 * Base date for weekly pushes; SetWeakPush splits it on '-' into year, month and day.
	 */
	private static final String monday = "2015-3-1";
	static public LocalPushNotification _nation = null;

	// 类实例化
	static public void Init(Activity act) {
		if (_nation == null) {
			_nation = new LocalPushNotification(act);
		}
	}
	
	static public void InitBySerivice(String clazName, Context ctx)
	{
		if (_nation == null) {
			_nation = new LocalPushNotification(clazName, ctx.getPackageName(), ctx.getFilesDir(), ctx);
		}
	}


	static public void CancelAllPush() {
		if (_nation != null) {
			_nation.cancelAllLocals();
		}
	}

	/**
	 * durtime is the repeat interval in seconds, passed through unchanged. A start or end string
	 * that does not match the pattern throws ParseException, which is logged, and nothing is
	 * scheduled.
	 */
	static public void SetPush(String key, String title, String content,
			String starttime, String overDate, int durtime) {

		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		Log.d("local_notification", "overdate=" + overDate);
		try {
			Date start = dateFormat.parse(starttime);
			GregorianCalendar stdate = (GregorianCalendar) Calendar
					.getInstance();
			stdate.setTime(start);

			Date end = dateFormat.parse(overDate);
			GregorianCalendar date = (GregorianCalendar) Calendar.getInstance();
			date.setTime(end);

			_nation.scheduleLocalRepeat(stdate.get(GregorianCalendar.YEAR),
					stdate.get(GregorianCalendar.MONTH) + 1,
					stdate.get(GregorianCalendar.DAY_OF_MONTH), stdate
							.get(GregorianCalendar.HOUR_OF_DAY), stdate
							.get(GregorianCalendar.MINUTE), stdate
							.get(GregorianCalendar.SECOND), durtime,
					date.get(GregorianCalendar.YEAR),
					date.get(GregorianCalendar.MONTH) + 1,
					date.get(GregorianCalendar.DAY_OF_MONTH),
					date.get(GregorianCalendar.HOUR_OF_DAY),
					date.get(GregorianCalendar.MINUTE),
					date.get(GregorianCalendar.SECOND), key, title, content, "");
			Log.d("local_notification", "SetPush=7");

		} catch (ParseException e) {
			e.printStackTrace();
			Log.d("local_notification", "error=" + e.getMessage());
		}
	}

	/*
	 * @brief 设置每天的某个指定时间做一次推送，间隔时间 单位秒 // @param overDate 结束时间
	 */
	static public void SetDailyPush(String key, String title, String content,
			int hour, int minute, int second, String overDate) {
		// One day in seconds: 60 * 60 * 24 = 86400. The start date is fixed and only the time of
		// day comes from the caller, so a push repeats daily at that time until the end date.
		int durtime = 60 * 60 * 24;
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		try {
			Date end = dateFormat.parse(overDate);
			GregorianCalendar date = (GregorianCalendar) Calendar.getInstance();
			date.setTime(end);
			_nation.scheduleLocalRepeat(2015, 3, 16, hour, minute, second,
					durtime, date.get(GregorianCalendar.YEAR),
					date.get(GregorianCalendar.MONTH) + 1,
					date.get(GregorianCalendar.DAY_OF_MONTH),
					date.get(GregorianCalendar.HOUR_OF_DAY),
					date.get(GregorianCalendar.MINUTE),
					date.get(GregorianCalendar.SECOND), key, title, content, "");
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	/*
	 * @brief 设置每周的某一天的xxx时间做一次推送 // @param weekday 每周的哪一天，加到基准日期 2015-3-1 上
	 * // @param overDate 结束时间
	 */
	static public void SetWeakPush(String key, String title, String content,
			int weekday,  int hour,  int minute,  int second,
			String overDate) {

		// One week in seconds: 86400 * 7 = 604800.
		int durtime = 60 * 60 * 24 * 7;

		String[] parts = monday.split("-");

		int year = Integer.parseInt(parts[0]);
		int mon = Integer.parseInt(parts[1]);
		int day = Integer.parseInt(parts[2]);
		// weekday is added straight to the day of month, so 3 moves the start three days past the
		// base date. The month is not adjusted here.
		day = day + weekday;

		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		try {
			Date end = dateFormat.parse(overDate);
			GregorianCalendar date = (GregorianCalendar) Calendar.getInstance();
			date.setTime(end);

			_nation.scheduleLocalRepeat(year, mon, day, hour, minute, second,
					durtime, date.get(GregorianCalendar.YEAR),
					date.get(GregorianCalendar.MONTH) + 1,
					date.get(GregorianCalendar.DAY_OF_MONTH),
					date.get(GregorianCalendar.HOUR_OF_DAY),
					date.get(GregorianCalendar.MINUTE),
					date.get(GregorianCalendar.SECOND), key, title, content, "");

		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	static public void SetCallUserBackPush(String key, String title,
			String content, int year, int month,
			int day, int hour, int minute, int second) {
		
		// No strings are parsed here: the caller's fields go straight to scheduleLocal for a
		// single push rather than a repeating one.
		_nation.scheduleLocal(year, month, day, hour, minute, second, key,
			title, content, "", true);
	}

	static public void onWindowFocusChanged(Activity act, boolean hasFocus)
	{
		// The activity's own handler runs first. The flag then follows focus, so AlarmReceiver
		// drops every broadcast, boot and unlock ones included, while the window is focused.
		act.onWindowFocusChanged(hasFocus);
		if (hasFocus)
		{
			AlarmReceiver.mAppRunning = true;
		} else {
			AlarmReceiver.mAppRunning = false;
		}
	}
}
