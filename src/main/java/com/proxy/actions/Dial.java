package com.proxy.actions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.proxy.utils.AlphaList;

public class Dial 
{
	/**
	 * Opens the dialer with the first number of the request; the main screen answers request 808
	 * when the user comes back.
	 */
	public void call(RequestData request, Context context, AlphaList alphaList)
	{
		// ACTION_DIAL only fills in the dialer, so the user places the call and no call permission
		// is needed.
		Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + request.contact.get(0)));
		((Activity) context).startActivityForResult(dialIntent, 808);
	}
}
