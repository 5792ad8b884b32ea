package com.proxy.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.proxy.voiceanswerfree.AppRun;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Speech of a long text is fetched in frames of at most 100 characters, and fails as a whole. */
@RunWith(RobolectricTestRunner.class)
public class SpeechFramesTest {

	/** The texts of the speech requests that getvoiceData sent for the text. */
	private static String frames(String text) throws Exception {
		AppRun.startStandIns();
		int before = AppRun.answers.requests().size();
		assertTrue(new Utils().getvoiceData(text, "en", 2).length > 0);
		List<String> sent = AppRun.answers.requests();
		StringBuilder all = new StringBuilder();
		for (String request : sent.subList(before, sent.size())) {
			// The frame is the text between "/speech?q=" and "&lang=en" of the request.
			String frame = request.substring("/speech?q=".length(), request.indexOf("&lang=en"));
			assertTrue(frame, frame.length() <= 100);
			// '|' marks where each frame ends.
			all.append(frame).append('|');
		}
		return all.toString();
	}

	@Test
	public void framesEndAtSpacesAndNeverPassOneHundred() throws Exception {
		String a = "a".repeat(90), b = "b".repeat(50), c = "c".repeat(58);
		// 90 + 1 + 50 = 141 is over 100, so the cut is at the first space; the rest, 50 + 1 + 58 =
		// 109, is cut again.
		assertEquals(a + "|" + b + "|" + c + "|", frames(a + " " + b + " " + c));
		String x = "x".repeat(150);
		// 150 letters without a space are cut hard at 100; the other 50 go on with " end".
		assertEquals(x.substring(0, 100) + "|" + x.substring(100) + " end|", frames(x + " end"));
	}

	@Test
	public void aFrameThatCannotBeFetchedGivesNoSpeech() throws Exception {
		AppRun.startStandIns();
		// The stand-in answers a path it does not serve with 404.
		System.setProperty("voiceanswer.server.url", AppRun.answers.url() + "/none");
		try {
			assertNull(new Utils().getvoiceData("word ".repeat(40), "en", 2));
		} finally {
			AppRun.startStandIns();
		}
	}
}
