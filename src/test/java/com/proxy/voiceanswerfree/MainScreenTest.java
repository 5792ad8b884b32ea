/*
 * Drives Voiceanswer with Robolectric from a launcher start through its main screen. It checks
 * what is shown, the permissions asked at start, the intro sound, page swipes, the keyboard and
 * back key, robot animations and a stored notice. Each test reaches the main screen through
 * AppRun.toMainScreen, which runs the main looper past the splash. Questions are typed after the
 * keyboard button is clicked, with a trailing newline. Answers come from background work, so tests
 * wait on the conversation table or on isThinking.
 */
package com.proxy.voiceanswerfree;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.ViewSwitcher;

import com.proxy.persistence.PreferenceManager;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	/**
	 * The keyboard button comes first so that the edit field is shown before the text with its
	 * trailing newline is set.
	 */
	private static void ask(Voiceanswer activity, String question) {
		activity.findViewById(R.id.keyboard_button).performClick();
		((EditText) activity.findViewById(R.id.va_edittext)).setText(question + "\n");
	}

	/**
	 * A down, a move and an up at the same height, 10 ms apart, make a horizontal swipe: from x
	 * 300 to 50 is a swipe left, and from 50 to 300 is a swipe right.
	 */
	private static void swipe(View view, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 100, 0));
	}

	@Test
	public void launcherStartReachesTheMainScreenAndPlaysTheIntro() throws Exception {
		Voiceanswer activity = AppRun.toMainScreen();

		for (int id : new int[] {R.id.microphone_button, R.id.keyboard_button, R.id.settings_button,
				R.id.inapp_purchase_button, R.id.shimmer_tv}) {
			assertTrue(activity.findViewById(id).isShown());
		}
		// At launch the activity asks for four permissions together under request code 100.
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		assertEquals(100, request.requestCode);
		assertArrayEquals(new String[] {"android.permission.RECORD_AUDIO", "android.permission.READ_CONTACTS",
				"android.permission.READ_EXTERNAL_STORAGE", "android.permission.ACCESS_COARSE_LOCATION"},
				request.requestedPermissions);

		// Once introAnimPos reaches 2, the intro player must have a data source and the launch
		// counter in the appirater preferences must show this first start.
		AppRun.waitFor(() -> activity.introAnimPos >= 2, 20000);
		assertNotNull(shadowOf(activity.mpIntro).getDataSource());
		assertEquals(1, RuntimeEnvironment.getApplication().getSharedPreferences("appirater", 0)
				.getInt("launch_count", -1));
	}

	@Test
	public void swipesSwitchPagesBackClosesTheKeyboardAndTappingAQuestionPutsItBack() throws Exception {
		Voiceanswer activity = AppRun.toMainScreen();
		ViewSwitcher pages = activity.findViewById(R.id.viewSwitcher1);
		View main = activity.findViewById(R.id.Voice_main_layout);
		ask(activity, "who are you");
		TableLayout conversation = activity.findViewById(R.id.mainLayout);
		// Waits for the first conversation entry and for thinking to end, so the answer is in
		// place before swiping.
		AppRun.waitFor(() -> conversation.getChildCount() > 0 && !activity.isThinking, 20000);

		// Swiping left shows the second page; each conversation entry is a table whose first row
		// is the question, and tapping it puts the question back in the visible edit field.
		swipe(main, 300, 50);
		assertEquals(1, pages.getDisplayedChild());
		EditText edit = activity.findViewById(R.id.va_edittext);
		TableRow questionRow = (TableRow) ((TableLayout) conversation.getChildAt(0)).getChildAt(0);
		questionRow.performClick();
		assertEquals("who are you", edit.getText().toString());
		assertEquals(View.VISIBLE, edit.getVisibility());

		// Back is consumed while the keyboard is up: the field hides and the first scroll view
		// shows again.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(View.INVISIBLE, edit.getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.va_scroll_1).getVisibility());
		swipe(main, 50, 300);
		assertEquals(0, pages.getDisplayedChild());

		// Drains the activities started earlier, so the next one read is the one started by
		// onBackPressed, which must carry the home category.
		while (shadowOf(activity).getNextStartedActivity() != null) {
		}
		activity.onBackPressed();
		assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
	}

	@Test
	public void robotAnimationsFollowThinkingAndSpeaking() throws Exception {
		// The robot is marked purchased before launch so that animation messages reach the Unity
		// player; the list is cleared after start so that only messages from this question are
		// checked.
		new PreferenceManager(RuntimeEnvironment.getApplication()).setRobotPurchased();
		Voiceanswer activity = AppRun.toMainScreen();
		UnityPlayer.sentMessages.clear();

		ask(activity, "who are you");
		// By the time speaking starts, a thinking or ear-scratching start message must already
		// have been sent.
		AppRun.waitFor(() -> UnityPlayer.sentMessages.stream().anyMatch(m -> m.startsWith("Eve.animateSpeaking")), 20000);
		assertTrue(UnityPlayer.sentMessages.stream().anyMatch(
				m -> m.matches("Eve\\.animate(Thinking\\d|Scratchear)Start.*")));
	}

	@Test
	public void aStoredNoticeShowsAfterTheSplashAndItsOkOpensTheStorePage() throws Exception {
		// The notice is stored as JSON with keys A, T, D and P; T and D become the dialog title
		// and message, and P is the package whose store page OK opens.
		new PreferenceManager(RuntimeEnvironment.getApplication()).setPushNotificationString(
				"{\"A\":\"1\",\"T\":\"News\",\"D\":\"A new version is out\",\"P\":\"com.proxy.voiceanswerfree\"}");
		Voiceanswer activity = AppRun.toMainScreen();

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("News", shadowOf(dialog).getTitle().toString());
		assertEquals("A new version is out", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling lets the click's work run; after OK the stored notice is cleared so that it is
		// shown only once.
		AppRun.idle(100);
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals("market://details?id=com.proxy.voiceanswerfree", store.getDataString());
		assertFalse(dialog.isShowing());
		assertEquals("", new PreferenceManager(activity).getPushNotificationString());
	}
}
