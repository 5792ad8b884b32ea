/*
 * Opens a chooser for a send intent addressed to the first entry of request.contact, with subject
 * and body taken from the request, under the same request code 488 as the SMS action; failures are
 * only logged.
 */
package com.proxy.actions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class SendMail 
{
	public void sentMail(RequestData request,Context context)
	{
		try 
		{
			Intent mailIntent = new Intent(Intent.ACTION_SEND);
			mailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { request.contact.get(0) });
			mailIntent.putExtra(Intent.EXTRA_SUBJECT, request.subject);
			mailIntent.putExtra(Intent.EXTRA_TEXT, request.data);
			mailIntent.setType("text/html");
			((Activity) context).startActivityForResult(Intent.createChooser(mailIntent, "SEND MAIL"), 488);
			
		} 
		catch (Exception e) 
		{
			Log.e("Dial","email failed");
		}
	}
}
