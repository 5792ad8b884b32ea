// Stand-in for the old Facebook SDK's session: sign-in completes at once with a local token, and a
// request to the Graph API is answered here with a reply built from what was sent (no server is called);
// like the Graph API, it refuses a post whose message repeats the last one.
package com.facebook.android;

import android.app.Activity;
import android.os.Bundle;

public class Facebook {

	private static final long TOKEN_LIFETIME_MS = 60 * 60 * 1000L;

	private static String lastMessage;

	private final String appId;
	private String accessToken;
	private long accessExpires;
	private int requestCount;

	public Facebook(String appId) {
		this.appId = appId;
	}

	public boolean isSessionValid() {
		return accessToken != null && System.currentTimeMillis() < accessExpires;
	}

	/**
	 * This stub never uses the activity, permissions and activityCode; the SDK uses them to show
	 * its sign-in and ask for those permissions.
	 */
	public void authorize(Activity activity, String[] permissions, int activityCode, DialogListener listener) {
		accessToken = appId + "-" + System.currentTimeMillis();
		accessExpires = System.currentTimeMillis() + TOKEN_LIFETIME_MS;
		Bundle values = new Bundle();
		values.putString("access_token", accessToken);
		values.putString("expires_in", String.valueOf(TOKEN_LIFETIME_MS / 1000));
		listener.onComplete(values);
	}

	// The reply is JSON: the new object's id ("<owner>_<n>") when signed in, an error otherwise.
	public synchronized String request(String graphPath, Bundle params, String httpMethod) {
		if (!isSessionValid()) {
			return "{\"error\":{\"message\":\"No valid session for " + httpMethod + " " + graphPath + "\"}}";
		}
		String message = params.getString("message");
		if (message != null && message.equals(lastMessage)) {
			return "{\"error\":{\"message\":\"Duplicate status message\"}}";
		}
		lastMessage = message;
		requestCount++;
		return "{\"id\":\"" + graphPath.split("/")[0] + "_" + requestCount + "\"}";
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public long getAccessExpires() {
		return accessExpires;
	}

	public void setAccessExpires(long accessExpires) {
		this.accessExpires = accessExpires;
	}

	public interface DialogListener {

		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}
}
