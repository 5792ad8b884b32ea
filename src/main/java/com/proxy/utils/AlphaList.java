package com.proxy.utils;

import com.proxy.actions.ContactDetail;
import com.proxy.actions.TwitterEditDialog;
import com.proxy.businessobject.ImageData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The conversation state: the reply being shown and the voice action in progress. It is written
 * to a file by ServiceConnector, so everything it holds is Serializable.
 */
public class AlphaList implements Serializable
{
	/**
	 * Writing this object fails with NotSerializableException unless every element held in these
	 * lists is Serializable.
	 */
	public List<AlphaData> alphaDataList = new ArrayList<AlphaData>();
	public List<ContactDetail> contactdetlist = new ArrayList<ContactDetail>();
	public List<ImageData> imageList = new ArrayList<ImageData>();
	public ArrayList<String> contactNumber = new ArrayList<String>();
	// codes of StringList.ActionsList, 0 when no action is in progress
	public int actionType = 0;
	public String actionData = "";
	public String actionSubject = "";
	public String question = "";
	public String textFull = "";
	public String textSummary = "";
	public String status = "false";
	public String language = "en";
	public String animationContextString = "";
	public boolean voiceactionflag = false;
	public boolean contactFlag = false;
	public boolean blockShowresult = false;
	public boolean translateLanguageStatus = false;
	public boolean yelpStatus = false;
	// 4: an encyclopedia answer, shown from wikiData
	public int KnowledgeType = 0;
	public WikiData wikiData = new WikiData();
	public ContextAnalyzer.roboContext contextOfQuery = ContextAnalyzer.roboContext.ContextTypeNone;
	/**
	 * Being static, it is not written with the state and is shared by every AlphaList.
	 */
	public static TwitterEditDialog twitterEditDialog;

	/**
	 * This must be Serializable because AlphaList holds one.
	 */
	public static class WikiData implements Serializable
	{
		public String description = "";
	}
}
