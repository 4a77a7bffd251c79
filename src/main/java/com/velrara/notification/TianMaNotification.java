package com.velrara.notification;

import java.io.Serializable;

/**
 * One scheduled push as saved in the files folder, so that it can be set again after a reboot.
 * Dates are {year, month 1-12, day, hour, minute, second}; interval is in seconds, 0 for a
 * one-off push.
 */
public class TianMaNotification implements Serializable
{
	private static final long serialVersionUID = 1L;

	public String key;
	public String title;
	public String content;
	public String entry;
	public String packageName;
	public int[] start;
	public int[] end;
	public int interval;
	public boolean wakeUp = true;
}
