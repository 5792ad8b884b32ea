/*
 * Drives the main screen with typed queries against a fake contacts and media provider and checks
 * the intents, services, dialogs, conversation rows and spoken replies the contact and music
 * actions produce. Each test starts from rows that setUp writes into Provider.TABLES, which both
 * registered authorities share and which are kept apart by URI path. The helpers wait for results
 * because they arrive asynchronously. waitForStarted, waitForService and waitForDialog each
 * consume what they return, so a second call waits for something new.
 */
package com.proxy.actions;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.proxy.utils.StringList;
import com.proxy.voiceanswerfree.AppRun;
import com.proxy.voiceanswerfree.R;
import com.proxy.voiceanswerfree.Voiceanswer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** Calling, texting and mailing a contact, playing music; cancel and picks from a list. */
@RunWith(RobolectricTestRunner.class)
public class ActionsContactsTest {
	private Voiceanswer activity;

	/** Contacts (numbers, addresses) and songs, answering the LIKE selections the app sends. */
	public static class Provider extends ContentProvider {
		/**
		 * Rows keyed by URI path, each a column-to-value map; static, so setUp must clear it
		 * before each test.
		 */
		static final Map<String, List<Map<String, String>>> TABLES = new HashMap<>();

		/**
		 * Arguments alternate column name and value, so an odd count throws on the last pair.
		 */
		static void add(Uri uri, String... columnsAndValues) {
			Map<String, String> row = new HashMap<>();
			for (int i = 0; i < columnsAndValues.length; i += 2)
				row.put(columnsAndValues[i], columnsAndValues[i + 1]);
			TABLES.computeIfAbsent(uri.getPath(), k -> new ArrayList<>()).add(row);
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor cursor = new MatrixCursor(projection);
			for (Map<String, String> row : TABLES.getOrDefault(uri.getPath(), new ArrayList<>())) {
				Matcher like = Pattern.compile("(\\w+) LIKE \\?").matcher(selection);
				boolean match = false;
				for (int i = 0; like.find(); i++) {
					String pattern = "\\Q" + args[i].toLowerCase().replace("%", "\\E.*\\Q") + "\\E";
					match |= row.getOrDefault(like.group(1), "").toLowerCase().matches(pattern);
				}
				if (match) {
					// Values follow the projection's column order; a column the row lacks gives
					// null.
					Object[] values = new Object[projection.length];
					for (int i = 0; i < projection.length; i++)
						values[i] = row.get(projection[i]);
					cursor.addRow(values);
				}
			}
			return cursor;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	static void contact(String id, String name, String number, String email) {
		// Every contact gets a phone row; an email row is added only when an address is given, so
		// Johnny Doe cannot be mailed.
		Provider.add(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, "contact_id", id, "display_name", name, "data1", number);
		if (email != null)
			Provider.add(ContactsContract.CommonDataKinds.Email.CONTENT_URI, "contact_id", id, "display_name", name, "data1", email);
	}

	static void song(String id, String artist, String album, String title) {
		// The file path is built from the title, which the music test reads back as the service's
		// "filename" extra.
		Provider.add(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "_id", id, "artist", artist, "album", album,
				"title", title, "_data", "/sdcard/Music/" + title + ".mp3");
	}

	@Before
	public void setUp() throws Exception {
		// Permissions are granted before the main screen is built.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
				Manifest.permission.READ_CONTACTS, Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		Provider.TABLES.clear();
		contact("1", "John Smith", "555-0101", "john@example.com");
		contact("2", "Johnny Doe", "555-0102", null);
		contact("3", "Mary Major", "555-0103", "mary@example.org");
		contact("4", "Ann Lee", "555-0201", null);
		// A second phone row with the same id gives Ann Lee two numbers, which leads to the number
		// picker.
		contact("4", "Ann Lee", "555-0202", null);
		song("1", "Lakes", "Shore", "Blue Sky");
		song("2", "Rivers", "Delta", "Green Field");
		song("3", "Rivers", "Delta", "Red Hill");
		Robolectric.setupContentProvider(Provider.class, ContactsContract.AUTHORITY);
		Robolectric.setupContentProvider(Provider.class, MediaStore.AUTHORITY);
		activity = AppRun.toMainScreen();
		// Drains any activities and services started while the screen came up, so the waits below
		// see only what a test causes.
		while (shadowOf(activity).getNextStartedActivityForResult() != null)
			;
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null)
			;
	}

	private void type(String text) {
		// A query is typed into the edit box and sent with a full Enter press, down then up.
		activity.findViewById(R.id.keyboard_button).performClick();
		EditText edit = activity.findViewById(R.id.va_edittext);
		edit.setText(text);
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
	}

	/** Texts of the conversation's rows, oldest first. */
	private List<String> rows() {
		List<String> texts = new ArrayList<>();
		collect(activity.MainLayout, texts);
		return texts;
	}

	/**
	 * Depth-first, so rows come out in layout order; empty TextViews are skipped.
	 */
	private static void collect(View view, List<String> texts) {
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			texts.add(((TextView) view).getText().toString());
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			collect(((ViewGroup) view).getChildAt(i), texts);
	}

	private void waitForRow(String text) throws InterruptedException {
		waitForRow(text, 1);
	}

	/**
	 * Waits until exactly `times` rows equal the text, so a row that already appeared once can be
	 * awaited a second time. On timeout the error lists the current rows.
	 */
	private void waitForRow(String text, long times) throws InterruptedException {
		try {
			AppRun.waitFor(() -> rows().stream().filter(text::equals).count() == times, 10000);
		} catch (AssertionError e) {
			throw new AssertionError("no row \"" + text + "\" in " + rows());
		}
	}

	private static boolean spoken(String text) {
		// The trailing "&" requires the text to be the whole q value, not just a prefix of it.
		return AppRun.answers.requests().stream().anyMatch(r -> r.startsWith("/speech?q=" + text + "&"));
	}

	private ShadowActivity.IntentForResult waitForStarted() throws InterruptedException {
		AppRun.waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null, 10000);
		return shadowOf(activity).getNextStartedActivityForResult();
	}

	private Intent waitForService() throws InterruptedException {
		AppRun.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null, 10000);
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
	}

	private AlertDialog waitForDialog() throws InterruptedException {
		AppRun.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Reset so that the next call waits for a new dialog instead of returning this one again.
		ShadowAlertDialog.reset();
		return dialog;
	}

	@Test
	public void callOneContactDialsAndWelcomesBack() throws Exception {
		type("call mary");
		ShadowActivity.IntentForResult call = waitForStarted();
		assertEquals(Intent.ACTION_DIAL, call.intent.getAction());
		assertEquals("tel:555-0103", call.intent.getDataString());
		// Dialing uses request code 808; the RESULT_OK result fed back below is what brings the
		// welcome-back row.
		assertEquals(808, call.requestCode);
		shadowOf(activity).receiveResult(call.intent, Activity.RESULT_OK, null);
		waitForRow("I hope you had a good talk.");
		AppRun.waitFor(() -> spoken("I hope you had a good talk."), 10000);
	}

	@Test
	public void callSeveralListsThemAndDigitPicks() throws Exception {
		// "john" matches John Smith and Johnny Doe, so the app lists both numbered and waits for a
		// pick.
		type("call john");
		waitForRow("2 Johnny Doe");
		assertEquals(Arrays.asList("\"call john\"", "1 John Smith", "2 Johnny Doe"), rows());
		assertTrue(spoken("I have found 2 possible matches for you. Select which one would you like to call."));
		type("2");
		assertEquals("tel:555-0102", waitForStarted().intent.getDataString());
	}

	@Test
	public void callNoMatchAsksWhoThenTakesTheName() throws Exception {
		type("call nobody");
		// With no match, the next input is taken as the name.
		waitForRow("Who would you like to call?");
		type("mary");
		assertEquals("tel:555-0103", waitForStarted().intent.getDataString());
	}

	@Test
	public void cancelEndsThePendingAction() throws Exception {
		type("call john");
		waitForRow("2 Johnny Doe");
		type("cancel");
		waitForRow("Action cancelled.");
		// Once cancelled, "2" is an ordinary query: it is echoed as a row and nothing is started.
		type("2");
		waitForRow("\"2\"");
		assertNull(shadowOf(activity).peekNextStartedActivityForResult());
	}

	@Test
	public void numberWordPicksFromTheList() throws Exception {
		// "rivers" matches two songs, Green Field and Red Hill, so the word "two" picks Red Hill.
		type("play music by rivers");
		waitForRow("2 Red Hill");
		type("two");
		waitForRow("Now playing Red Hill.");
		assertEquals("/sdcard/Music/Red Hill.mp3", waitForService().getStringExtra("filename"));
	}

	@Test
	public void textAsksForTheMessageThenOpensSms() throws Exception {
		type("text mary");
		waitForRow("What message do you want me to sent?");
		type("see you at noon");
		ShadowActivity.IntentForResult sms = waitForStarted();
		assertEquals(Intent.ACTION_VIEW, sms.intent.getAction());
		assertEquals("sms:555-0103", sms.intent.getDataString());
		assertEquals("see you at noon", sms.intent.getStringExtra("sms_body"));
		// SMS and mail both use request code 488.
		assertEquals(488, sms.requestCode);
		shadowOf(activity).receiveResult(sms.intent, Activity.RESULT_OK, null);
		waitForRow("I hope the message was ok.");
	}

	@Test
	public void textWithoutSimIsNotAvailable() throws Exception {
		shadowOf(activity.getSystemService(TelephonyManager.class)).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		type("text mary");
		waitForRow("Service not available");
		// No prompt follows, so no action is pending and "hello" below starts nothing.
		assertEquals(Arrays.asList("\"text mary\"", "Service not available"), rows());
		type("hello");
		waitForRow("\"hello\"");
		assertNull(shadowOf(activity).peekNextStartedActivityForResult());
	}

	@Test
	public void mailAsksForTheMessageThenOpensTheChooser() throws Exception {
		// Only John Smith has an email row, so "email john" has a single match and goes straight
		// to asking for the message.
		type("email john");
		waitForRow("What message do you want me to sent?");
		type("lunch at one");
		ShadowActivity.IntentForResult mail = waitForStarted();
		assertEquals(Intent.ACTION_CHOOSER, mail.intent.getAction());
		assertEquals(488, mail.requestCode);
		Intent send = mail.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertArrayEquals(new String[] { "john@example.com" }, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("lunch at one", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void playMusicByArtistPlaysTheSongAndPlainPlayMusicAsks() throws Exception {
		// One song matches, so it plays with no list; the row and the spoken text differ in case
		// and punctuation.
		type("play music by lakes");
		waitForRow("Now Playing Blue Sky");
		AppRun.waitFor(() -> spoken("Now playing Blue Sky."), 10000);
		Intent play = waitForService();
		assertEquals(MusicPlayer.class.getName(), play.getComponent().getClassName());
		// The service built from the app's intent must actually be playing.
		MusicPlayer player = Robolectric.buildService(MusicPlayer.class, play).create().startCommand(0, 1).get();
		assertTrue(player.mpObject.isPlaying());
		// Restarted after its process was killed, the sticky service is started with no intent.
		Robolectric.buildService(MusicPlayer.class).create().get().onStartCommand(null, 0, 1);
		type("play music");
		waitForRow("Please give the song or artist name or album title.");
	}

	@Test
	public void contactWithTwoNumbersOffersThePicker() throws Exception {
		type("call ann");
		AlertDialog picker = waitForDialog();
		assertEquals("Select Number", shadowOf(picker).getTitle().toString());
		// Picker items follow row order, so item 1 is the second number.
		assertEquals("555-0202", picker.getListView().getAdapter().getItem(1));
		// Back dismisses the picker, and the call ends with a cancel row.
		picker.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		waitForRow("Call cancelled");
		type("call ann");
		shadowOf(waitForDialog()).clickOnItem(1);
		assertEquals("tel:555-0202", waitForStarted().intent.getDataString());
	}

	@Test
	public void pickOutsideTheListEndsItAndAPickByNameCalls() throws Exception {
		type("call john");
		waitForRow("2 Johnny Doe");
		// A number outside the two-entry list ends the pick, and the reply is one of the chatbot
		// failure texts.
		type("3");
		waitForRow("\"3\"");
		List<String> rows = rows();
		assertTrue(new StringList().ChatBotFailureList().containsValue(rows.get(rows.size() - 1)));
		type("call john");
		// Earlier rows stay, so the repeated list makes "2 Johnny Doe" appear twice; a full name
		// also picks from it.
		waitForRow("2 Johnny Doe", 2);
		type("johnny doe");
		assertEquals("tel:555-0102", waitForStarted().intent.getDataString());
	}
}
