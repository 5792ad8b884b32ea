/*
 * Tests the rules under the answers directly, without the conversation page. CheckQuery is
 * exercised for whole-word query matching, ServiceConnector for which server path a query reaches,
 * Utils.getvoiceData for splitting speech into frames, bubbleSort for ordering by distance, and
 * ContextAnalyzer for robot context. answer() and asked() share requestsBefore: answer() records
 * the request count before calling getResponse, and asked() reduces the requests made since then
 * to their paths.
 */
package com.proxy.businessobject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.proxy.utils.AlphaData;
import com.proxy.utils.AlphaList;
import com.proxy.utils.ContextAnalyzer;
import com.proxy.utils.ContextAnalyzer.roboContext;
import com.proxy.utils.StringList;
import com.proxy.utils.Utils;
import com.proxy.utils.bubbleSort;
import com.proxy.voiceanswerfree.AppRun;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the answers rest on: what a query asks for, speech frames, distance order, robot context. */
@RunWith(RobolectricTestRunner.class)
public class QueryRulesTest {
	private int requestsBefore;

	private AlphaList answer(String query, boolean isBot) throws Exception {
		AppRun.startStandIns();
		// Recorded after the servers are started and before getResponse, so asked() sees only this
		// query's requests.
		requestsBefore = AppRun.answers.requests().size();
		ServiceConnector sc = new ServiceConnector(RuntimeEnvironment.getApplication());
		// Uses the fixed position 10.0 and 20.0, the "phone" value and null for the last argument.
		// The isBot flag decides whether a chat query can be answered by /chat.
		sc.getResponse(query, 10.0, 20.0, isBot, "phone", null);
		return sc.getAlphaValue();
	}

	/** The paths of the requests sent to the answer server for the last answer, speech left out. */
	private List<String> asked() {
		List<String> paths = new ArrayList<>();
		List<String> all = AppRun.answers.requests();
		for (String request : all.subList(requestsBefore, all.size())) {
			// Keeps the part before '?', so every request is expected to carry a query string.
			paths.add(request.substring(0, request.indexOf('?')));
		}
		return paths;
	}

	@Test
	public void queryWordsAreMatchedWholeIgnoringCaseAndPunctuation() {
		CheckQuery cq = new CheckQuery();
		// Extra spaces, case and the trailing "?" are ignored, but extra words make it a different
		// question.
		assertEquals("I am Voice Answer.", cq.getHardcodedAnswer("  Who are  you ?"));
		assertNull(cq.getHardcodedAnswer("who are you really"));
		assertEquals(1, cq.getActionType("Please call John"));
		assertEquals(10, cq.getActionType("translate good morning"));
		assertEquals(11, cq.getActionType("wake me at 7"));
		// "text message" inside a question and "calling" give no action, because only whole words
		// at the start are matched.
		assertEquals(0, cq.getActionType("what is a text message"));
		assertEquals(0, cq.getActionType("calling all stations"));
		assertTrue(cq.getYelpStatus("Pizza nearby?"));
		assertTrue(cq.getYelpStatus("where is the nearest gas station"));
		assertFalse(cq.getYelpStatus("coffee"));
		// A place query needs both a nearby word and a keyword: "coffee" alone, "the nearest"
		// alone and "nearbycoffee" as one word all fail.
		assertFalse(cq.getYelpStatus("the nearest"));
		assertFalse(cq.getYelpStatus("nearbycoffee"));
		assertEquals("gas station", cq.getPlaceKeyword("nearest gas station"));
		// The topic is lower-cased with the command words and punctuation removed. A query with no
		// subject gives null.
		assertEquals("alan turing", cq.getWikiTopic("Tell me about Alan Turing!"));
		assertNull(cq.getWikiTopic("so what is it"));
		assertTrue(cq.isChat("good morning"));
		assertFalse(cq.isChat("helloween"));
	}

	@Test
	public void answerKindsComeInOrder() throws Exception {
		AlphaList fixed = answer("What is your name?", true);
		assertEquals("I am Voice Answer.", fixed.textSummary);
		// A fixed answer is decided locally, so no request reaches the server.
		assertEquals(Arrays.asList(), asked());

		AlphaList places = answer("where is the nearest coffee", true);
		assertEquals(Arrays.asList("/places"), asked());
		assertTrue(places.yelpStatus);
		// The place reply is flagged for places, and its first item's googleplaceapistatus is the
		// string "false".
		assertEquals("false", places.alphaDataList.get(0).googleplaceapistatus);

		assertEquals("Hello, you say.", answer("hello", true).textSummary);
		assertEquals(Arrays.asList("/chat"), asked());
		AlphaList noBot = answer("hello", false);
		assertEquals(Arrays.asList("/answer"), asked());
		// Without the bot, a greeting goes to /answer and gets a fallback reply with status
		// "false".
		assertTrue(new StringList().ChatBotFailureList().containsValue(noBot.textSummary));
		assertEquals("false", noBot.status);

		AlphaList wiki = answer("who is ada lovelace", true);
		assertEquals(Arrays.asList("/wiki"), asked());
		assertEquals(4, wiki.KnowledgeType);
		assertTrue(wiki.wikiData.description.startsWith("Ada Lovelace is"));

		AlphaList sum = answer("6 times 7", true);
		assertEquals(Arrays.asList("/answer"), asked());
		assertEquals("true", sum.status);
		assertEquals("42", sum.textSummary);
		// textFull joins the input and the result as "6 * 7. 42", and the two pods keep their
		// titles in that order.
		assertEquals("6 * 7. 42", sum.textFull);
		assertEquals(Arrays.asList("Input: 6 * 7", "Result: 42"),
				Arrays.asList(sum.alphaDataList.get(0).podTitle, sum.alphaDataList.get(1).podTitle));
	}

	@Test
	public void longSpeechIsFetchedInFramesBrokenAtSpaces() throws Exception {
		AppRun.startStandIns();
		// Twenty-five words of 9 letters joined by spaces make 249 characters. Frames of at most
		// 100 characters cut at spaces give 10, 10 and 5 words, that is 99, 99 and 49 characters,
		// which is three requests.
		String text = String.join(" ", Collections.nCopies(25, "abcdefghi"));
		requestsBefore = AppRun.answers.requests().size();
		byte[] voice = new Utils().getvoiceData(text, "de", 2);
		List<String> frames = new ArrayList<>();
		for (String request : AppRun.answers.requests().subList(requestsBefore, AppRun.answers.requests().size())) {
			assertTrue(request, request.endsWith("&lang=de&voice=2&"));
			frames.add(request.substring("/speech?q=".length(), request.indexOf("&lang=")));
		}
		assertEquals(3, frames.size());
		assertEquals(text, String.join(" ", frames));
		int bytes = 0;
		for (String frame : frames) {
			assertTrue(frame, frame.length() <= 100);
			// Each frame's audio has a 44-byte header plus 1920 bytes per character, and the
			// frames are concatenated. A 99-character frame, for example, gives 44 + 190080 bytes.
			bytes += 44 + 1920 * frame.length();
		}
		assertEquals(bytes, voice.length);

		requestsBefore = AppRun.answers.requests().size();
		// An empty language is sent as en, and here the whole 249-character text goes in a single
		// request with voice=1.
		assertEquals(44 + 1920 * text.length(), new Utils().getvoiceData(text, "", 1).length);
		assertEquals(Arrays.asList("/speech?q=" + text + "&lang=en&voice=1&"),
				AppRun.answers.requests().subList(requestsBefore, AppRun.answers.requests().size()));
	}

	@Test
	public void placesAreSortedByNumericDistanceKeepingTies() {
		AlphaList list = new AlphaList();
		// Distances are strings. Sorted as text, "10.50" would come before "9.20", so the expected
		// order shows the sort is numeric.
		for (String place : new String[] { "far 10.50", "near 9.20", "nearest 0.75", "tie 9.20" }) {
			AlphaData data = new AlphaData();
			data.podTitle = place.split(" ")[0];
			data.distance = place.split(" ")[1];
			list.alphaDataList.add(data);
		}
		new bubbleSort().sortData(list);
		List<String> order = new ArrayList<>();
		for (AlphaData data : list.alphaDataList) {
			order.add(data.podTitle);
		}
		// "near" and "tie" share 9.20 and stay in input order, so the sort keeps ties stable.
		assertEquals(Arrays.asList("nearest", "near", "tie", "far"), order);
	}

	@Test
	public void robotContextFollowsTheContextLists() {
		ContextAnalyzer analyzer = new ContextAnalyzer();
		// "No" does not turn this into disagreement, because love wins.
		assertEquals(roboContext.ContextTypeLove, analyzer.findContextOfString("No, I love you"));
		assertEquals(roboContext.ContextTypeAgreeing, analyzer.findContextOfString("of course"));
		assertEquals(roboContext.ContextTypeArtistic, analyzer.findContextOfString("can you act"));
		// "actually" contains "act" but gives no context, since only whole words match.
		assertEquals(roboContext.ContextTypeNone, analyzer.findContextOfString("actually"));
		assertEquals(roboContext.ContextTypeWeather, analyzer.findContextOfString("Will it rain?"));
		assertEquals(roboContext.ContextTypeAstrophysics, analyzer.findContextOfString("the milkyway"));
		assertEquals(roboContext.ContextTypeDisagreeing, analyzer.findContextOfString("I can't"));
		assertEquals(roboContext.ContextTypeFinancial, analyzer.findContextOfString("mutual fund"));
		assertEquals(roboContext.ContextTypeFunny, analyzer.findContextOfString("a Funny clip by robin williams"));
		assertEquals(roboContext.ContextTypeLocalInformation, analyzer.findContextOfString("nearest coffee"));
		assertEquals(roboContext.ContextTypeMathematical, analyzer.findContextOfString("6*7"));
		assertEquals(roboContext.ContextTypeThinking, analyzer.findContextOfString("who is alan turing"));
	}
}
