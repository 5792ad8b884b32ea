package com.proxy.setReminder;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

/**
 * Scheduled by Utils.setReminder: at the reminder's time it shows the reminder's text (extra
 * "title") as a notification.
 */
public class ReminderReceiver extends BroadcastReceiver 
{
	static final String CHANNEL_ID = "reminders";

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String setTime = intent.getStringExtra("setTime");
		// String.valueOf turns a missing "setTime" into "null", so hashCode cannot throw.
		// Different setTime strings usually get their own notification, and reminders without one
		// share an id and replace each other.
		showNotification(context, String.valueOf(setTime).hashCode(), android.R.drawable.ic_popup_reminder,
				"Reminder", intent.getStringExtra("title"));
	}

	/** Shows a notification on the app's channel for reminders and alarms (made on first use). */
	public static void showNotification(Context context, int id, int icon, String title, String text)
	{
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Channels exist only from API 26 on. Creating the same id again is allowed, so this can
		// run on every call.
		if (Build.VERSION.SDK_INT >= 26)
		{
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Reminders and alarms",
					NotificationManager.IMPORTANCE_HIGH));
		}
		// Posting again with the same id replaces the shown notification. Auto-cancel removes it
		// when tapped.
		manager.notify(id, new NotificationCompat.Builder(context, CHANNEL_ID)
				.setSmallIcon(icon)
				.setContentTitle(title)
				.setContentText(text)
				.setAutoCancel(true)
				.build());
	}
}
