/*
 * Drives the conversation page of the main activity end to end under Robolectric. Each test types
 * a command into the keyboard field and then waits for something to appear: a row in the main
 * layout, an activity started for a result, a dialog, a scheduled alarm or a database row. The
 * helpers share one pattern: poll until the expected thing shows up within the 20000 limit, then
 * read it through Robolectric shadows. Activities the app starts for a result, such as the speech
 * recognizer, the Twitter sign-in and the browser, are answered with receiveResult, so each flow
 * carries on as if the user had come back. Alarms are fired by sending their PendingIntent
 * directly, and the test then reads the notification that follows.
 */
package com.proxy.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.database.Cursor;
import android.speech.RecognizerIntent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ViewSwitcher;

import com.proxy.TwitterPost.TwitterLoginActivity;
import com.proxy.persistence.DBAccess;
import com.proxy.voiceanswerfree.AppRun;
import com.proxy.voiceanswerfree.R;
import com.proxy.voiceanswerfree.Voiceanswer;

import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ActionsOnlineTest {

	/**
	 * Switches the view switcher to its second child. It then takes every activity already started
	 * for a result, so that a later waitForStarted can only see activities started by the test's
	 * own command.
	 */
	private static Voiceanswer conversationPage() throws Exception {
		Voiceanswer activity = AppRun.toMainScreen();
		((ViewSwitcher) activity.findViewById(R.id.viewSwitcher1)).setDisplayedChild(1);
		while (shadowOf(activity).getNextStartedActivityForResult() != null) {
		}
		return activity;
	}

	private static void ask(Voiceanswer activity, String question) {
		// The keyboard button is tapped first so the edit field is in use. The question ends with
		// a newline, and the tests rely on that newline to submit it, because no Enter key event
		// is sent.
		activity.findViewById(R.id.keyboard_button).performClick();
		((EditText) activity.findViewById(R.id.va_edittext)).setText(question + "\n");
	}

	private static void waitForRow(Voiceanswer activity, String text) throws InterruptedException {
		// Matches a row only by its exact full text, so each expected text below has to match the
		// app's wording character for character.
		AppRun.waitFor(() -> AppRun.shownTexts(activity.findViewById(R.id.mainLayout)).contains(text), 20000);
	}

	private static IntentForResult waitForStarted(Voiceanswer activity) throws InterruptedException {
		// Peeks instead of taking, so the wait does not consume the started activity. The
		// following line then takes that same entry off the queue.
		AppRun.waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null, 20000);
		return shadowOf(activity).getNextStartedActivityForResult();
	}

	/**
	 * Seconds and milliseconds are zeroed so that getTimeInMillis can be compared exactly with
	 * stored and scheduled alarm times. For example, today(17, 0) gives 17:00:00.000 on the
	 * current date.
	 */
	private static Calendar today(int hour, int minute) {
		Calendar at = Calendar.getInstance();
		at.set(Calendar.HOUR_OF_DAY, hour);
		at.set(Calendar.MINUTE, minute);
		at.set(Calendar.SECOND, 0);
		at.set(Calendar.MILLISECOND, 0);
		return at;
	}

	private static Notification fire(Voiceanswer activity, ScheduledAlarm alarm) throws Exception {
		// Sends the alarm's PendingIntent the way AlarmManager would when the time comes. The
		// short idle lets the receiver post its notification before it is read.
		alarm.operation.send();
		AppRun.idle(100);
		// Takes the first notification, so this expects that no earlier notification was posted in
		// the same test.
		return shadowOf(activity.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
	}

	private static void signIn(Voiceanswer activity, boolean allow) throws Exception {
		IntentForResult login = waitForStarted(activity);
		// The sign-in must be started with request code 1333. receiveResult below hands the result
		// back under the same intent.
		assertEquals(1333, login.requestCode);
		// The login activity is built from the very intent the app started, so it sees the same
		// extras the app supplied.
		TwitterLoginActivity signIn = Robolectric.buildActivity(TwitterLoginActivity.class, login.intent).setup().get();
		if (allow) {
			WebView page = (WebView) ((ViewGroup) signIn.findViewById(android.R.id.content)).getChildAt(0);
			// Opens the URL the login page loaded, with redirects off, so the Location header of
			// the response is the callback address the page would be sent to next.
			HttpURLConnection authorise = (HttpURLConnection) new URL(shadowOf(page).getLastLoadedUrl()).openConnection();
			authorise.setInstanceFollowRedirects(false);
			// Passing that callback address to the page's WebViewClient must be claimed (return
			// true). Claiming it is what completes the sign-in and sets the activity result read
			// below.
			assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, authorise.getHeaderField("Location")));
		} else {
			// Pressing back declines the sign-in, so the result handed back is whatever the login
			// activity sets on cancel.
			signIn.onBackPressed();
		}
		shadowOf(activity).receiveResult(login.intent, shadowOf(signIn).getResultCode(), shadowOf(signIn).getResultIntent());
	}

	private static TwitterEditDialog tweet(Voiceanswer activity, String text) throws Exception {
		// Remembers the current latest dialog so the wait below only accepts a dialog opened after
		// this command.
		Dialog before = ShadowDialog.getLatestDialog();
		ask(activity, "tweet " + text);
		AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof TwitterEditDialog, 20000);
		return (TwitterEditDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void tweetIsEditedByVoiceSignedInAndPostedOrCancelled() throws Exception {
		Voiceanswer activity = conversationPage();
		TwitterEditDialog dialog = tweet(activity, "hello world");
		// The edit dialog opens with the words that follow "tweet". trim() allows for surrounding
		// whitespace.
		assertEquals("hello world", dialog.editText.getText().toString().trim());
		dialog.findViewById(R.id.twitter_edit_cancel_button).performClick();
		waitForRow(activity, "Twitter post cancelled");

		dialog = tweet(activity, "hello");
		// The mic button must start speech recognition with request code 80. The recognized phrase
		// then replaces the dialog text entirely: "hello" becomes "good morning".
		dialog.micButton.performClick();
		IntentForResult recognizer = waitForStarted(activity);
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, recognizer.intent.getAction());
		assertEquals(80, recognizer.requestCode);
		shadowOf(activity).receiveResult(recognizer.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
				RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("good morning"))));
		assertEquals("good morning", dialog.editText.getText().toString().trim());
		dialog.findViewById(R.id.twitter_edit_post_button).performClick();
		// Declining the sign-in cancels the post as well. The count must reach 2 because the row
		// from the first cancel is still on the page.
		signIn(activity, false);
		AppRun.waitFor(() -> Collections.frequency(AppRun.shownTexts(activity.findViewById(R.id.mainLayout)),
				"Twitter post cancelled") == 2, 20000);

		// The third post signs in successfully, and the posted row quotes the dialog text.
		tweet(activity, "good night").findViewById(R.id.twitter_edit_post_button).performClick();
		signIn(activity, true);
		waitForRow(activity, "Tweet posted: good night");
	}

	@Test
	public void facebookPostSignsInAndPostsAndARepeatedPostFails() throws Exception {
		Voiceanswer activity = conversationPage();
		ask(activity, "post on facebook hello friends");
		waitForRow(activity, "Message posted to your Facebook wall.");
		// The same message is posted a second time. The test expects this repeat to be reported as
		// a failure, not as a second success.
		ask(activity, "post on facebook hello friends");
		waitForRow(activity, "Failed to post to your Facebook wall.");
	}

	@Test
	public void webAndVideoSearchesOpenWithTheTextAndWelcomeTheUserBack() throws Exception {
		Voiceanswer activity = conversationPage();
		ask(activity, "google cheap flights");
		IntentForResult search = waitForStarted(activity);
		assertEquals(Intent.ACTION_VIEW, search.intent.getAction());
		// Spaces in the search words are sent as %20 in the query, and the web search is started
		// for a result with request code 120.
		assertEquals("https://www.google.com/search?q=cheap%20flights", search.intent.getDataString());
		assertEquals(120, search.requestCode);
		// Coming back from the browser with RESULT_CANCELED still produces the welcome-back row.
		shadowOf(activity).receiveResult(search.intent, Activity.RESULT_CANCELED, null);
		waitForRow(activity, "I hope you found what you were looking for.");

		ask(activity, "youtube funny cats");
		IntentForResult video = waitForStarted(activity);
		// Video searches use the same request code as web searches.
		assertEquals("https://www.youtube.com/results?search_query=funny%20cats", video.intent.getDataString());
		assertEquals(120, video.requestCode);
	}

	@Test
	public void reminderAsksWhatThenIsStoredScheduledAndNotifies() throws Exception {
		Voiceanswer activity = conversationPage();
		ask(activity, "remind me at 5 pm tomorrow");
		// A reminder with no subject makes the app ask for one. The next typed line becomes the
		// message.
		waitForRow(activity, "What should I remind you about?");
		ask(activity, "buy milk");
		// "5 pm tomorrow" resolves to 17:00:00.000 today plus one calendar day. That value must
		// match the confirmation row, the stored time and the alarm trigger.
		Calendar at = today(17, 0);
		at.add(Calendar.DAY_OF_MONTH, 1);
		// The expected text has two spaces before PM and a dd/MM/yyyy date, exactly as the app
		// formats it.
		waitForRow(activity, "Reminder set at 05:00  PM on " + new SimpleDateFormat("dd/MM/yyyy").format(at.getTime()));

		Cursor row = DBAccess.getInstance(activity).getReadableDatabase()
				.rawQuery("SELECT type, time, message FROM alarm_reminder", null);
		assertTrue(row.moveToFirst());
		// The stored row is checked as one string. Its type must be "rem", its time the trigger in
		// milliseconds, and its message the words typed in answer to the question.
		assertEquals("rem " + at.getTimeInMillis() + " buy milk", row.getString(0) + " " + row.getString(1) + " " + row.getString(2));
		row.close();
		ScheduledAlarm alarm = shadowOf(activity.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
		assertEquals(at.getTimeInMillis(), alarm.triggerAtTime);
		// Firing the scheduled alarm must post a notification whose content text is the reminder
		// message.
		assertEquals("buy milk", shadowOf(fire(activity, alarm)).getContentText());
	}

	@Test
	public void alarmIsScheduledAndGoesOff() throws Exception {
		Voiceanswer activity = conversationPage();
		ask(activity, "set alarm at 6 30 am");
		waitForRow(activity, "Alarm set at 06:30 AM");
		ScheduledAlarm alarm = shadowOf(activity.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
		// Compared in whole seconds, because the alarm time may carry milliseconds that today(6,
		// 30) does not.
		assertEquals(today(6, 30).getTimeInMillis() / 1000, alarm.triggerAtTime / 1000);
		// A second alarm is set before the first one is fired. Only the first one captured above
		// is fired, and its notification must be titled "Alarm".
		ask(activity, "wake me at 7");
		waitForRow(activity, "Alarm set at 07:00 AM");
		assertEquals("Alarm", shadowOf(fire(activity, alarm)).getContentTitle());
	}
}
