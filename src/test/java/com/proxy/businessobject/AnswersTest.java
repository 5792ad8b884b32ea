/*
 * Asks questions through the real conversation page and checks the rows shown, the requests sent
 * to the answer server and the spoken output. Each question goes through type(), which records how
 * many requests had been seen and submits the text with Enter. nextReply() then waits for a new
 * child of MainLayout and flattens its texts, and sent() reads only the requests made since the
 * typing began. The tests cover calculation, fixed and fallback replies, the encyclopedia,
 * translation and nearby places, along with their edge cases: blank input, no network, a reply
 * that cannot be stored, and missing location permission or a disabled location service.
 */
package com.proxy.businessobject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.proxy.utils.StringList;
import com.proxy.voiceanswerfree.AppRun;
import com.proxy.voiceanswerfree.R;
import com.proxy.voiceanswerfree.Voiceanswer;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Typed questions answered on the conversation page and aloud. */
@RunWith(RobolectricTestRunner.class)
public class AnswersTest {
	private Voiceanswer a;
	private int requestsBefore;

	/** Reaches the main screen and taps the keyboard button, which ends the intro; waits for its last line. */
	@Before
	public void start() throws Exception {
		a = AppRun.toMainScreen();
		a.findViewById(R.id.keyboard_button).performClick();
		// Waits until the count of requests stops changing between two one-second idles, for at
		// most 20 rounds. Because n starts at -1, the first round always runs. For example, counts
		// of 3, 5 and 5 stop the loop after its third round.
		for (int i = 0, n = -1; i < 20 && n != AppRun.answers.requests().size(); i++) {
			n = AppRun.answers.requests().size();
			AppRun.idle(1000);
		}
	}

	private void type(String text) {
		// Captured before the Enter press, so sent() counts only what this question triggers.
		requestsBefore = AppRun.answers.requests().size();
		a.findViewById(R.id.keyboard_button).performClick();
		EditText edit = a.findViewById(R.id.va_edittext);
		edit.setText(text);
		// Both the down and up Enter events are sent, in that order.
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
	}

	/** The texts of the reply that shows up next, once its speech has had time to play. */
	private List<String> nextReply() throws Exception {
		int tables = a.MainLayout.getChildCount();
		// Counting children before the wait means any added row counts as the reply, whatever it
		// contains. The extra idle afterwards lets the reply's speech finish before it is read.
		AppRun.waitFor(() -> a.MainLayout.getChildCount() > tables, 10000);
		AppRun.idle(1000);
		return texts(lastReply());
	}

	private List<String> ask(String text) throws Exception {
		type(text);
		return nextReply();
	}

	private View lastReply() {
		return a.MainLayout.getChildAt(a.MainLayout.getChildCount() - 1);
	}

	/** The requests the app sent to the answer server since the last typing, of the given kind. */
	private List<String> sent(String path) {
		List<String> all = AppRun.answers.requests();
		List<String> found = new ArrayList<>();
		// A path of "/" matches every request, which lets a test assert that nothing at all was
		// sent.
		for (String request : all.subList(requestsBefore, all.size())) {
			if (request.startsWith(path)) {
				found.add(request);
			}
		}
		return found;
	}

	private static List<String> texts(View view) {
		List<String> texts = new ArrayList<>();
		// Walks depth first. A view's own text comes before its children's texts and empty texts
		// are skipped, which is what gives the fixed indexes the tests use, such as 0 for the
		// quoted question and 1 for the answer.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
		}
		return texts;
	}

	private static int images(View view) {
		// Counts only image views without an id that hold a BitmapDrawable, so drawables set from
		// layout ids do not add to the count.
		int count = view instanceof ImageView && view.getId() == View.NO_ID
				&& ((ImageView) view).getDrawable() instanceof BitmapDrawable ? 1 : 0;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			count += images(((ViewGroup) view).getChildAt(i));
		}
		return count;
	}

	private TextView answerRow() {
		// Reads the first child of the second child of the last reply, so this depends on the row
		// layout of an answer.
		return (TextView) ((ViewGroup) ((ViewGroup) lastReply()).getChildAt(1)).getChildAt(0);
	}

	@Test
	public void typedQuestionIsShownAndSpoken() throws Exception {
		assertEquals(Arrays.asList("\"6 times 7\"", "Input: 6 * 7", "Result: 42"), ask("6 times 7"));
		assertEquals(Arrays.asList("/speech?q=42&lang=en&voice=2&"), sent("/speech"));
		assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED, shadowOf(a.mp).getState());
		// The waits for the reply images to reach two come after the text checks, because the
		// images can appear later.
		AppRun.waitFor(() -> images(lastReply()) == 2, 10000);

		int tables = a.MainLayout.getChildCount();
		// Whitespace only: no row is added, no request is sent, and the edit field ends up
		// invisible.
		type("  ");
		AppRun.idle(1000);
		assertEquals(tables, a.MainLayout.getChildCount());
		assertEquals(Arrays.asList(), sent("/"));
		assertEquals(View.INVISIBLE, a.findViewById(R.id.va_edittext).getVisibility());

		// With no active network the app must show the offline dialog. It must neither add a row
		// nor send anything.
		shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		type("6 times 7");
		AppRun.idle(1000);
		assertEquals(Arrays.asList("No internet connection", "Ok"),
				texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
		assertEquals(tables, a.MainLayout.getChildCount());
		assertEquals(Arrays.asList(), sent("/"));
	}

	@Test
	public void fixedAnswerAndFallbackReply() throws Exception {
		assertEquals(Arrays.asList("\"Who are you?\"", "I am Voice Answer."), ask("Who are you?"));
		// A fixed answer sends only its speech request, with no request for the answer itself.
		assertEquals(Arrays.asList("/speech?q=I am Voice Answer.&lang=en&voice=2&"), sent("/"));

		List<String> reply = ask("blorp zzz");
		assertEquals("\"blorp zzz\"", reply.get(0));
		// Any value of the failure list is accepted, because the fallback reply can be any one of
		// them.
		assertTrue(new StringList().ChatBotFailureList().containsValue(reply.get(1)));
		assertEquals(Arrays.asList("/speech?q=" + reply.get(1) + "&lang=en&voice=2&"), sent("/speech"));

		// The reply can't be stored: a fallback reply, not the last answer.
		File stored = new File(a.getFilesDir(), "alphalist");
		// Replacing the "alphalist" file with a directory makes the next stored answer fail.
		// delete() succeeds only if earlier answers created that file.
		assertTrue(stored.delete() && stored.mkdir());
		reply = ask("6 times 7");
		assertEquals("\"6 times 7\"", reply.get(0));
		assertTrue(new StringList().ChatBotFailureList().containsValue(reply.get(1)));
	}

	@Test
	public void encyclopediaAnswerAndArticle() throws Exception {
		assertEquals("\"who is alan turing\"", ask("who is alan turing").get(0));
		// An encyclopedia reply has no question text view, only a description.
		assertNull(lastReply().findViewById(R.id.wiki_qntext));
		String description = ((TextView) lastReply().findViewById(R.id.wiki_desctext)).getText().toString();
		assertTrue(description, description.startsWith("Alan Turing is"));
		List<String> spoken = new ArrayList<>();
		for (String frame : sent("/speech?q=")) {
			// The offset 10 skips "/speech?q=". Joining the frames with single spaces must rebuild
			// the description, so speech frames are cut only at spaces.
			spoken.add(frame.substring(10, frame.indexOf("&lang=en")));
		}
		assertEquals(description, String.join(" ", spoken));

		// Takes any activities already started, so the wait below sees only the article.
		while (shadowOf(a).getNextStartedActivityForResult() != null) {
		}
		type("wiki alan turing");
		AppRun.waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null, 10000);
		ShadowActivity.IntentForResult article = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(121, article.requestCode);
		assertEquals(Intent.ACTION_VIEW, article.intent.getAction());
		// The article is opened with ACTION_VIEW under request code 121. Its last path segment is
		// the topic, lower case with spaces turned into underscores.
		assertEquals("alan_turing", article.intent.getData().getLastPathSegment());
		shadowOf(a).receiveResult(article.intent, Activity.RESULT_CANCELED, null);
		assertEquals(Arrays.asList("\"wiki alan turing\"", "I hope you found what you were looking for."), nextReply());
		assertEquals(Arrays.asList("/speech?q=I hope you found what you were looking for.&lang=en&voice=2&"), sent("/"));
	}

	@Test
	public void translationShownAndSpokenInTheLanguage() throws Exception {
		// "translate" alone asks for the language, the language then asks for the text, and the
		// third answer is the translation itself.
		assertEquals("Which language would you like me to translate into?", ask("translate").get(1));
		assertEquals("Enter the text you want to translate.", ask("hindi").get(1));
		assertEquals(Arrays.asList("\"good morning\"", "[hi] good morning"), ask("good morning"));
		assertEquals(Arrays.asList("/speech?q=[hi] good morning&lang=hi&voice=2&"), sent("/speech"));
		// A Hindi answer is set in the MANGAL.TTF font and spoken with lang=hi.
		assertEquals("MANGAL.TTF", shadowOf(answerRow().getTypeface()).getFontDescription().getFamilyName());

		ask("translate i like you");
		// When the text comes with the command, only the language is asked for. The translate
		// request then carries from=en and to=de.
		assertEquals(Arrays.asList("\"german\"", "[de] i like you"), ask("german"));
		assertEquals(Arrays.asList("/translate?q=i like you&from=en&to=de&"), sent("/translate"));
		assertEquals(Arrays.asList("/speech?q=[de] i like you&lang=de&voice=2&"), sent("/speech"));
		// Languages other than Hindi keep the default typeface.
		assertEquals(Typeface.DEFAULT, answerRow().getTypeface());
	}

	@Test
	public void nearbyPlacesNeedLocationAndAreListedByDistance() throws Exception {
		List<String> rows = ask("nearest coffee");
		ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
		// Without location permission the app requests both location permissions with code 106,
		// yet it still answers with a list of places.
		assertEquals(106, asked.requestCode);
		assertEquals(Arrays.asList(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION),
				Arrays.asList(asked.requestedPermissions));
		assertEquals("These are the nearest places I found for you:", rows.get(1));
		List<Double> miles = new ArrayList<>();
		// Each place takes five texts, starting at index 2: name, miles, street, reviews and one
		// more. Only the first four are checked.
		for (int i = 2; i < rows.size(); i += 5) {
			assertTrue(rows.get(i), rows.get(i).startsWith("Coffee "));
			miles.add(Double.valueOf(rows.get(i + 1).replace(" Miles", "")));
			assertTrue(rows.get(i + 2), rows.get(i + 2).endsWith(" Coffee Street"));
			assertTrue(rows.get(i + 3), rows.get(i + 3).matches("\\d+ reviews"));
		}
		assertTrue(miles.size() >= 3);
		List<Double> sorted = new ArrayList<>(miles);
		sorted.sort(null);
		// Distances must already be in ascending order. Sorting a copy and comparing it with the
		// original proves this.
		assertEquals(sorted, miles);
		assertEquals(Arrays.asList("/speech?q=These are the nearest places I found for you.&lang=en&voice=2&"), sent("/speech"));

		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager lm = (LocationManager) a.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setLocationEnabled(false);
		ask("pizza nearby");
		// With permission granted but location switched off, the app shows a dialog asking for the
		// location service. Its wording has two spaces.
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
				.contains("You need to switch on  location service to use this functionality"));

		shadowOf(lm).setLocationEnabled(true);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(40.7);
		here.setLongitude(-74.0);
		here.setTime(System.currentTimeMillis());
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		ask("nearest bank");
		// With a known location, places come without review texts. Each one shows a star image
		// from a resource named stars_small_..., and at least three are required.
		assertFalse(texts(lastReply()).toString().contains("reviews"));
		int stars = 0;
		ViewGroup table = (ViewGroup) lastReply();
		for (int i = 0; i < table.getChildCount(); i++) {
			ImageView star = table.getChildAt(i).findViewById(R.id.yelplist_imageView2);
			if (star != null) {
				assertTrue(a.getResources().getResourceEntryName(shadowOf(star.getDrawable()).getCreatedFromResId())
						.startsWith("stars_small_"));
				stars++;
			}
		}
		assertTrue(stars >= 3);
		ask("nearest coffee");
		// The places request carries the last known position, 40.7 and -74.0, as lat and lon.
		assertEquals(Arrays.asList("/places?q=coffee&lat=40.7&lon=-74.0&"), sent("/places"));
	}
}
