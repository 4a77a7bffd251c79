/*
 * Receives broadcasts and turns them into a single status-bar notification that opens the app.
 * Boot-completed and user-present broadcasts instead reload saved notifications from the files
 * directory and hand them to LocalPushNotification for rescheduling. Any other broadcast is read
 * as an alarm whose extras carry the text, the entry activity class and an optional end time.
 * Every broadcast is skipped while mAppRunning is true, a flag
 * LocalPushPlugin.onWindowFocusChanged sets from window focus.
 */
package com.velrara.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.velrara.tool.TMUtils;

import java.util.Hashtable;

public class AlarmReceiver extends BroadcastReceiver
{
	public final static String ACTION = "android.intent.action.BOOT_COMPLETED";

	/**
	 * Static, so it is shared by all receiver instances in the process, and it starts false again
	 * after the process restarts.
	 */
	public static boolean mAppRunning = false;
	public static final String TAG = "TMSKTZ";
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		Log.d(TAG,"broadcast is received");
		if (mAppRunning == true) {
			return;
		}
		
		if (intent != null && context != null && 
			intent.getAction() != null && 
			(intent.getAction().equals(ACTION) || 
			 intent.getAction().equals(Intent.ACTION_USER_PRESENT))) {
			// The table starts empty and is filled by loadEx before scheduleLocal4Reboot reads it,
			// so these calls must stay in this order.
			Hashtable<String, TianMaNotification> table = new Hashtable<String, TianMaNotification>();
			LocalPushNotification.loadEx(context.getFilesDir(), table);
			LocalPushNotification.scheduleLocal4Reboot(context, table);
			try{
				Log.d(TAG,"TMSK_GAMENAME="+TMUtils.GetAppMetaValue(context, "TMSK_GAMENAME"));
			}catch(Exception e){
				Log.d(TAG,"TMSK_GAMENAME:" + Log.getStackTraceString(e));
			}
			return;
		}

		Bundle bundle = intent.getExtras();

		// 是否有end指定时间
		int mode = bundle.getInt("mode");
		// Mode 1 means the alarm carries an end time. Missing extras read as 0, so the year > 0
		// test fails and the notification is still shown. With all fields set, an end time earlier
		// than now drops it.
		if (mode == 1) {
			int year = bundle.getInt("endYear");
			int mon = bundle.getInt("endMonth");
			int day = bundle.getInt("endDay");
			int hour = bundle.getInt("endHour");
			int min = bundle.getInt("endMinute");
			int sec = bundle.getInt("endSecond");

			if (year > 0 && mon > 0 && day > 0 && hour >= 0 && min >= 0
					&& sec >= 0) {
				long curTime = System.currentTimeMillis();
				long endTime = LocalPushNotification.getMills(year, mon, day,
						hour, min, sec);
				if (endTime < curTime) {
					return;
				}
			}
		}

		String message = bundle.getString("message");
		String desc = bundle.getString("desc");
		String entry = bundle.getString("entry");
		String pkgname = bundle.getString("package");
		// Null text or entry class ends here without notifying. Empty strings pass and are stopped
		// by the check after the pending intent is built.
		if (message == null || entry == null) {
			return;
		}

		Log.d(TAG, "message=" + message + "|desc=" + desc + "|entry=" + entry
				+ "|pkgname=" + pkgname);
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Finds the launcher icon by name in the package taken from the extras; getIdentifier
		// returns 0 when no such drawable exists.
		int icon = context.getResources().getIdentifier("ic_launcher",
				"drawable", pkgname);
		Intent launchIntent = new Intent(Intent.ACTION_MAIN);
		launchIntent.setClassName(context, entry);
		launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		// 设置Activity的启动模式为：FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
		launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		launchIntent.putExtra("me_from", "tuisong");
		// With request code 0 and no flags, a PendingIntent matching an earlier one is returned as
		// it was, keeping its old extras.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, launchIntent, 0);

		if (TextUtils.isEmpty(message) || TextUtils.isEmpty(entry)) {
			return;
		}
		Log.d(TAG, "pd is success");

		
		// 判断系统的版本号
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			Log.d(TAG, "Android 8.0 Notification");
			String id = "TMSKMU2";// 渠道ID
			String name = "QJJXMU2";// 渠道名称
			// From API 26 a notification must name a channel, so the channel with this id is
			// created below before notify runs.
			Notification.Builder builder = new Notification.Builder(context, id);

			// 设置通知的相关属性
			builder.setContentTitle(message);
			builder.setContentText(desc);
			builder.setWhen(System.currentTimeMillis());
			// 设置小图标
			builder.setSmallIcon(icon);

			// 设置大图标
			Bitmap largeIcon = BitmapFactory.decodeResource(
					context.getResources(), icon);
			builder.setLargeIcon(largeIcon);
			builder.setAutoCancel(true);
			builder.setContentIntent(pendingIntent);

			// 设置通知等级
			NotificationChannel channel = new NotificationChannel(id, name,
					NotificationManager.IMPORTANCE_DEFAULT);

			// 通知管理器创建通知渠道
			notificationManager.createNotificationChannel(channel);

			// 获取通知对象
			Notification notification = builder.build();
			// 发出通知
			notificationManager.notify(1, notification);
		} else {
			
			Log.d(TAG, "Android low 8.0  Notification");
			// This builder takes no channel id; it serves releases before channels exist.
			Notification notification = new NotificationCompat.Builder(context)
					.setContentTitle(message).setContentText(desc)
					.setWhen(System.currentTimeMillis()).setSmallIcon(icon) // 设置小图标
					.setLargeIcon(
							BitmapFactory.decodeResource(
									context.getResources(), icon)) // 设置大图标
					.setContentIntent(pendingIntent).setAutoCancel(true).build();
			// Both branches use the fixed id 1, so each new alarm replaces the notification shown
			// before it.
			notificationManager.notify(1, notification);
		}
	}
}
