package com.proxy.utils;

import java.util.Calendar;

/**
 * The time and text of a reminder or an alarm.
 */
public class ReminderData
{
	/**
	 * Both fields start null until whoever builds the reminder sets them.
	 */
	public Calendar calendar;
	public String message;
}
