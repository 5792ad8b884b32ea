package com.proxy.businessobject;

import android.content.Context;

import com.proxy.actions.ActionProviderFactory;
import com.proxy.utils.AlphaData;
import com.proxy.utils.AlphaList;
import com.proxy.utils.StringList;
import com.proxy.utils.bubbleSort;
import com.proxy.voiceanswerfree.Voiceanswer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Answers queries. The answer, encyclopedia, places, chat, translation and speech server is at the
 * address of the system property voiceanswer.server.url. Its replies are plain text:
 * answer: lines "pod TAB title TAB text TAB links" and "images TAB links" (links apart by spaces);
 * wiki, chat, translate: the text; places: lines "name TAB lat TAB lon TAB address TAB rating TAB
 * reviews TAB image link TAB rating image link"; speech: WAV audio. An empty reply means none.
 */
public class ServiceConnector
{
	private static final String FILE_NAME = "alphalist";

	// set by getResponse when the voice action it started has already been carried out
	public boolean isActionPerformed = false;
	private Context context;

	public ServiceConnector()
	{
	}

	public ServiceConnector(Context context)
	{
		this.context = context;
	}

	/**
	 * Answers the query and stores the reply for getAlphaValue. In order: a fixed answer, a voice
	 * action (its first step), nearby places around lat/lon, chat when isBot, an encyclopedia
	 * answer, the answer server; a fallback reply when none of these has one.
	 */
	public void getResponse(String query, double lat, double lon, boolean isBot, String phoneId,
			Voiceanswer va) throws IOException
	{
		// Reset because one connector can answer several queries.
		isActionPerformed = false;
		CheckQuery cq = new CheckQuery();
		// q is used for matching; the server and the stored question get the original wording.
		String q = query.toLowerCase().trim();
		AlphaList al = new AlphaList();
		al.question = query.trim();
		String fixed = cq.getHardcodedAnswer(q);
		// Both are looked up first, but a fixed answer wins over an action.
		int actionType = cq.getActionType(q);
		if (fixed != null) {
			addText(al, fixed);
		} else if (actionType != 0) {
			al.actionType = actionType;
			al.voiceactionflag = true;
			new ActionProviderFactory(va).actionsProvider(actionType, q, al);
			// Carried out in this step, as the activity's next-input handling counts it: one
			// contact called, or given the text already said; a search opened; an alarm set.
			isActionPerformed = al.blockShowresult
					|| (actionType == 1 && al.contactdetlist.size() == 1)
					|| ((actionType == 2 || actionType == 3) && al.actionData.trim().length() > 0
							&& al.contactdetlist.size() == 1)
					|| ((actionType == 7 || actionType == 8 || actionType == 12) && al.actionData.trim().length() > 0)
					|| actionType == 11;
			// The flag has been folded into isActionPerformed and is stored cleared.
			al.blockShowresult = false;
		} else {
			try {
				// The wiki server is asked only when there is a topic; an empty description falls
				// through to the answer server.
				String topic = cq.getWikiTopic(q);
				String description;
				if (cq.getYelpStatus(q)) {
					addPlaces(al, cq.getPlaceKeyword(q), lat, lon);
				} else if (isBot && cq.isChat(q)) {
					// An empty chat reply leaves the list empty, which brings the fallback reply.
					String reply = get("chat", "q", query, "id", phoneId).trim();
					if (reply.length() > 0)
						addText(al, reply);
				} else if (topic != null && (description = get("wiki", "q", topic).trim()).length() > 0) {
					al.KnowledgeType = 4;
					al.wikiData.description = description;
					al.status = "true";
					al.textSummary = description;
					al.textFull = description;
				} else {
					addAnswer(al, query);
				}
			} catch (IOException e) {
				// A server failure is only printed; the fallback below still gives a reply to
				// store.
				e.printStackTrace();
			}
			// Encyclopedia answers add no list entries, so KnowledgeType 4 is exempt. Fixed
			// answers and actions never get the fallback.
			if (al.alphaDataList.isEmpty() && al.KnowledgeType != 4)
				al = randomData(query.trim());
		}
		// Each call overwrites the single reply file. Needs the Context constructor.
		ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(replyFile()));
		try {
			out.writeObject(al);
		} finally {
			out.close();
		}
	}

	/**
	 * The reply stored by the last getResponse.
	 */
	public AlphaList getAlphaValue() throws FileNotFoundException
	{
		FileInputStream fin = new FileInputStream(replyFile());
		try (ObjectInputStream in = new ObjectInputStream(fin)) {
			return (AlphaList) in.readObject();
		} catch (IOException | ClassNotFoundException e) {
			// An unreadable file becomes IllegalStateException; a missing one stays
			// FileNotFoundException.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * A reply of one of the fallback sentences to the question.
	 */
	public AlphaList randomData(String question)
	{
		AlphaList al = new AlphaList();
		al.question = question;
		addText(al, new ObjectConstructor().RandomData());
		return al;
	}

	/**
	 * The text translated from one language code to another (codes of StringList.translatorList).
	 */
	public String getTranslateResponse(String text, String from, String to) throws IOException
	{
		return get("translate", "q", text, "from", from, "to", to);
	}

	/**
	 * The text spoken in the language with the voice type, as WAV audio.
	 */
	public InputStream getResponseSpeech(String text, String language, int voiceType) throws IOException
	{
		return new URL(url("speech", "q", text, "lang", language, "voice", String.valueOf(voiceType))).openStream();
	}

	private void addText(AlphaList al, String text)
	{
		AlphaData alphaData = new AlphaData();
		alphaData.podTitle = text;
		al.alphaDataList.add(alphaData);
		al.textSummary = text;
		al.textFull = text;
	}

	/**
	 * Pods are shown as "title: text" with their images; the summary is the text of the second pod
	 * (the result) or else of the first, the full text all of them.
	 */
	private void addAnswer(AlphaList al, String query) throws IOException
	{
		List<String> texts = new ArrayList<String>();
		for (String line : get("answer", "q", query).split("\n")) {
			// A limit of -1 keeps trailing empty fields, so a pod without links still has f[3] =
			// "".
			String[] f = line.split("\t", -1);
			// Any other line, such as an empty last line, is skipped.
			if (f[0].equals("pod")) {
				AlphaData alphaData = new AlphaData();
				alphaData.podTitle = f[1] + ": " + f[2];
				alphaData.plainText = f[2];
				alphaData.imgLinkArrayList = links(f[3]);
				al.alphaDataList.add(alphaData);
				texts.add(f[2]);
			} else if (f[0].equals("images")) {
				ImageData imageData = new ImageData();
				imageData.imglinkArrayList = links(f[1]);
				al.imageList.add(imageData);
			}
		}
		if (texts.isEmpty())
			return;
		al.status = "true";
		// With pods "Input" and "Result", the summary is the result's text and the full text is
		// "input text. result text".
		al.textSummary = texts.get(texts.size() > 1 ? 1 : 0);
		al.textFull = String.join(". ", texts);
	}

	/**
	 * Places of the keyword around lat/lon, nearest first, with their distance in miles. Places of
	 * YelpList keywords show their reviews and rating image, others their numeric rating.
	 */
	private void addPlaces(AlphaList al, String keyword, double lat, double lon) throws IOException
	{
		// A keyword in YelpList counts as Yelp even when it is also in GooglePlaceList.
		boolean google = !new StringList().YelpList().containsKey(keyword);
		String reply = get("places", "q", keyword, "lat", String.valueOf(lat), "lon", String.valueOf(lon));
		for (String line : reply.split("\n")) {
			if (line.isEmpty())
				continue;
			String[] f = line.split("\t", -1);
			AlphaData alphaData = new AlphaData();
			alphaData.podTitle = f[0];
			// Locale.US keeps the separator a dot, as in "1.25".
			alphaData.distance = String.format(Locale.US, "%.2f",
					miles(lat, lon, Double.parseDouble(f[1]), Double.parseDouble(f[2])));
			alphaData.address = f[3];
			alphaData.googleplaceapistatus = String.valueOf(google);
			// For Google places the rating field stands in the review count.
			alphaData.review_count = google ? f[4] : f[5];
			alphaData.imgLinkArrayList = links(f[6]);
			alphaData.rating_img = f[7];
			al.alphaDataList.add(alphaData);
		}
		if (al.alphaDataList.isEmpty())
			return;
		al.yelpStatus = true;
		al.status = "true";
		new bubbleSort().sortData(al);
	}

	private static double miles(double lat1, double lon1, double lat2, double lon2)
	{
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double h = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
		// Haversine distance with a mean Earth radius of 3958.8 miles. One degree of latitude is
		// about 69.1 miles.
		return 3958.8 * 2 * Math.asin(Math.sqrt(h));
	}

	private static ArrayList<String> links(String field)
	{
		// Splitting "" would give one empty link, so an empty field gives an empty list.
		return field.isEmpty() ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(field.split(" ")));
	}

	private File replyFile()
	{
		return new File(context.getFilesDir(), FILE_NAME);
	}

	private static String get(String path, String... params) throws IOException
	{
		try (InputStream in = new URL(url(path, params)).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	// parameters come as name, value pairs; a null value is left out
	private static String url(String path, String... params) throws IOException
	{
		// The default applies when the property is unset. url("wiki", "q", "the moon") gives
		// ".../wiki?q=the+moon&", with a trailing "&".
		StringBuilder url = new StringBuilder(System.getProperty("voiceanswer.server.url", "http://127.0.0.1:8090"))
				.append('/').append(path).append('?');
		// An odd name at the end without a value is ignored.
		for (int i = 0; i + 1 < params.length; i += 2) {
			if (params[i + 1] != null)
				url.append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8")).append('&');
		}
		return url.toString();
	}
}
