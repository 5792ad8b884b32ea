/*
 * Supplies fixed word and phrase tables for the rest of the program. These are keyword sets stored
 * as maps whose values are markers, maps from words or phrases to codes, file names or replies,
 * and ordered phrase lists. No state is kept between calls: each method builds and returns a new
 * HashMap or ArrayList, so one caller's changes to its copy never reach another, and every call
 * rebuilds the whole table. No method calls another, so they can be used in any order. Map lookups
 * match whole keys exactly and case-sensitively, with no defined iteration order, while the lists
 * keep insertion order and any repeated entries.
 */
package com.proxy.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Declares no fields, so every instance returns the same table contents; an instance serves only
 * as a handle for calling the builders.
 */
public class StringList 
{
	/*
	 * keyword table; each value is only a marker
	 */
	
	public Map<String, String> ChatBotList() 
	{
		// Every key maps to the same string "1", so a hit is tested with containsKey or a non-null
		// get. For example, get("hi") returns "1" and get("hey") returns null.
		Map<String, String> calstTable = new HashMap<String, String>();
		
		calstTable.put("you", "1");
		calstTable.put("your", "1");
		calstTable.put("your's", "1");
		calstTable.put("hello", "1");
		calstTable.put("hi", "1");
		calstTable.put("we", "1");
		// Multi-word greetings are keys in their own right. A get with the single token "good"
		// hits the separate "good" key further down, never "good morning".
		calstTable.put("good morning", "1");
		calstTable.put("good evening", "1");
		calstTable.put("good afternoon", "1");
		calstTable.put("good night", "1");
		calstTable.put("yes", "1");
		calstTable.put("no", "1");
		calstTable.put("of course", "1");
		calstTable.put("why not", "1");
		calstTable.put("i know", "1");
		calstTable.put("nothing", "1");
		calstTable.put("good", "1");  
		calstTable.put("bad", "1");
		calstTable.put("why", "1");
		// Contracted and spelled-out forms ("i'm fine" beside "i am fine", "let's" beside "let
		// us") are separate keys, because lookup compares whole strings.
		calstTable.put("i did not know", "1");
		calstTable.put("i do not know", "1");
		calstTable.put("no idea", "1");
		calstTable.put("cool", "1");
		calstTable.put("nice", "1");
		calstTable.put("i am fine", "1");
		calstTable.put("i'm fine", "1");
		calstTable.put("let's go out", "1");
		calstTable.put("let us go out", "1");
		calstTable.put("indeed", "1");
		calstTable.put("clear", "1");
		calstTable.put("maybe", "1");
		calstTable.put("perhaps", "1");
		calstTable.put("ok", "1");
		calstTable.put("okay", "1");
		// Punctuation and spacing variants each need their own key: "who are you", "who are you?"
		// and "who are you ?" are three distinct entries, and a get with any other spacing returns
		// null.
		calstTable.put("who are you", "1");
		calstTable.put("who are you?", "1");
		calstTable.put("who are you ?", "1");
		calstTable.put("how are you", "1");
		calstTable.put("how do you do", "1");
		calstTable.put("how old are you", "1");
		calstTable.put("how old are you?", "1");
		calstTable.put("what is my name?", "1");
		calstTable.put("what is my name", "1");
		calstTable.put("what is your name", "1");
		calstTable.put("what is your name?", "1");
		calstTable.put("what's my name?", "1");
		// The twelve zodiac sign names and "horoscope" share the same marker value, so nothing in
		// the map separates them from the greetings above.
		calstTable.put("aries", "1");
		calstTable.put("taurus", "1");
		calstTable.put("gemini", "1");
		calstTable.put("cancer", "1");
		calstTable.put("leo", "1");
		calstTable.put("virgo", "1");
		calstTable.put("libra", "1");
		calstTable.put("scorpio", "1");
		calstTable.put("sagittarius", "1");
		calstTable.put("capricorn", "1");
		calstTable.put("aquarius", "1");
		calstTable.put("pisces", "1");
		calstTable.put("horoscope", "1");

		return calstTable;
	}
	
	
	public Map<String, String> ChatBotFailureList() 
	{
		Map<String, String> ChatBotFailureTable = new HashMap<String, String>();
		
		ChatBotFailureTable.put("0", "Your question is not clear to me.\n");
		ChatBotFailureTable.put("1", "Could you please rephrase that?\n");
		ChatBotFailureTable.put("2", "I do not understand, sorry.\n");
		ChatBotFailureTable.put("3", "I do not know what you mean.\n");
		ChatBotFailureTable.put("4", "I don't know.");
		ChatBotFailureTable.put("5","Excuse me?");
		
		return ChatBotFailureTable;
	}


	
	public Map<String, String> selectMP3() 
	{
	// Keys "0" to "4" give audio file names. Key n here and index n in selectIntro hold the same
	// phrase: "3" gives Please_wait.mp3, and index 3 of selectIntro is "Please wait.".
	Map<String, String> selectMP3Table = new HashMap<String, String>();
	
	selectMP3Table.put("0", "Checking.mp3");
	selectMP3Table.put("1", "Looking_it_up.mp3");
	selectMP3Table.put("2", "One_moment_please.mp3");
	selectMP3Table.put("3", "Please_wait.mp3");
	selectMP3Table.put("4","Searching.mp3");

	return selectMP3Table;
	}
	
	public ArrayList<String> selectIntro() 
	{
		// Five phrases at indices 0 to 4, in the same order as the selectMP3 keys; get(5) on the
		// returned list throws IndexOutOfBoundsException.
		ArrayList<String> selectIntroTable = new ArrayList<String>();
		
		selectIntroTable.add("Checking.");
		selectIntroTable.add("Looking it up.");
		selectIntroTable.add("One moment please.");
		selectIntroTable.add("Please wait.");
		selectIntroTable.add("Searching.");

		return selectIntroTable;
	}
	
	public ArrayList<String> selectIntroAnim() 
	{
		// Eleven messages at indices 0 to 10. The list keeps insertion order, so get(i) returns
		// the i-th add below, and size() is 11.
		ArrayList<String> selectIntroAnimTable = new ArrayList<String>();

		selectIntroAnimTable.add("Welcome to Voice Answer!... I am a virtual assistant. I can help you with many things.");

		selectIntroAnimTable.add("Want to know the answer to complex calculations? Just ask me.");

		selectIntroAnimTable.add("Would you like to know what the weather is going to be tomorrow? I will tell you.");

		selectIntroAnimTable.add("Tell me to send an email or a message to a person on your contact list, and I will do so. Or I can call them for you if you like.");

		selectIntroAnimTable.add("You can always see more details by swiping the screen to the right. You can use the keyboard as well, or use the settings to change the way I work. Swipe left to return to me.");

		selectIntroAnimTable.add("Would you like to know whether there are any good places nearby? Ask me, and I can even guide you to them.");

		selectIntroAnimTable.add("Tell me to translate 'I really like you' into German, and I will tell you 'Ich mag Sie' (use German spoken out text). I can translate into any almost any language.");

		selectIntroAnimTable.add("Ask me 'Play music by Lady Gaga' and I will look up what music you have by her, and play it for you.");

		selectIntroAnimTable.add("And you can always ask me to look up something in google or Wikipedia. Just say 'Google this' or 'Wiki that'.");

		selectIntroAnimTable.add("If you would like me to set a reminder for you, just say 'remind me at 5 pm' and I will ask you what to remind you about.");

		selectIntroAnimTable.add("But we can also just chat about any topic, serious or silly. It's up to you!");

		return selectIntroAnimTable;
	}
	
	public Map<String, String> hardcodedValues()
	{
		// Maps a question phrase to a fixed reply. The keys carry no trailing question mark, so
		// get("who are you?") returns null here even though ChatBotList has that exact key.
		Map<String,String> hardcodedValuesTable = new HashMap<String,String>();

		hardcodedValuesTable.put("who are you", "I am Voice Answer.");
		// The short spellings with "u" have their own entries, because lookup matches whole
		// strings and does not rewrite "u" to "you".
		hardcodedValuesTable.put("who are u" , "I am Voice Answer.");
		hardcodedValuesTable.put("how old are you", "I was born in December 2011.");
		hardcodedValuesTable.put("how old are u", "I was born in December 2011.");
		hardcodedValuesTable.put("what is your name", "I am Voice Answer.");
		hardcodedValuesTable.put("what's your name", "I am Voice Answer.");
		// Several different questions map to one identical reply string, so a caller cannot tell
		// from the value which key matched.
		hardcodedValuesTable.put("who is your father", "I was created by Glimmer Studio.");
		hardcodedValuesTable.put("who created you", "I was created by Glimmer Studio.");
		hardcodedValuesTable.put("who created u", "I was created by Glimmer Studio.");
		hardcodedValuesTable.put("who is your boss", "I was created by Glimmer Studio.");
		hardcodedValuesTable.put("who made you", "I was created by Glimmer Studio.");
		hardcodedValuesTable.put("who made u", "I was created by Glimmer Studio.");
		hardcodedValuesTable.put("how are you", "I am fine.");
		// A bare key needs exactly this text; get("what is your name") finds its own entry above,
		// not this one.
		hardcodedValuesTable.put("your name", "I am Voice Answer.");

		return hardcodedValuesTable;
	}
	
	public ArrayList<String> wikiContextList()
	{
		// Question openers kept in insertion order. ArrayList keeps repeats, so "where are" and
		// "when was" each occur twice and size() returns 20, not 18.
		ArrayList<String> wikiContextList = new ArrayList<String>();
		
		wikiContextList.add("what is");
		wikiContextList.add("who is");
		wikiContextList.add("definition of");
		wikiContextList.add("when was");
		wikiContextList.add("who was");
		wikiContextList.add("what was");
		wikiContextList.add("define");
		wikiContextList.add("why is");
		wikiContextList.add("when is");
		wikiContextList.add("where is");
		wikiContextList.add("where was");
		wikiContextList.add("where are");
		wikiContextList.add("who are");
		wikiContextList.add("what are");
		wikiContextList.add("where are");
		wikiContextList.add("what were");
		wikiContextList.add("why were");
		wikiContextList.add("who did");
		wikiContextList.add("when was");
		wikiContextList.add("tell me about");
		
		return wikiContextList;
	}
	/*
	 * keyword table; each value is only a marker
	 */
	
	public Map<String, String> YelpList() 
	{
		// Place kinds and proximity words ("nearest", "closest") share one marker table. Several
		// keys, such as "cafe", "hotel" and "pub", are also keys in GooglePlaceList, so one word
		// can hit both tables.
		Map<String, String> calstTable = new HashMap<String, String>();
		
		calstTable.put("nearest", "1");
		calstTable.put("shortest", "1");
		calstTable.put("nearby", "1");
		calstTable.put("closest", "1");
		calstTable.put("coffee", "1");
		calstTable.put("pizza", "1");
		calstTable.put("hamburger", "1");
		calstTable.put("burger", "1");
		calstTable.put("cafe", "1");
		calstTable.put("hotel", "1");
		calstTable.put("hotels", "1");
		calstTable.put("hospital", "1");
		calstTable.put("hospitals", "1");
		calstTable.put("restaurant", "1");
		calstTable.put("restaurants", "1");
		calstTable.put("pub", "1");
		return calstTable;
	}
	
	
	public Map<String, String> ActionsList() 
	{
		// Values group trigger words into action codes stored as the strings "1" to "12". Words
		// that share a code are synonyms: "sms", "text" and "message" all give "2".
		Map<String, String> calstTable = new HashMap<String, String>();
		
		// For numeric work a code needs Integer.parseInt, which turns "10" into 10; comparing the
		// strings themselves sorts "10" before "2".
		calstTable.put("dial", "1");
		calstTable.put("call", "1");
		calstTable.put("text", "2");
		calstTable.put("message", "2");
		calstTable.put("sms", "2");
		calstTable.put("mail", "3");
		calstTable.put("email", "3");
		calstTable.put("music", "4");
		calstTable.put("song", "4");
		calstTable.put("songs", "4");
		calstTable.put("twitter", "5");
		calstTable.put("tweet", "5");
		calstTable.put("facebook", "6");
		// Both "wikipedia" and its short form map to "7", and "google" and "search" both map to
		// "8", so one code stands for a whole group of words.
		calstTable.put("wikipedia", "7");
		calstTable.put("wiki", "7");
		calstTable.put("google", "8");
		calstTable.put("search", "8");
		calstTable.put("reminder", "9");
		calstTable.put("remind", "9");
		// Three word forms of translate all map to "10", because lookup applies no stemming and
		// "translating" would return null.
		calstTable.put("translate", "10");
		calstTable.put("translates", "10");
		calstTable.put("translator", "10");
		calstTable.put("alarm", "11");
		calstTable.put("wake", "11");
		calstTable.put("video", "12");
		calstTable.put("youtube", "12");
		
		return calstTable;
	}
	
	public ArrayList<String> musicContextList()
	{
		// Longer phrases come before the shorter phrases they contain: "play music by" and "play
		// music from" come before "play music", and "play song by" comes before "song by". A scan
		// in list order therefore meets the longer form first.
		ArrayList<String> musicContextList = new ArrayList<String>();
		
		musicContextList.add("play music by");
		musicContextList.add("play song by");
		musicContextList.add("play music from");
		musicContextList.add("play music");
		musicContextList.add("music by");
		musicContextList.add("play song");
		musicContextList.add("song by");
		musicContextList.add("songs by");
		musicContextList.add("music from");

		return musicContextList;
	}
	
	public ArrayList<String> facebookContextList()
	{
		// Four word orders of the same request. Each contains "facebook", which is also the key
		// for code "6" in ActionsList.
		ArrayList<String> facebookContextList = new ArrayList<String>();
		
		facebookContextList.add("facebook status");
		facebookContextList.add("post to facebook");
		facebookContextList.add("facebook post");
		facebookContextList.add("post on facebook");
		
		return facebookContextList;
	}
	
	public ArrayList<String> youtubeContextList()
	{
		// Here shorter phrases come first: "show video" precedes "show video of", and "youtube"
		// precedes "show youtube". A scan in list order that stops at the first hit ends on the
		// shorter form.
		ArrayList<String> youtubeContextList = new ArrayList<String>();
		
		youtubeContextList.add("video for");
		youtubeContextList.add("video of");
		youtubeContextList.add("video about");
		youtubeContextList.add("youtube");
		youtubeContextList.add("show video");
		youtubeContextList.add("show video of");
		youtubeContextList.add("show video for");
		youtubeContextList.add("show video about");
		youtubeContextList.add("show youtube");
		youtubeContextList.add("get video");
		youtubeContextList.add("get video of");
		youtubeContextList.add("get video for");
		youtubeContextList.add("get video about");
		
		return youtubeContextList;
	}
	

	public Map<String, String> GooglePlaceList()
	{
		// Two runs of puts fill one map: mostly single words first, then multi-word phrases.
		// Re-putting a key that is already present ("accounting", "cafe", "restaurant" and others)
		// replaces "1" with "1", so the map holds each key once and the repeats change nothing.
		Map<String, String> calstTable = new HashMap<String, String>();
		

		calstTable.put("accounting", "1");
		calstTable.put("airport", "1");
		calstTable.put("aquarium", "1");
		calstTable.put("atm", "1");
		calstTable.put("atms", "1");
		calstTable.put("bakery", "1");
		calstTable.put("bank", "1");
		calstTable.put("bar", "1");
		calstTable.put("cafe", "1");
		calstTable.put("book", "1");
		calstTable.put("bus", "1");
		calstTable.put("car", "1");
		calstTable.put("campground", "1");
		calstTable.put("casino", "1");
		calstTable.put("cemetery", "1");
		calstTable.put("church", "1");
		calstTable.put("courthouse", "1");
		calstTable.put("dentist", "1");
		calstTable.put("doctor", "1");
		calstTable.put("electrician", "1");
		calstTable.put("electronics", "1");
		calstTable.put("embassy", "1");
		calstTable.put("establishment", "1");
		calstTable.put("finance", "1");
		calstTable.put("florist", "1");
		calstTable.put("food", "1");
		calstTable.put("furniture", "1");
		calstTable.put("funeral", "1");
		calstTable.put("gas", "1");
		calstTable.put("grocery", "1");
		calstTable.put("hardware", "1");
		calstTable.put("jewelry", "1");
		calstTable.put("geocode", "1");
		calstTable.put("gym", "1");
		calstTable.put("hotel", "1");
		calstTable.put("hotels", "1");
		calstTable.put("shopping", "1");
		calstTable.put("hospital", "1");
		calstTable.put("hospitals", "1");
		calstTable.put("laundry", "1");
		calstTable.put("lawyer", "1");
		calstTable.put("locksmith", "1");
		calstTable.put("lodging", "1");
		calstTable.put("mosque", "1");
		calstTable.put("museum", "1");
		calstTable.put("painter", "1");
		calstTable.put("park", "1");
		calstTable.put("parking", "1");
		calstTable.put("pharmacy", "1");
		calstTable.put("physiotherapist", "1");
		calstTable.put("pub", "1");
		calstTable.put("plumber", "1");
		calstTable.put("police", "1");
		calstTable.put("restaurant", "1");
		calstTable.put("restaurant", "1");
		calstTable.put("school", "1");
		calstTable.put("spa", "1");
		calstTable.put("stadium", "1");
		calstTable.put("storage", "1");
		calstTable.put("synagogue", "1");
		calstTable.put("theatre", "1");
		calstTable.put("theatres", "1");
		calstTable.put("theater", "1");
		calstTable.put("theaters", "1");
		calstTable.put("temple", "1");
		calstTable.put("university", "1");
		calstTable.put("zoo", "1");
		calstTable.put("coffee", "1");
		calstTable.put("pizza", "1");
		calstTable.put("hamburger", "1");
		calstTable.put("burger", "1");
		calstTable.put("gallery", "1");
		calstTable.put("salon", "1");
		calstTable.put("taxi", "1");
		calstTable.put("train", "1");
		calstTable.put("railway", "1");
		calstTable.put("travel", "1");
		calstTable.put("veterinary", "1");

		// "store" and "stand" are bare words that also occur inside phrase keys such as "book
		// store" and "taxi stand", which are added later.
		calstTable.put("store", "1");
		calstTable.put("stand", "1");

		// From here most keys are phrases. An exact get("bus") finds the word key from the first
		// run and get("bus station") finds the phrase key, but neither lookup finds the other.
		calstTable.put("accounting", "1");
		calstTable.put("airport", "1");
		calstTable.put("amusement park", "1");
		calstTable.put("aquarium", "1");
		calstTable.put("art gallery", "1");
		calstTable.put("atm", "1");
		calstTable.put("bakery", "1");
		calstTable.put("bank", "1");
		calstTable.put("bar", "1");
		calstTable.put("beauty salon", "1");
		calstTable.put("bowling alley", "1");
		calstTable.put("bicycle store", "1");
		calstTable.put("book store", "1");
		calstTable.put("bus station", "1");
		calstTable.put("bus stop", "1");
		calstTable.put("cafe", "1");
		calstTable.put("campground", "1");
		calstTable.put("car dealer", "1");
		calstTable.put("car rental", "1");
		calstTable.put("car repair", "1");
		calstTable.put("car wash", "1");
		calstTable.put("casino", "1");
		calstTable.put("cemetery", "1");
		calstTable.put("church", "1");
		calstTable.put("city hall", "1");
		calstTable.put("clothing store", "1");
		calstTable.put("convenience store", "1");
		calstTable.put("courthouse", "1");
		calstTable.put("dentist", "1");
		calstTable.put("department store", "1");
		calstTable.put("doctor", "1");
		calstTable.put("electrician", "1");
		calstTable.put("electronics", "1");		
		calstTable.put("store", "1");
		calstTable.put("embassy", "1");
		calstTable.put("establishment", "1");
		calstTable.put("finance", "1");
		calstTable.put("fire station", "1");
		calstTable.put("florist", "1");
		calstTable.put("food", "1");
		calstTable.put("funeral home", "1");
		calstTable.put("furniture store", "1");
		calstTable.put("gas station", "1");
		calstTable.put("general contractor", "1");
		calstTable.put("geocode", "1");
		// "grocery or supermarket", "grocery" and "supermarket" are three separate keys, so each
		// of the three spellings gets a hit on its own.
		calstTable.put("grocery or supermarket", "1");
		calstTable.put("grocery", "1");
		calstTable.put("supermarket", "1");
		calstTable.put("gym", "1");
		calstTable.put("hair care", "1");
		calstTable.put("hardware", "1");
		calstTable.put("health", "1");
		calstTable.put("hindu temple", "1");
		calstTable.put("home goods store", "1");
		calstTable.put("hospital", "1");
		calstTable.put("insurance agency", "1");
		calstTable.put("jewelry store", "1");
		calstTable.put("laundry", "1");
		calstTable.put("lawyer", "1");
		calstTable.put("library", "1");
		calstTable.put("liquor store", "1");
		calstTable.put("local government office", "1");
		calstTable.put("locksmith", "1");
		calstTable.put("lodging", "1");
		calstTable.put("meal delivery", "1");
		calstTable.put("meal takeaway", "1");
		calstTable.put("mosque", "1");
		calstTable.put("movie rental", "1");
		calstTable.put("movie theater", "1");
		calstTable.put("moving company", "1");
		calstTable.put("museum", "1");
		calstTable.put("night club", "1");
		calstTable.put("painter", "1");
		calstTable.put("parking", "1");
		calstTable.put("park", "1");
		calstTable.put("pet store", "1");
		calstTable.put("pharmacy", "1");
		calstTable.put("physiotherapist", "1");
		calstTable.put("place of worship", "1");
		calstTable.put("plumber", "1");
		calstTable.put("police", "1");
		calstTable.put("post office", "1");
		calstTable.put("real estate agency", "1");
		calstTable.put("restaurant", "1");
		calstTable.put("roofing contractor", "1");
		calstTable.put("rv park", "1");
		calstTable.put("school", "1");
		calstTable.put("shoe store", "1");
		calstTable.put("shopping mall", "1");
		calstTable.put("spa", "1");
		calstTable.put("stadium", "1");
		calstTable.put("storage", "1");
		calstTable.put("subway station", "1");
		calstTable.put("synagogue", "1");
		calstTable.put("taxi stand", "1");
		calstTable.put("train station", "1");
		calstTable.put("travel agency", "1");
		calstTable.put("university", "1");
		calstTable.put("veterinary care", "1");
		calstTable.put("zoo", "1");
		calstTable.put("it", "1");
		calstTable.put("software", "1");
		calstTable.put("company", "1");
		calstTable.put("post", "1");
		calstTable.put("gas", "1");
		calstTable.put("hotel", "1");
		calstTable.put("shop", "1");
		calstTable.put("bazar", "1");
		calstTable.put("workshop", "1");
		calstTable.put("service center", "1");
		calstTable.put("service", "1");
		// Spaced and joined spellings are separate keys ("rail way station" beside "railway
		// station", "air port" beside "airport" from the first run), because lookup compares whole
		// strings.
		calstTable.put("rail way station", "1");
		calstTable.put("rail way", "1");
		calstTable.put("railway station", "1");
		calstTable.put("railway", "1");
		calstTable.put("air port", "1");
		calstTable.put("air station", "1");
		calstTable.put("air", "1");
		// Fuel words appear both as phrases and as single words ("petrol pump", "petrol", "pump"),
		// so an exact lookup hits on any of the three forms.
		calstTable.put("petrol pump", "1");
		calstTable.put("petrol", "1");
		calstTable.put("diesel pump", "1");
		calstTable.put("diesel", "1");
		calstTable.put("fuel station", "1");
		calstTable.put("fuel", "1");
		calstTable.put("pump", "1");
		calstTable.put("lpg", "1");
		calstTable.put("high way", "1");
		calstTable.put("highway", "1");
		calstTable.put("road", "1");
		calstTable.put("station", "1");

		return calstTable;
	}

	public Map<String, String> translatorList()
	{
		// Maps a lowercase English language name to the code kept in the value: "german" gives
		// "de", and "chinese" gives "zh-CN", the one value with a region part. Lookup is
		// case-sensitive, so "German" returns null unless it is lowered first.
		Map<String,String> translatorTable = new HashMap<String,String>();
		

		translatorTable.put("afrikaans", "af");
		translatorTable.put("arabic", "ar");
		translatorTable.put("albanian", "sq");
		translatorTable.put("belarusian", "be");
		translatorTable.put("bulgarian", "bg");
		translatorTable.put("catalan", "ca");
		translatorTable.put("croatian", "hr");
		translatorTable.put("chinese", "zh-CN");
		translatorTable.put("czech", "cs");
		translatorTable.put("danish", "da");
		translatorTable.put("dutch", "nl");
		translatorTable.put("english", "en");
		translatorTable.put("estonian", "et");
		translatorTable.put("finnish", "fi");
		translatorTable.put("filipino", "tl");
		translatorTable.put("french", "fr");
		translatorTable.put("galician", "gl");
		translatorTable.put("german", "de");
		translatorTable.put("greek", "el");
		translatorTable.put("haitian", "ht");
		// Codes cannot be derived from the names: "hebrew" gives "iw" and "filipino" gives "tl",
		// so each code must be read from this table.
		translatorTable.put("hebrew", "iw");
		translatorTable.put("hungarian", "hu");
		translatorTable.put("icelandic", "is");
		translatorTable.put("indonesian", "id");
		translatorTable.put("irish", "ga");
		translatorTable.put("italian", "it");
		translatorTable.put("japanese", "ja");
		translatorTable.put("korean", "ko");
		translatorTable.put("latvian", "lv");
		translatorTable.put("lithuanian", "lt");
		translatorTable.put("macedonian", "mk");
		translatorTable.put("malay", "ms");
		translatorTable.put("maltese", "mt");
		translatorTable.put("norwegian", "no");
		translatorTable.put("polish", "pl");
		translatorTable.put("portuguese", "pt");
		translatorTable.put("romanian", "ro");
		translatorTable.put("russian", "ru");
		translatorTable.put("slovak", "sk");
		translatorTable.put("slovenian", "sl");
		translatorTable.put("spanish", "es");
		translatorTable.put("swahili", "sw");
		translatorTable.put("swedish", "sv");
		translatorTable.put("thai", "th");
		translatorTable.put("turkish", "tr");
		translatorTable.put("hindi", "hi");
		translatorTable.put("persian", "fa");	
		translatorTable.put("serbian", "sr");
		translatorTable.put("ukrainian", "uk");
		translatorTable.put("vietnamese", "vi");
		translatorTable.put("welsh", "cy");
		translatorTable.put("yiddish", "yi");
		// The last two puts repeat existing keys with the same codes, so the 54 puts leave 52
		// distinct entries.
		translatorTable.put("vietnamese", "vi");
		translatorTable.put("serbian", "sr");
		
		return translatorTable;
		
	}
	public Map<String, String> numericStringList()
	{
		// Covers the words one to ten only: get("eleven") or get("One") returns null. Values are
		// strings, so arithmetic needs Integer.parseInt("7") to get 7.
		Map<String,String> numericStringTable = new HashMap<String,String>();
		
		numericStringTable.put("one", "1");
		numericStringTable.put("two", "2");
		numericStringTable.put("three", "3");
		numericStringTable.put("four", "4");
		numericStringTable.put("five", "5");
		numericStringTable.put("six", "6");
		numericStringTable.put("seven", "7");
		numericStringTable.put("eight", "8");
		numericStringTable.put("nine", "9");
		numericStringTable.put("ten", "10");
		return numericStringTable;
		
	}

	public ArrayList<String> getClappingContext()
	{
		// Assent words and phrases in insertion order. "yes" and "of course" are also ChatBotList
		// keys, so the same input can hit both.
		ArrayList<String> clappingContext = new ArrayList<String>();
		
		clappingContext.add("yes");
		clappingContext.add("i can");
		clappingContext.add("agreed");
		clappingContext.add("agree");
		clappingContext.add("accept");
		clappingContext.add("of course");
		clappingContext.add("obviously");
		clappingContext.add("certainly");
		clappingContext.add("sure");
		
		return clappingContext;
	}
	public ArrayList<String> getkissContext()
	{
		// Five romance-related words. Both "kiss" and "kissing" are listed, since no stemming is
		// applied to these entries.
		ArrayList<String> kissContext = new ArrayList<String>();
		
		kissContext.add("love");
		kissContext.add("kiss");
		kissContext.add("romantic");
		kissContext.add("kissing");
		kissContext.add("romance");

		return kissContext;
	}
	public ArrayList<String> getpointSkyContext()
	{
		// Sky, space and flight topics. "milkyway" is stored as one word, so the spaced form
		// "milky way" is not an entry.
		ArrayList<String> pointSkyContext = new ArrayList<String>();
		
		pointSkyContext.add("astronomy");
		pointSkyContext.add("planets");
		pointSkyContext.add("airplanes");
		pointSkyContext.add("air travel");
		pointSkyContext.add("astrology");
		pointSkyContext.add("space");
		pointSkyContext.add("galaxy");
		pointSkyContext.add("universe");
		pointSkyContext.add("milkyway");

		return pointSkyContext;
	}
	
	public ArrayList<String> getArtisticContext()
	{
		// Art forms listed beside the people who practice them ("painting" and "painter", "poem"
		// and "poet"). "music" is also code "4" in ActionsList, and "painter" is a GooglePlaceList
		// key.
		ArrayList<String> artisticContext = new ArrayList<String>();
	
		artisticContext.add("sing");
		artisticContext.add("dance");
		artisticContext.add("draw");
		artisticContext.add("drama");
		artisticContext.add("act");
		artisticContext.add("poem");
		artisticContext.add("film");
		artisticContext.add("paint");
		artisticContext.add("painting");
		artisticContext.add("photography");
		artisticContext.add("sculpture");
		artisticContext.add("music");
		artisticContext.add("theatre");
		artisticContext.add("literature");
		artisticContext.add("sculptor");
		artisticContext.add("painter");
		artisticContext.add("architect");
		artisticContext.add("poet");

		return artisticContext;
	}

	public ArrayList<String> getDisagreeingContext()
	{
		// Negative words, including the short forms "no" and "not" and the contractions "can't"
		// and "don't" with their apostrophes. "no" is also a ChatBotList key.
		ArrayList<String> disagreeingContext = new ArrayList<String>();
		

		disagreeingContext.add("disagree");
		disagreeingContext.add("disagreeing");
		disagreeingContext.add("disagreed");
		disagreeingContext.add("no");
		disagreeingContext.add("can't");
		disagreeingContext.add("cannot");
		disagreeingContext.add("not");
		disagreeingContext.add("negative");
		disagreeingContext.add("sorry");
		disagreeingContext.add("don't");		
		return disagreeingContext;
	}
	
	public ArrayList<String> getCountingContext()
	{
		// Money and finance terms plus the phrases "how much" and "compare". Joined and spaced
		// forms of mutual fund are both entries, and "bank" is also a GooglePlaceList key.
		ArrayList<String> countingContext = new ArrayList<String>();
		
		countingContext.add("money");
		countingContext.add("paid-up");
		countingContext.add("pay");
		countingContext.add("financials");
		countingContext.add("cash flow");
		countingContext.add("stocks");
		countingContext.add("stock");
		countingContext.add("amount");
		countingContext.add("how much");
		countingContext.add("price");
		countingContext.add("worth");
		countingContext.add("asset");
		countingContext.add("credit");
		countingContext.add("debt");
		countingContext.add("mutual fund");
		countingContext.add("mutualfund");
		countingContext.add("loan");
		countingContext.add("cost");
		countingContext.add("cash");
		countingContext.add("equity");
		countingContext.add("investment");
		countingContext.add("interest");
		countingContext.add("bank");
		countingContext.add("credit\tcard");
		countingContext.add("debit card");
		countingContext.add("recession");
		countingContext.add("earnings");
		countingContext.add("liquidity");
		countingContext.add("payable");
		countingContext.add("turnover");
		countingContext.add("bond");
		countingContext.add("revenue");
		countingContext.add("profit");
		countingContext.add("loss");
		countingContext.add("shares");
		countingContext.add("tax");
		countingContext.add("auditing");
		countingContext.add("financing");
		countingContext.add("compare");

		return countingContext;
	}
	
	public ArrayList<String> getLaughContext()
	{
		// Humor words come first, then ten full personal names stored capitalized as written; all
		// are plain strings in insertion order.
		ArrayList<String> laughContext = new ArrayList<String>();
		
		laughContext.add("Funny");
		laughContext.add("joke");
		laughContext.add("amused");
		laughContext.add("joy");
		laughContext.add("comedian");
		laughContext.add("comedy");
		laughContext.add("fun");
		laughContext.add("amusing");
		laughContext.add("Russell Peters");
		laughContext.add("George Carlin");
		laughContext.add("Jerry Seinfeld");
		laughContext.add("Dave Chappelle");
		laughContext.add("Mike Ward");
		laughContext.add("Dane Cook");
		laughContext.add("Katt Williams");
		laughContext.add("Chris Rock");
		laughContext.add("Robin Williams"); 
		laughContext.add("Mitch Hedberg");
				
		return laughContext;
	}
	
	public ArrayList<String> getLocalContext()
	{
		// Proximity and position words. "nearest", "closest" and "nearby" are also YelpList keys,
		// so one input word can appear in both tables.
		ArrayList<String> localContext = new ArrayList<String>();
		
		localContext.add("local");
		localContext.add("near");
		localContext.add("nearby");
		localContext.add("proximal");
		localContext.add("proximity");
		localContext.add("within");
		localContext.add("vicinity");
		localContext.add("close");
		localContext.add("here");
		localContext.add("my position");
		localContext.add("current position");
		localContext.add("look here");
		localContext.add("city");
		localContext.add("capital");
		localContext.add("location");
		localContext.add("closest");
		localContext.add("nearest");
		

		return localContext;
	}
	
	public ArrayList<String> getWeatherContext()
	{
		// Weather terms, including two-word phrases that tie an object to a day ("umbrella
		// tomorrow", "umbrella today"); "umbrella" alone is not an entry.
		ArrayList<String> weatherContext = new ArrayList<String>();
		

		weatherContext.add("weather");
		weatherContext.add("climate");
		weatherContext.add("rain");
		weatherContext.add("snow");
		weatherContext.add("temperature");
		weatherContext.add("hail");
		weatherContext.add("heat");
		weatherContext.add("atmosphere");
		weatherContext.add("cloudiness");
		weatherContext.add("cloud");
		weatherContext.add("cloudy");
		weatherContext.add("sunshine");		
		weatherContext.add("wind");
		weatherContext.add("hurricane");
		weatherContext.add("gale");
		weatherContext.add("storm");
		weatherContext.add("cold");
		weatherContext.add("hot");
		weatherContext.add("chill");
		weatherContext.add("atmospheric");
		weatherContext.add("umbrella tomorrow");
		weatherContext.add("umbrella today");
		weatherContext.add("raincoat");
		weatherContext.add("rain coat");
		weatherContext.add("rainy");
		// Input is matched exactly as spelled, so the common misspelling has its own entry.
		weatherContext.add("forcast");
		weatherContext.add("forecast");
		weatherContext.add("precipitation");
		
		return weatherContext;
	}
	
	public ArrayList<String> getCalculationContext()
	{
		// Operation names, shape names and statistics words. "add" and "cube" are each added
		// twice, and ArrayList keeps both copies, so each counts twice in size().
		ArrayList<String> calculationContext = new ArrayList<String>();

		calculationContext.add("add");
		calculationContext.add("subtract");
		calculationContext.add("multiply");
		calculationContext.add("divide");
		// Short and full trigonometric names ("sin" and "sine", "cos" and "cosine") are separate
		// entries.
		calculationContext.add("sin");
		calculationContext.add("cos");
		calculationContext.add("add");
		calculationContext.add("tan");
		calculationContext.add("cot");
		calculationContext.add("cosec");
		calculationContext.add("sec");
		calculationContext.add("integrate");
		calculationContext.add("differentiate");
		calculationContext.add("calculate");
		calculationContext.add("sum");
		calculationContext.add("product");
		calculationContext.add("circle");
		calculationContext.add("square");
		calculationContext.add("polygon");
		calculationContext.add("rectangle");
		calculationContext.add("ellipse");
		calculationContext.add("area");
		calculationContext.add("perimeter");
		calculationContext.add("volume");
		calculationContext.add("surfacearea");
		calculationContext.add("sine");
		calculationContext.add("cosine");
		calculationContext.add("tangent");
		calculationContext.add("cotangent");
		calculationContext.add("percentage");
		calculationContext.add("median");
		calculationContext.add("mod");
		calculationContext.add("mean");
		calculationContext.add("probability");
		calculationContext.add("triangle");
		calculationContext.add("cube");
		calculationContext.add("sphere");
		calculationContext.add("parabola");
		calculationContext.add("hyperbola");
		calculationContext.add("frustum");
		calculationContext.add("cone");
		calculationContext.add("cube");
		calculationContext.add("cuboid");
		calculationContext.add("plot");
		calculationContext.add("parallelogram");
		calculationContext.add("equation");
		calculationContext.add("convert");
		// The root appears joined, spaced and as the bare word "root", covering each spelling of
		// the request.
		calculationContext.add("squareroot");
		calculationContext.add("square root");
		calculationContext.add("root");
		calculationContext.add("plus");
		calculationContext.add("minus");
		calculationContext.add("integral");
		// These last five entries are written in regular-expression form: as a pattern, [+]+
		// matches a run of one or more '+' characters, such as the '+' in "2+3", and [*]+ matches
		// one or more '*'.
		calculationContext.add("[+]+");
		calculationContext.add("[-]+");
		calculationContext.add("[/]+");
		calculationContext.add("[*]+");
		calculationContext.add("[%]+");

		return calculationContext;
	}
}
