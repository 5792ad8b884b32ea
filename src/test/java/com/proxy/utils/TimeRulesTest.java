/*
 * Checks how Utils reads times, day words and weekdays out of spoken queries, strips the time from
 * a reminder subject, and formats the texts shown after a reminder or alarm is set. Expected
 * moments are built with the local Calendar at zero seconds and compared as whole epoch seconds.
 * The next method gives the expected moment for a time spoken without a day word.
 */
package com.proxy.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TimeRulesTest {

	private final Utils utils = new Utils();

	/**
	 * Epoch seconds for the clock time daysAhead days from today in the default time zone;
	 * milliseconds are not set and are dropped by the division.
	 */
	private static long at(int daysAhead, int hour, int minute) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, daysAhead);
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		c.set(Calendar.SECOND, 0);
		return c.getTimeInMillis() / 1000;
	}

	/** The time today, or tomorrow once it has passed: a time without a day word is never in the past. */
	private static long next(int hour, int minute) {
		// Compares against the current minute, so a time equal to now counts as today: at 14:30,
		// 14:30 stays today and 14:29 moves to tomorrow.
		long today = at(0, hour, minute);
		return today < at(0, Calendar.getInstance().get(Calendar.HOUR_OF_DAY), Calendar.getInstance().get(Calendar.MINUTE))
				? at(1, hour, minute) : today;
	}

	private long parsed(String query) {
		// Seconds since the epoch of the Calendar that getTimeFromQuery returns; a query with no
		// time yields null, so that case calls getTimeFromQuery directly.
		return utils.getTimeFromQuery(query).getTimeInMillis() / 1000;
	}

	private static ReminderData data(int year, int month, int day, int hour, int minute) {
		ReminderData data = new ReminderData();
		data.calendar = Calendar.getInstance();
		// Calendar months are zero based, so JANUARY with day 9 is shown as 09/01 below.
		data.calendar.set(year, month, day, hour, minute, 0);
		data.message = "water the plants";
		return data;
	}

	@Test
	public void timesAreReadWithMinutesPmAndOClock() {
		// Covers hour and minute separated by a space or a colon, pm adding twelve hours except at
		// 12, a bare hour, and o'clock; 7 is read as 7:00 and 9 o'clock as 21:00.
		assertEquals(next(6, 30), parsed("set alarm at 6 30 am"));
		assertEquals(next(17, 0), parsed("remind me at 5 pm"));
		assertEquals(next(17, 45), parsed("remind me at 5:45 pm"));
		assertEquals(next(12, 0), parsed("remind me at 12 pm"));
		assertEquals(next(7, 0), parsed("wake me at 7"));
		assertEquals(next(21, 0), parsed("remind me at 9 o'clock"));
		assertNull(utils.getTimeFromQuery("remind me to call mom"));
	}

	@Test
	public void aTimeAlreadyPastTodayIsTomorrow() {
		long now = at(0, Calendar.getInstance().get(Calendar.HOUR_OF_DAY), Calendar.getInstance().get(Calendar.MINUTE));
		// Every hour of the day must land between now and 24 hours ahead, whichever hour the test
		// runs in.
		for (int hour = 0; hour < 24; hour++) {
			long time = parsed("wake me at " + hour + " 0");
			assertTrue(hour + ":00", time >= now && time <= now + 24 * 3600);
		}
	}

	@Test
	public void dayWordsMoveTheTimeOnByDays() {
		assertEquals(at(1, 17, 0), parsed("remind me at 5 pm tomorrow"));
		assertEquals(at(2, 8, 15), parsed("wake me at 8 15 day after tomorrow"));
		assertEquals(at(1, 21, 0), parsed("remind me at 9 o'clock tomorrow"));
	}

	@Test
	public void weekdaysCountFromTodayAndTheSameDayWrapsToNextWeek() {
		int wednesday = Calendar.WEDNESDAY;
		// The hours are counted from the start of today for the given hour and today's weekday:
		// from Wednesday, Monday is 5 days on (Thu, Fri, Sat, Sun, Mon), so 10 + 120 = 130, and
		// naming today's weekday gives a full week.
		assertEquals(10 + 5 * 24, utils.getCalculatedHours(" at 10 monday ", 10, wednesday));
		assertEquals(10 + 2 * 24, utils.getCalculatedHours(" at 10 friday ", 10, wednesday));
		assertEquals(10 + 7 * 24, utils.getCalculatedHours(" at 10 wednesday ", 10, wednesday));
		// Saturday to Sunday is one day and Sunday to Saturday six, so weekdays wrap across the
		// week boundary.
		assertEquals(10 + 24, utils.getCalculatedHours(" at 10 sunday ", 10, Calendar.SATURDAY));
		assertEquals(10 + 6 * 24, utils.getCalculatedHours(" at 10 saturday ", 10, Calendar.SUNDAY));
		assertEquals(10, utils.getCalculatedHours(" at 10 ", 10, wednesday));
	}

	@Test
	public void subjectDropsTheFirstTimeOnly() {
		// Only the time with its am or pm is removed and a leading space remains; a query without
		// a time keeps its numbers.
		assertEquals(" call mom at", utils.getSubjectFromQuery("call mom at 5 30 pm"));
		assertEquals(" feed the 2 cats", utils.getSubjectFromQuery("feed the 2 cats"));
		assertEquals(" buy milk", utils.getSubjectFromQuery("buy milk"));
	}

	@Test
	public void reminderAndAlarmTextsPadHoursMinutesDaysAndMonths() {
		// Reminder texts use a 12-hour clock with zero-padded hour and minute, two spaces before
		// AM or PM, and day/month/year; 15:45 becomes 03:45 PM.
		assertEquals("Reminder set at 08:05  AM on 09/01/2031",
				utils.setReminder(RuntimeEnvironment.getApplication(), data(2031, Calendar.JANUARY, 9, 8, 5)));
		assertEquals("Reminder set at 03:45  PM on 23/11/2031",
				utils.setReminder(RuntimeEnvironment.getApplication(), data(2031, Calendar.NOVEMBER, 23, 15, 45)));
		Activity activity = Robolectric.buildActivity(Activity.class).get();
		// Alarm texts use one space before AM or PM, so 23:07 becomes 11:07 PM; the activity is
		// only built, not set up.
		assertEquals("Alarm set at 11:07 PM", utils.setAlarm(activity, data(2031, Calendar.MARCH, 2, 23, 7)));
		assertEquals("Alarm set at 09:00 AM", utils.setAlarm(activity, data(2031, Calendar.MARCH, 2, 9, 0)));
	}
}
