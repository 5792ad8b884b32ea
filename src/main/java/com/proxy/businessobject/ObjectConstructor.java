package com.proxy.businessobject;

import com.proxy.utils.StringList;

import java.util.Map;
import java.util.Random;

public class ObjectConstructor
{
	/**
	 * One of the fallback replies of StringList.ChatBotFailureList, at random.
	 */
	public String RandomData()
	{
		Map<String, String> replies = new StringList().ChatBotFailureList();
		// The keys must run from "0" to size-1; a gap would give null.
		return replies.get(String.valueOf(new Random().nextInt(replies.size())));
	}
}
