package com.proxy.TwitterPost;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows Twitter's authorisation page (extra "auth_url"). When the page sends the browser back to
 * the app's callback, the activity finishes with RESULT_OK and the "oauth_verifier" extra; back, or
 * a callback without a verifier (access denied), finishes it cancelled.
 */
public class TwitterLoginActivity extends Activity 
{
	public static final String EXTRA_AUTH_URL = "auth_url";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		setContentView(webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() 
		{
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				// Every other page, the sign-in steps included, loads in the WebView as usual;
				// only the callback is caught.
				if (!url.startsWith(TwitterMessagePost.CALLBACK_URL))
				{
					return false;
				}
				String verifier = Uri.parse(url).getQueryParameter("oauth_verifier");
				// Without a verifier the result is never set, so the caller gets RESULT_CANCELED.
				if (verifier != null)
				{
					setResult(RESULT_OK, new Intent().putExtra("oauth_verifier", verifier));
				}
				// Finishing here also keeps the callback address, which no page serves, from being
				// loaded.
				finish();
				return true;
			}
		});
		webView.loadUrl(getIntent().getStringExtra(EXTRA_AUTH_URL));
	}
}
