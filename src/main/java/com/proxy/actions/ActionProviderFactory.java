package com.proxy.actions;

import android.database.Cursor;
import android.net.Uri;
import android.os.Message;
import android.provider.ContactsContract;
import android.util.Log;

import com.proxy.utils.AlphaList;
import com.proxy.utils.StringList;
import com.proxy.utils.Utils;
import com.proxy.voiceanswerfree.Voiceanswer;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One step of a voice action: reads what the input gives (a contact, a song, a time, a text) into
 * the AlphaList. A step that still needs an answer leaves a prompt line in contactdetlist (or the
 * matches to pick from) for the main screen to show; a step that completes the action hands it to
 * ActionsServiceDataProvider or sends its reply to the main screen's handler, and sets
 * blockShowresult so no other reply is shown for it.
 */
public class ActionProviderFactory 
{
	Voiceanswer voiceanswer;
	StringList sl = new StringList();
	Utils utils = new Utils();

	public ActionProviderFactory(Voiceanswer voiceanswer)
	{
		this.voiceanswer = voiceanswer;
	}

	public void actionsProvider(int actionType, String input, AlphaList al)
	{
		// Lowercase with single spaces, since textAfterAction splits on one space and looks words
		// up in lowercase tables.
		String query = input.toLowerCase().trim().replaceAll("\\s+", " ");
		String text;
		switch (actionType) 
		{
		case 1: // call
		case 2: // text
		case 3: // mail
			// For call, text and mail, the text after the action is the contact's name.
			text = textAfterAction(query, actionType, null);
			if (!text.equals(""))
			{
				findContacts(text, actionType, al);
			}
			// contactFlag marks the list as contacts rather than a prompt line; prompt clears it
			// again.
			if (al.contactdetlist.size() > 0)
			{
				al.contactFlag = true;
			}
			// One contact to call: it is called at once (several numbers get the picker). A text
			// or mail first needs its message, which the main screen asks for.
			if (actionType == 1 && al.contactdetlist.size() == 1)
			{
				ContactDetail contact = al.contactdetlist.get(0);
				RequestData request = new RequestData();
				// The numbers go in contact and the contact id travels in audioUrl.
				request.contact = contact.phoneNumbers;
				request.audioUrl = contact.id;
				perform(request, actionType, al);
			}
			else if (al.contactdetlist.size() > 1)
			{
				matchesFound(al, actionType);
			}
			break;
		case 4: // music
			// PlayListSelector fills contactdetlist with the songs matching the text.
			text = textAfterAction(query, actionType, sl.musicContextList());
			if (!text.equals(""))
			{
				new PlayListSelector().PlaySongsFromAPlaylist(voiceanswer, text, al);
			}
			if (al.contactdetlist.size() == 1)
			{
				al.textSummary = "Now playing " + al.contactdetlist.get(0).name + ".";
				al.textFull = al.textSummary;
			}
			else if (al.contactdetlist.size() > 1)
			{
				matchesFound(al, actionType);
			}
			break;
		case 5: // tweet: the edit dialog, also with no text yet
			perform(textRequest(textAfterAction(query, actionType, null)), actionType, al);
			break;
		case 6: // Facebook post
		case 7: // article
		case 8: // web search
		case 12: // video search
			if (actionType == 6)
				text = textAfterAction(query, actionType, sl.facebookContextList());
			else if (actionType == 12)
				text = textAfterAction(query, actionType, sl.youtubeContextList());
			else
				text = textAfterAction(query, actionType, null);
			// A video search with no text is not prompted; it opens with an empty query.
			if (text.equals("") && actionType == 6)
			{
				prompt(al, "What would you like to post on Facebook?");
			}
			else if (text.equals("") && actionType != 12)
			{
				prompt(al, "What would you like me to look up?");
			}
			else
			{
				// ServiceConnector reads a non-blank actionData as the search having been opened.
				al.actionData = text;
				perform(textRequest(text), actionType, al);
			}
			break;
		case 9: // reminder: a time, then what to remind of
			reminderStep(query, al);
			break;
		case 10: // translate: the text may come with the action word; the language is asked next
			al.actionData = textAfterAction(query, actionType, null);
			al.translateLanguageStatus = false;
			prompt(al, "Which language would you like me to translate into?");
			break;
		case 11: // alarm
			Calendar time = utils.getTimeFromQuery(query);
			if (time == null)
			{
				// Without a time the alarm action ends with a reply instead of waiting for another
				// input.
				reply(al, "Please tell me the time, for example: set alarm at 6 30 am.");
			}
			else
			{
				RequestData request = new RequestData();
				// The time travels as a decimal string of milliseconds, which perform reads back
				// with Long.parseLong.
				request.subject = String.valueOf(time.getTimeInMillis());
				perform(request, actionType, al);
			}
			break;
		}
	}

	/**
	 * The time (held in actionSubject as milliseconds) comes first, from the action's own input or
	 * from the next one; then the next input is the reminder's text. The main screen marks a later
	 * step by setting actionData to " " before calling.
	 */
	private void reminderStep(String query, AlphaList al)
	{
		boolean laterStep = al.actionData.equals(" ");
		// A time is already held and this is a later step, so this input is the reminder's text.
		if (al.actionSubject != null && !al.actionSubject.equals("") && laterStep)
		{
			RequestData request = new RequestData();
			request.subject = al.actionSubject;
			request.data = utils.getSubjectFromQuery(query).trim();
			// Cleared so that the next reminder starts again from its time.
			al.actionSubject = "";
			perform(request, 9, al);
			return;
		}
		Calendar time = utils.getTimeFromQuery(query);
		if (time == null)
		{
			// Cleared so that a time left from an earlier reminder is not reused.
			al.actionSubject = "";
			if (laterStep)
				reply(al, "Sorry, I did not get the time of the reminder.");
			else
				prompt(al, "When should I remind you?");
			return;
		}
		al.actionSubject = String.valueOf(time.getTimeInMillis());
		prompt(al, "What should I remind you about?");
		// On the first step the main screen shows the prompt itself; on a later step it shows
		// nothing, so the prompt is sent from here.
		if (laterStep)
		{
			// The main screen shows nothing itself after this step: the prompt is spoken and shown here.
			final AlphaList alphaList = al;
			al.blockShowresult = true;
			new Thread() 
			{
				public void run() 
				{
					// The speech is fetched off the UI thread, and message 200 is sent only once
					// it has been fetched.
					voiceanswer.voi = new Utils().getvoiceData(alphaList.textSummary, "en", voiceanswer.voiceType);
					Message message = new Message();
					message.what = 200;
					message.obj = alphaList;
					voiceanswer.messageHandler.sendMessage(message);
				}
			}.start();
		}
	}

	/**
	 * Contacts whose name has a word starting with the given name, with their numbers (call, text)
	 * or addresses (mail); contacts without any are left out.
	 */
	private void findContacts(String name, int actionType, AlphaList al)
	{
		boolean mail = (actionType == 3);
		Uri uri = mail ? ContactsContract.CommonDataKinds.Email.CONTENT_URI : ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
		String dataColumn = mail ? ContactsContract.CommonDataKinds.Email.ADDRESS : ContactsContract.CommonDataKinds.Phone.NUMBER;
		String nameColumn = ContactsContract.Data.DISPLAY_NAME;
		try 
		{
			// The name may start the display name or a word in it. For example, "jo" matches "John
			// Smith" and "Mary Jones". Rows come sorted by display name.
			Cursor cur = voiceanswer.getContentResolver().query(uri,
					new String[] { ContactsContract.Data.CONTACT_ID, nameColumn, dataColumn },
					nameColumn + " LIKE ? OR " + nameColumn + " LIKE ?",
					new String[] { name + "%", "% " + name + "%" }, nameColumn);
			// There is one row per number or address, so rows are merged by contact id. The map's
			// insertion order keeps the name order.
			Map<String, ContactDetail> contacts = new LinkedHashMap<String, ContactDetail>();
			while (cur.moveToNext()) 
			{
				String id = cur.getString(0);
				ContactDetail contact = contacts.get(id);
				if (contact == null)
				{
					contact = new ContactDetail();
					contact.id = id;
					contact.name = cur.getString(1);
					contacts.put(id, contact);
					al.contactdetlist.add(contact);
				}
				List<String> values = mail ? contact.emailList : contact.phoneNumbers;
				// The same number or address listed twice for a contact is kept once.
				if (!values.contains(cur.getString(2)))
					values.add(cur.getString(2));
			}
			cur.close();
		}
		catch (Exception e) 
		{
			// A failed query is only logged; the list keeps the contacts read so far.
			Log.i("ActionProviderFactory", "Contact select exception");
		}
	}

	/**
	 * The text after the action's opener (e.g. "play music by") or its action word, without the
	 * action words and small words that follow ("text a message to john" gives "john"). Input with
	 * neither is the text itself, as in the answer to a prompt.
	 */
	private String textAfterAction(String query, int actionType, List<String> openers)
	{
		String code = String.valueOf(actionType);
		Map<String, String> actions = sl.ActionsList();
		int start = -1;
		if (openers != null)
		{
			for (String opener : openers)
			{
				// The opener must be whole words; start is just past it and the space after it.
				Matcher m = Pattern.compile("(^|\\s)" + Pattern.quote(opener) + "(\\s|$)").matcher(query);
				if (m.find())
				{
					start = m.end();
					break;
				}
			}
		}
		if (start < 0)
		{
			int pos = 0;
			for (String word : query.split(" "))
			{
				// pos counts each word and the space after it, so it ends up at the next word.
				// "call john" gives 5, the start of "john".
				pos += word.length() + 1;
				if (code.equals(actions.get(word)))
				{
					start = pos;
					break;
				}
			}
		}
		if (start < 0)
			return query;
		// When the action word is last, pos is one past the end ("call" gives 5 for length 4); min
		// keeps substring in range.
		String[] words = query.substring(Math.min(start, query.length())).trim().split(" ");
		int first = 0;
		// Repeated action words of this code, and the listed small words, are dropped from the
		// front.
		while (first < words.length && (code.equals(actions.get(words[first]))
				|| words[first].matches("a|an|to|for|by|from|of|about|on")))
			first++;
		StringBuilder text = new StringBuilder();
		for (int i = first; i < words.length; i++)
			text.append(words[i]).append(' ');
		return text.toString().trim();
	}

	private void matchesFound(AlphaList al, int actionType)
	{
		// Mail and any other type use "contact".
		String verb = (actionType == 1) ? "call" : (actionType == 4) ? "play" : (actionType == 2) ? "text" : "contact";
		al.textSummary = "I have found " + al.contactdetlist.size()
				+ " possible matches for you. Select which one would you like to " + verb + ".";
		al.textFull = al.textSummary;
	}

	/** A question line for the main screen to show and speak; the answer comes as the next input. */
	private void prompt(AlphaList al, String text)
	{
		ContactDetail line = new ContactDetail();
		line.name = text;
		// The question replaces any matches, so the list holds only that line.
		al.contactdetlist.clear();
		al.contactdetlist.add(line);
		al.contactFlag = false;
		al.textSummary = text;
		al.textFull = text;
	}

	private RequestData textRequest(String text)
	{
		RequestData request = new RequestData();
		request.data = text;
		return request;
	}

	private void perform(RequestData request, int actionType, AlphaList al)
	{
		request.alphaList = al;
		new ActionsServiceDataProvider(voiceanswer).setActions(request, actionType, al);
		// Set after setActions, which may already have run the action when called on the UI
		// thread.
		al.blockShowresult = true;
	}

	/** A closing reply, shown and spoken by the handler (message 8), which ends the action. */
	private void reply(AlphaList al, String text)
	{
		final Message message = new Message();
		message.what = 8;
		message.obj = text;
		// The reply waits for the calling thread like actions do, so it reaches the state that
		// replaces the stored reply.
		ActionsServiceDataProvider.runAfterCaller(voiceanswer, new Runnable()
		{
			public void run()
			{
				voiceanswer.messageHandler.sendMessage(message);
			}
		});
		al.blockShowresult = true;
	}
}
