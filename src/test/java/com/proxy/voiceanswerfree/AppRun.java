package com.proxy.voiceanswerfree;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingService;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import standins.AnswerServer;
import standins.SpeechServer;
import standins.TwitterApiServer;

/**
 * Starts the app the way a phone does, under Robolectric: the stand-ins of stubs/ run on loopback and
 * the app's settings point at them, sound has media info, the billing stand-in is handed in, and the
 * launcher intent starts Voiceanswer. Shared by the start (Start) and the tests.
 */
public final class AppRun {
	/**
	 * Static, so the servers outlive a single test and are shared for the whole JVM.
	 */
	public static AnswerServer answers;
	public static SpeechServer speech;
	public static TwitterApiServer twitter;

	private AppRun() {
	}

	/** Starts the loopback stand-ins once per JVM and points the app's settings at them. */
	public static synchronized void startStandIns() throws Exception {
		// Started only once; later calls just rewrite the settings, which undoes a test that
		// pointed them elsewhere.
		if (answers == null) {
			answers = AnswerServer.start();
			speech = SpeechServer.start();
			twitter = TwitterApiServer.start();
		}
		System.setProperty("voiceanswer.server.url", answers.url());
		System.setProperty("voiceanswer.speech.url", speech.url());
		TwitterApiServer.configureTwitter4j(twitter.url());
	}

	/** Hands the billing stand-in to Robolectric, as the store app would be bound on a phone. */
	public static void handInBilling() {
		// Sound has media info before binding idles the main looper: a reply that an earlier test's
		// activity is still fetching may be played then.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(300, 0));
		Application app = RuntimeEnvironment.getApplication();
		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName(app, InAppBillingService.class),
				Robolectric.setupService(InAppBillingService.class).onBind(bind));
	}

	/** Creates Voiceanswer from the launcher intent, with the stand-ins running and billing handed in. */
	public static ActivityController<Voiceanswer> launch() throws Exception {
		startStandIns();
		handInBilling();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(RuntimeEnvironment.getApplication(), Voiceanswer.class.getName());
		// setup() takes the activity through create, start and resume.
		return Robolectric.buildActivity(Voiceanswer.class, launcher).setup();
	}

	/** Launches and runs the main looper through the splash and the intro sound to the main screen. */
	public static Voiceanswer toMainScreen() throws Exception {
		Voiceanswer activity = launch().get();
		// The main screen is in place once the splash has slid out of the root it shares with it.
		waitFor(() -> activity.findViewById(R.id.Voice_main_layout) != null
				&& ((ViewGroup) activity.findViewById(R.id.Voice_main_layout).getParent()).getChildCount() == 1, 20000);
		// One more second of app clock after the main screen is in place.
		idle(1000);
		return activity;
	}

	/** Runs the main looper (and its clock) while background threads work, until the condition holds. */
	public static void waitFor(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
		// The timeout is wall-clock time, not the looper's clock.
		long end = System.currentTimeMillis() + timeoutMs;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			// Each round moves the app's clock 100 ms and sleeps 10 ms, so a 5000 ms wait can move
			// that clock up to about 50 seconds.
			ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
			Thread.sleep(10);
		}
	}

	/** Lets the app run for the given time of its own clock, giving background threads time too. */
	public static void idle(long ms) throws InterruptedException {
		// Goes in 100 ms steps, rounding up: idle(150) runs two steps, 200 ms.
		for (long t = 0; t < ms; t += 100) {
			ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
			Thread.sleep(10);
		}
	}

	/** The texts of the shown text views and buttons under a view, in layout order. */
	public static List<String> shownTexts(View view) {
		List<String> texts = new ArrayList<>();
		// A hidden view adds nothing, and neither do its children.
		if (!view.isShown()) {
			return texts;
		}
		// Text views with empty text are skipped.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				texts.addAll(shownTexts(group.getChildAt(i)));
			}
		}
		return texts;
	}
}
