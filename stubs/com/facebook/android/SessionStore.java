// Replacement for the Facebook SDK's helper code that keeps a signed-in session between posts, written
// from the app's calls: Login keeps the session once sign-in succeeds, FacebookPost takes it back before
// it checks the session, and signing out forgets it.
package com.facebook.android;

import android.content.Context;
import android.content.SharedPreferences;

public class SessionStore {

	private static final String TOKEN = "facebook_token";
	private static final String TOKEN_EXPIRY = "facebook_token_expiry";

	private static SharedPreferences sessionPreferences(Context context) {
		return context.getSharedPreferences("voiceanswer_facebook", Context.MODE_PRIVATE);
	}

	public static void save(Facebook facebook, Context context) {
		sessionPreferences(context).edit()
				.putString(TOKEN, facebook.getAccessToken())
				.putLong(TOKEN_EXPIRY, facebook.getAccessExpires())
				.apply();
	}

	public static void restore(Facebook facebook, Context context) {
		SharedPreferences saved = sessionPreferences(context);
		if (saved.contains(TOKEN)) {
			facebook.setAccessToken(saved.getString(TOKEN, null));
			facebook.setAccessExpires(saved.getLong(TOKEN_EXPIRY, 0));
		}
	}

	public static void clear(Context context) {
		sessionPreferences(context).edit().remove(TOKEN).remove(TOKEN_EXPIRY).apply();
	}
}
