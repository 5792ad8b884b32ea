package com.proxy.setAlarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.text.format.DateFormat;

import com.proxy.setReminder.ReminderReceiver;

import java.util.Date;

/**
 * Scheduled by Utils.setAlarm: at the alarm's time (extra "alarmtime", milliseconds) it plays the
 * phone's alarm sound and shows the alarm as a notification.
 */
public class AlarmReceiver extends BroadcastReceiver 
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// With no "alarmtime" extra the current time is shown instead, so the notification always
		// has a time.
		long alarmTime = intent.getLongExtra("alarmtime", System.currentTimeMillis());
		// Utils.setAlarm keeps one alarm (request code 1), so its notification has one id too.
		ReminderReceiver.showNotification(context, 1, android.R.drawable.ic_lock_idle_alarm, "Alarm",
				DateFormat.getTimeFormat(context).format(new Date(alarmTime)));
		Ringtone ringtone = RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
		// With no sound for the default alarm, only the notification appears.
		if (ringtone != null)
		{
			ringtone.play();
		}
	}
}
