package com.proxy.businessobject;

import android.app.ActivityManager;
import android.content.Context;

import com.proxy.actions.MusicPlayer;
import com.proxy.utils.StringList;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * What a query asks for, by the tables of StringList: a fixed answer, a voice action, nearby
 * places, chat or an encyclopedia lookup. Words are matched whole, ignoring case and punctuation.
 */
public class CheckQuery
{
	// the words of YelpList that ask for nearness rather than name a place
	private static final List<String> NEAR = Arrays.asList("nearest", "shortest", "nearby", "closest");

	private final StringList sl = new StringList();

	public boolean isMyServiceRunning(Context context)
	{
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Services are matched by class name against the app's own MusicPlayer.
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (MusicPlayer.class.getName().equals(service.service.getClassName()))
				return true;
		}
		return false;
	}

	/**
	 * A places query names nearness and a place, e.g. "nearest coffee" or "pizza nearby".
	 */
	public boolean getYelpStatus(String query)
	{
		String text = words(query);
		for (String near : NEAR) {
			// words pads with spaces, so only whole words match: "nearby" matches, "nearbys" does
			// not.
			if (text.contains(" " + near + " "))
				return getPlaceKeyword(query) != null;
		}
		return false;
	}

	/**
	 * The longest place of YelpList or GooglePlaceList named in the query, or null.
	 */
	public String getPlaceKeyword(String query)
	{
		String text = words(query);
		Set<String> places = new HashSet<String>(sl.GooglePlaceList().keySet());
		places.addAll(sl.YelpList().keySet());
		// The nearness words are removed so that "nearest" alone never counts as a place.
		places.removeAll(NEAR);
		String keyword = null;
		for (String place : places) {
			// The longer place wins, so a two-word place beats one of its words. Ties depend on
			// the set's order.
			if (text.contains(" " + place + " ") && (keyword == null || place.length() > keyword.length()))
				keyword = place;
		}
		return keyword;
	}

	/**
	 * The fixed answer of StringList.hardcodedValues for the question, or null.
	 */
	public String getHardcodedAnswer(String query)
	{
		// Trailing "?", "!", "." and spaces are dropped and inner spaces made single, so "Who are
		// you?  " becomes "who are you".
		return sl.hardcodedValues().get(query.toLowerCase().trim().replaceAll("[?!. ]+$", "").replaceAll("\\s+", " "));
	}

	/**
	 * The action code (StringList.ActionsList) of the first action word of the query; 0 when there
	 * is none or the query opens as a question for the encyclopedia ("what is ...").
	 */
	public int getActionType(String query)
	{
		// A question for the encyclopedia wins even when it holds an action word.
		if (getWikiTopic(query) != null)
			return 0;
		Map<String, String> actions = sl.ActionsList();
		for (String word : words(query).trim().split(" ")) {
			// The first action word in query order wins. Table values must parse as integers.
			if (actions.containsKey(word))
				return Integer.parseInt(actions.get(word));
		}
		return 0;
	}

	/**
	 * Whether the query holds a word or phrase of StringList.ChatBotList.
	 */
	public boolean isChat(String query)
	{
		String text = words(query);
		for (String key : sl.ChatBotList().keySet()) {
			if (text.contains(" " + key + " "))
				return true;
		}
		return false;
	}

	/**
	 * What the query asks the encyclopedia about, after its opener of StringList.wikiContextList,
	 * or null when it opens otherwise.
	 */
	public String getWikiTopic(String query)
	{
		String text = words(query);
		for (String opener : sl.wikiContextList()) {
			// The text has a leading space, so opener length plus one skips both. With "what is",
			// " what is the moon " gives "the moon".
			if (text.startsWith(" " + opener + " "))
				return text.substring(opener.length() + 1).trim();
		}
		return null;
	}

	private static String words(String query)
	{
		// Apostrophes stay; any other run of characters other than a-z and 0-9 becomes one space.
		// "What's 2+2?" gives " what's 2 2 ".
		return " " + query.toLowerCase().replaceAll("[^a-z0-9']+", " ").trim() + " ";
	}
}
