package com.proxy.persistence;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's database of set reminders and alarms: one row per set id with its type ("rem"), time
 * in milliseconds and message.
 */
public class DBAccess extends SQLiteOpenHelper 
{
	private static DBAccess instance;
	private final Context context;

	public static synchronized DBAccess getInstance(Context context)
	{
		// One helper per application context; another application context gets a new one.
		if (instance == null || instance.context != context.getApplicationContext())
		{
			instance = new DBAccess(context.getApplicationContext());
		}
		return instance;
	}

	private DBAccess(Context context)
	{
		// Schema version 1. onCreate runs only when the database file does not exist yet.
		super(context, "voiceanswer.db", null, 1);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// set_id is the row key, so inserting an id already stored throws. Time is kept as text.
		db.execSQL("CREATE TABLE alarm_reminder (set_id INTEGER PRIMARY KEY, type TEXT, time TEXT, message TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}

	/** The highest set id stored, 0 when there is none. */
	public int getLastIdofSetId()
	{
		// On an empty table MAX gives one row holding NULL, which getInt reads as 0.
		Cursor cursor = getReadableDatabase().rawQuery("SELECT MAX(set_id) FROM alarm_reminder", null);
		int id = cursor.moveToFirst() ? cursor.getInt(0) : 0;
		cursor.close();
		return id;
	}

	public void insertAlarmReminderDet(int id, String type, String time, String message)
	{
		// Values go as bound arguments, so quotes in the message need no escaping.
		getWritableDatabase().execSQL("INSERT INTO alarm_reminder (set_id, type, time, message) VALUES (?, ?, ?, ?)",
				new Object[] { id, type, time, message });
	}
}
