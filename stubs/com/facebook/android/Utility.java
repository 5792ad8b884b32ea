// Replacement for the Facebook SDK's helper holding the app's one session and its runner.
package com.facebook.android;

public class Utility {

	public static Facebook mFacebook;
	public static AsyncFacebookRunner mAsyncRunner;
}
