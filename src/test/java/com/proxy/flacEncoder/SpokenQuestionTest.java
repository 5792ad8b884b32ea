/*
 * Covers the two ways a spoken question reaches the app. When a recognition service is registered,
 * taps on the mic drive Robolectric's speech recognizer, whose callbacks are triggered by hand.
 * Without one, the app records through AudioRecord into speech.wav, encodes speech.flac and posts
 * it to the speech server, whose last body, content type and transcript are then read back.
 * ShadowAudioRecord sources feed the recorder, and ShadowStatFs sets the free space that limits a
 * recording. The checks cover the mic drawable, the listening and thinking flags, the progress
 * bar, permission and network dialogs, the WAV header fields and the answer that finally plays.
 */
package com.proxy.flacEncoder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.speech.RecognitionService;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.proxy.voiceanswerfree.AppRun;
import com.proxy.voiceanswerfree.R;
import com.proxy.voiceanswerfree.Voiceanswer;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class SpokenQuestionTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void spokenQuestionIsAskedAndAnswered() throws Exception {
		Voiceanswer a = withRecognizer();
		View mic = a.findViewById(R.id.microphone_button);
		mic.performClick();
		// The first tap has no RECORD_AUDIO permission, so it only requests it, with code 106.
		assertEquals(106, shadowOf(a).getLastRequestedPermission().requestCode);
		assertArrayEquals(new String[] {Manifest.permission.RECORD_AUDIO},
				shadowOf(a).getLastRequestedPermission().requestedPermissions);

		shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
		mic.performClick();
		ShadowSpeechRecognizer recognizer = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
		// Once permission is granted, a tap starts recognition in en-US. Ready-for-speech shows
		// the wave drawable, and an error returns the mic to its resting drawable.
		assertEquals("en-US", recognizer.getLastRecognizerIntent().getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
		recognizer.triggerOnReadyForSpeech(new Bundle());
		assertEquals(R.drawable.roboheadmicwave_1, shadowOf(mic.getBackground()).getCreatedFromResId());
		recognizer.triggerOnError(SpeechRecognizer.ERROR_NETWORK);
		assertEquals(R.drawable.roboheadmic_1, shadowOf(mic.getBackground()).getCreatedFromResId());
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Connection problem."));
		ShadowDialog.getLatestDialog().dismiss();

		// The cache is listed before the question, so the answer's speech file is the one new
		// entry.
		List<String> cached = Arrays.asList(a.getCacheDir().list());
		mic.performClick();
		// This reuses the recognizer captured earlier, so the app is expected to keep one
		// recognizer across taps.
		recognizer.triggerOnResults(said("who is ada"));
		AppRun.waitFor(() -> a.mp.isPlaying(), 20000);
		List<String> rows = texts(a.MainLayout);
		assertEquals("\"who is ada\"", rows.get(0));
		String answer = rows.get(1);
		assertTrue(answer, answer.startsWith("Ada is the subject"));
		// The stand-in speaks 60 ms of 16 kHz 16-bit audio per character: what plays is the answer's speech.
		File[] spoken = a.getCacheDir().listFiles((d, name) -> !cached.contains(name));
		assertEquals(1, spoken.length);
		// The file holds a 44-byte header plus 1920 bytes for each character of the answer.
		assertEquals(44 + 1920 * answer.length(), spoken[0].length());
	}

	@Test
	public void recognizerRefusalAndErrors() throws Exception {
		Voiceanswer a = withRecognizer();
		View mic = a.findViewById(R.id.microphone_button);
		// A denied permission result, delivered without any tap, shows the refusal dialog.
		a.onRequestPermissionsResult(106, new String[] {Manifest.permission.RECORD_AUDIO},
				new int[] {PackageManager.PERMISSION_DENIED});
		Dialog refused = ShadowDialog.getLatestDialog();
		assertTrue(texts(refused.getWindow().getDecorView()).contains("You need to allow permission for recording audio"));
		refused.dismiss();

		shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
		mic.performClick();
		ShadowSpeechRecognizer recognizer = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
		recognizer.triggerOnReadyForSpeech(new Bundle());
		recognizer.triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
		assertEquals(R.drawable.roboheadmic_1, shadowOf(mic.getBackground()).getCreatedFromResId());
		assertFalse(a.islistening);
		// ERROR_NO_MATCH resets the mic and the listening flag without opening a new dialog, so
		// the latest dialog is still the refusal.
		assertTrue(ShadowDialog.getLatestDialog() == refused);
		recognizer.triggerOnError(SpeechRecognizer.ERROR_NETWORK_TIMEOUT);
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Connection problem."));
		ShadowDialog.getLatestDialog().dismiss();

		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Intent before = recognizer.getLastRecognizerIntent();
		mic.performClick();
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("No internet Connection"));
		// With no network, the tap shows the offline dialog and starts no recognition, so the last
		// recognizer intent is the same object as before.
		assertTrue(recognizer.getLastRecognizerIntent() == before);
	}

	@Test
	public void ownRecorderAsksWhatTheServiceHeard() throws Exception {
		// "what is the weather", spoken by espeak-ng: 16 kHz mono 16-bit PCM, then silence.
		byte[] question = Files.readAllBytes(Paths.get(getClass().getResource("question.raw").toURI()));
		AtomicInteger given = new AtomicInteger();
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
				// given counts every byte requested so far. Clamping at question.length makes
				// count zero once the clip is used up, and from then on every read is filled with
				// zeros.
				int from = Math.min(given.getAndAdd(sizeInBytes), question.length);
				int count = Math.min(sizeInBytes, question.length - from);
				System.arraycopy(question, from, audioData, offsetInBytes, count);
				Arrays.fill(audioData, offsetInBytes + count, offsetInBytes + sizeInBytes, (byte) 0);
				try {
					// As fast as a microphone gives it: 32 bytes a millisecond.
					Thread.sleep(sizeInBytes / 32);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				return sizeInBytes;
			}
		});
		Voiceanswer a = AppRun.toMainScreen();
		// Plenty of free space is registered so the recording limit cannot stop this recording
		// early.
		ShadowStatFs.registerStats(a.getFilesDir(), 100000, 50000, 50000);
		View mic = a.findViewById(R.id.microphone_button);
		mic.performClick();
		// The second tap comes only after more than the whole clip has been read, so the posted
		// audio holds the full question.
		AppRun.waitFor(() -> given.get() > question.length, 10000);
		mic.performClick();
		AppRun.waitFor(() -> a.mp.isPlaying(), 30000);
		String heard = AppRun.speech.lastTranscript();
		// The transcript is not fixed in advance. Whatever the service heard must be shown,
		// quoted, as the first row and must be followed by an answer.
		assertFalse(heard.isEmpty());
		List<String> rows = texts(a.MainLayout);
		assertEquals("\"" + heard + "\"", rows.get(0));
		assertTrue(rows.size() > 1);
	}

	@Test
	public void ownRecorderPostsFlacAndReturnsToIdle() throws Exception {
		// The reads return full buffers without writing to them. The short sleep keeps the
		// recording thread from spinning.
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
				try {
					Thread.sleep(5);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				return sizeInBytes;
			}
		});
		Voiceanswer a = AppRun.toMainScreen();
		View mic = a.findViewById(R.id.microphone_button);
		View progress = a.findViewById(R.id.loading_progressbar);
		File dir = new File(a.getFilesDir(), "voiceanswer_paid");
		File wav = new File(dir, "speech.wav");
		ShadowStatFs.registerStats(a.getFilesDir(), 100000, 50000, 50000);
		mic.performClick();
		assertEquals(R.drawable.roboheadmicwave_1, shadowOf(mic.getBackground()).getCreatedFromResId());
		// The first tap starts recording. The test waits until the WAV holds data beyond its
		// 44-byte header.
		AppRun.waitFor(() -> wav.length() > 44, 5000);

		// The second tap stops recording. The app then shows progress and thinks until the reply,
		// after which both flags clear and the mic drawable resets.
		mic.performClick();
		assertEquals(View.VISIBLE, progress.getVisibility());
		assertTrue(a.isThinking);
		AppRun.waitFor(() -> progress.getVisibility() != View.VISIBLE, 20000);
		assertFalse(a.isThinking);
		assertFalse(a.islistening);
		assertEquals(R.drawable.roboheadmic_1, shadowOf(mic.getBackground()).getCreatedFromResId());

		ByteBuffer header = ByteBuffer.wrap(Files.readAllBytes(wav.toPath())).order(ByteOrder.LITTLE_ENDIAN);
		// In the WAV header, offset 24 holds the sample rate and offset 40 the data size, which is
		// the file length minus the 44 header bytes.
		assertEquals(16000, header.getInt(24));
		assertEquals(wav.length() - 44, header.getInt(40));
		byte[] flac = Files.readAllBytes(new File(dir, "speech.flac").toPath());
		assertEquals("fLaC", new String(flac, 0, 4, "US-ASCII"));
		// The posted body must be exactly the speech.flac file, which starts with the fLaC marker.
		assertArrayEquals(flac, AppRun.speech.lastBody());
		assertEquals("audio/x-flac;rate=16000", AppRun.speech.lastContentType());
		assertEquals("", AppRun.speech.lastTranscript());
	}

	@Test
	public void recordingStopsItselfAtHalfTheFreeStorage() throws Exception {
		Voiceanswer a = AppRun.toMainScreen();
		View progress = a.findViewById(R.id.loading_progressbar);
		// 6 blocks of 4096 bytes free: (24576 - 20480) / 2 = 2048 bytes of audio.
		ShadowStatFs.registerStats(a.getFilesDir(), 100, 6, 6);
		// The last posted body is kept by reference, so the wait ends only when a new body
		// arrives.
		byte[] posted = AppRun.speech.lastBody();
		a.findViewById(R.id.microphone_button).performClick();
		AppRun.waitFor(() -> AppRun.speech.lastBody() != posted, 10000);
		AppRun.waitFor(() -> progress.getVisibility() != View.VISIBLE, 10000);
		assertFalse(a.isThinking);
		assertFalse(a.islistening);
		byte[] wav = Files.readAllBytes(new File(a.getFilesDir(), "voiceanswer_paid/speech.wav").toPath());
		ByteBuffer header = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
		assertEquals(44 + 2048, wav.length);
		assertEquals("RIFF", new String(wav, 0, 4, "US-ASCII"));
		// The RIFF chunk size at offset 4 is 36 plus the data size, here 36 + 2048. Mono at 16000
		// samples a second with 16 bits gives a byte rate of 16000 × 1 × 2 = 32000.
		assertEquals(36 + 2048, header.getInt(4));
		assertEquals(1, header.getShort(22));
		assertEquals(32000, header.getInt(28));
		assertEquals(16, header.getShort(34));
		assertEquals(2048, header.getInt(40));
		assertArrayEquals(Files.readAllBytes(new File(a.getFilesDir(), "voiceanswer_paid/speech.flac").toPath()),
				AppRun.speech.lastBody());
	}

	/**
	 * Registers a service for the RecognitionService interface, so the app finds a recognizer. The
	 * own-recorder tests skip this, and their mic taps record through AudioRecord instead.
	 */
	private Voiceanswer withRecognizer() throws Exception {
		ResolveInfo info = new ResolveInfo();
		info.serviceInfo = new ServiceInfo();
		info.serviceInfo.packageName = "org.example.recognizer";
		info.serviceInfo.name = "org.example.recognizer.Recognizer";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(RecognitionService.SERVICE_INTERFACE), info);
		return AppRun.toMainScreen();
	}

	private static Bundle said(String text) {
		Bundle results = new Bundle();
		// The results bundle carries one candidate, which the app reads as what was said.
		results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(text)));
		return results;
	}

	private static List<String> texts(View view) {
		// Walks depth first: a view's own text comes first, then its children's texts, and empty
		// texts are skipped.
		List<String> texts = new ArrayList<>();
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}
}
