package com.proxy.utils;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Picks the robot's context (the animation it plays) from the words of a query, using the context
 * lists of StringList.
 */
public class ContextAnalyzer
{
	public enum roboContext {
		ContextTypeNone, ContextTypeLove, ContextTypeAgreeing, ContextTypeArtistic, ContextTypeWeather,
		ContextTypeAstrophysics, ContextTypeDisagreeing, ContextTypeFinancial, ContextTypeFunny,
		ContextTypeLocalInformation, ContextTypeMathematical, ContextTypeThinking
	}

	/**
	 * The first context, in the order of roboContext, with an entry that stands as whole words in
	 * the string. Matching ignores case, reads any whitespace in an entry as one space and uses
	 * the bracketed entries ("[+]+") as regular expressions. Questions opened as in
	 * wikiContextList are Thinking; anything else is None.
	 */
	public roboContext findContextOfString(String input)
	{
		// input must not be null.
		StringList sl = new StringList();
		List<List<String>> lists = Arrays.<List<String>>asList(sl.getkissContext(), sl.getClappingContext(),
				sl.getArtisticContext(), sl.getWeatherContext(), sl.getpointSkyContext(), sl.getDisagreeingContext(),
				sl.getCountingContext(), sl.getLaughContext(), sl.getLocalContext(), sl.getCalculationContext(),
				sl.wikiContextList());
		// Padding with spaces lets the first and last words match as whole words. For example,
		// "What's the weather?" becomes " what's the weather ".
		String text = " " + input.toLowerCase().replaceAll("[^a-z0-9'+\\-*/%]+", " ").trim() + " ";
		for (int i = 0; i < lists.size(); i++) {
			for (String entry : lists.get(i)) {
				String e = entry.toLowerCase().replaceAll("\\s+", " ");
				// Bracketed entries are searched in the padded text, so their own patterns set the
				// word bounds.
				boolean found = e.startsWith("[") ? Pattern.compile(e).matcher(text).find()
						: text.contains(" " + e + " ");
				if (found)
					return roboContext.values()[i + 1];
			}
		}
		return roboContext.ContextTypeNone;
	}
}
