/*
 * Holds one action's parameters; the SMS and mail senders use the first contact entry as
 * recipient.
 */
package com.proxy.actions;

import com.proxy.utils.AlphaList;

import java.util.ArrayList;

public class RequestData 
{
	public ArrayList<String> contact = new ArrayList<String>();
	public String data;
	public String subject;
	public AlphaList alphaList;
	public boolean directAccessFlag = false;
	public String audioUrl;
}
