// Stand-in for the old Facebook SDK's background runner: logout ends the session off the calling thread
// and then tells the listener.
package com.facebook.android;

import android.content.Context;

public class AsyncFacebookRunner {

	private final Facebook fb;

	public AsyncFacebookRunner(Facebook fb) {
		this.fb = fb;
	}

	public void logout(Context context, final RequestListener listener) {
		new Thread() {
			public void run() {
				fb.setAccessToken(null);
				fb.setAccessExpires(0);
				listener.onComplete("true", null);
			}
		}.start();
	}

	public interface RequestListener {

		void onComplete(String response, Object state);
	}
}
