// Stand-in for Google's ads setup: there is no ad service to start, so it only logs the app id.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {

	public static void initialize(Context context, String appId) {
		Log.d("MobileAds", "initialize " + appId);
	}
}
