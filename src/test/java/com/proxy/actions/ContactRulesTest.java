/*
 * Checks how the words of a voice action are matched against contacts and songs served by a test
 * content provider registered under both the contacts and media authorities. Before each test the
 * provider's tables are emptied and refilled. run() then calls
 * ActionProviderFactory.actionsProvider with an AlphaList whose action type is preset, and the
 * assertions read the contact details, summary text and contact flag that the call fills in.
 * Matching must start at the beginning of a word of the name, ignore case, merge duplicate rows of
 * one contact, and cap song results at ten.
 */
package com.proxy.actions;

import static org.junit.Assert.assertEquals;

import android.provider.ContactsContract;
import android.provider.MediaStore;

import com.proxy.utils.AlphaList;
import com.proxy.voiceanswerfree.Voiceanswer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** How a voice action's words find contacts and songs (ActionProviderFactory, PlayListSelector). */
@RunWith(RobolectricTestRunner.class)
public class ContactRulesTest {
	private ActionProviderFactory factory;

	@Before
	public void setUp() {
		// The shared provider tables are emptied first so rows added by other tests do not count
		// here.
		ActionsContactsTest.Provider.TABLES.clear();
		ActionsContactsTest.contact("1", "John Smith", "555-0101", "john@example.com");
		ActionsContactsTest.contact("2", "Johnny Doe", "555-0102", null);
		ActionsContactsTest.contact("4", "Ann Lee", "555-0201", null);
		// Ann Lee has three rows under one id, two of which carry the same number. The merged
		// contact must list each distinct number only once.
		ActionsContactsTest.contact("4", "Ann Lee", "555-0202", null);
		ActionsContactsTest.contact("4", "Ann Lee", "555-0202", null);
		ActionsContactsTest.contact("5", "Rosemary Stone", "555-0301", null);
		// Twelve songs share the artist "Rivers" and the album "Delta". The tests expect at most
		// ten of them back.
		for (int i = 1; i <= 12; i++)
			ActionsContactsTest.song(String.valueOf(i), "Rivers", "Delta", "Track " + i);
		ActionsContactsTest.song("20", "Lakes", "Shore", "Red Hill");
		Robolectric.setupContentProvider(ActionsContactsTest.Provider.class, ContactsContract.AUTHORITY);
		Robolectric.setupContentProvider(ActionsContactsTest.Provider.class, MediaStore.AUTHORITY);
		// The factory gets an activity that is built but not started.
		factory = new ActionProviderFactory(Robolectric.buildActivity(Voiceanswer.class).get());
	}

	private AlphaList run(int actionType, String input) {
		// The action type is set on the list and also passed to the call, so both carry the same
		// value.
		AlphaList al = new AlphaList();
		al.actionType = actionType;
		factory.actionsProvider(actionType, input, al);
		return al;
	}

	private static List<String> names(AlphaList al) {
		List<String> names = new ArrayList<>();
		for (ContactDetail detail : al.contactdetlist)
			names.add(detail.name);
		return names;
	}

	@Test
	public void contactsMatchAWordStartOfTheName() {
		// Only the last word, "SMITH", picks the contact. Matching ignores case, and the command
		// words before it select nothing.
		assertEquals(Arrays.asList("John Smith"), names(run(2, "Send a text message to SMITH")));
		assertEquals(Arrays.asList("John Smith", "Johnny Doe"), names(run(2, "text john")));
		// "ohn" and "mary" lie inside names but not at the start of a word, so nothing matches
		// them.
		assertEquals(Arrays.asList(), names(run(2, "text ohn")));
		assertEquals(Arrays.asList(), names(run(2, "text mary")));
		AlphaList two = run(2, "text john");
		assertEquals(true, two.contactFlag);
		// With two matches the flag is set and the summary asks the user to choose between them.
		assertEquals("I have found 2 possible matches for you. Select which one would you like to text.", two.textSummary);
	}

	@Test
	public void aContactKeepsEachNumberOnceAndMailNeedsAnAddress() {
		AlphaList ann = run(2, "sms ann");
		assertEquals(1, ann.contactdetlist.size());
		// The three Ann Lee rows collapse into one contact with two numbers, kept in first-seen
		// order.
		assertEquals(Arrays.asList("555-0201", "555-0202"), ann.contactdetlist.get(0).phoneNumbers);
		assertEquals("4", ann.contactdetlist.get(0).id);
		AlphaList mail = run(3, "email to john");
		assertEquals(Arrays.asList("John Smith"), names(mail));
		// Email (type 3) keeps only contacts that have an address, so Johnny Doe, who has none, is
		// dropped.
		assertEquals(Arrays.asList("john@example.com"), mail.contactdetlist.get(0).emailList);
	}

	@Test
	public void songsMatchArtistAlbumOrTitleAfterTheOpener() {
		AlphaList one = run(4, "play song red");
		// A song's detail carries its title as the name and its file path as the id.
		assertEquals(Arrays.asList("Red Hill"), names(one));
		assertEquals("/sdcard/Music/Red Hill.mp3", one.contactdetlist.get(0).id);
		assertEquals("Now playing Red Hill.", one.textSummary);
		assertEquals(Arrays.asList("Red Hill"), names(run(4, "play music by lakes")));
		// The words after "by" or "from" may match the artist or the album. Either way twelve
		// songs match and ten are returned.
		assertEquals(10, run(4, "play songs by rivers").contactdetlist.size());
		assertEquals(10, run(4, "music from delta").contactdetlist.size());
		// With nothing after the opener there is nothing to match, so the list stays empty and the
		// flag is left unset.
		AlphaList none = run(4, "play music");
		assertEquals(0, none.contactdetlist.size());
		assertEquals(false, none.contactFlag);
	}
}
