package com.proxy.TwitterPost;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.proxy.utils.AlphaList;
import com.proxy.voiceanswerfree.VoiceAnswerApplication;
import com.proxy.voiceanswerfree.Voiceanswer;

import twitter4j.Status;
import twitter4j.Twitter;
import twitter4j.auth.RequestToken;

/**
 * Posts a tweet with the app's one Twitter object. Without a sign-in, getTwitterAuth gets a request
 * token and starts TwitterLoginActivity (request 1333); the main screen then gets the access token
 * and calls messagePostToTwitter. The outcome goes to the main screen as message 8.
 */
public class TwitterMessagePost 
{
	// Where the authorisation page sends the browser back to; TwitterLoginActivity catches it.
	public static final String CALLBACK_URL = "voiceanswer://twitter-callback";
	// The text waits here during the sign-in, since a new poster posts it after request 1333.
	static String pendingText = "";

	Context mContext;

	public TwitterMessagePost(Context context)
	{
		mContext = context;
	}

	/**
	 * The AlphaList is not kept; this behaves as the one-argument constructor.
	 */
	public TwitterMessagePost(Context context, AlphaList alphaList)
	{
		mContext = context;
	}

	public void getTwitterAuth(String text)
	{
		pendingText = text;
		final Twitter twitter = twitter();
		// Signed in earlier in this run: the access token is still held, so post straight away.
		if (twitter.getAuthorization().isEnabled())
		{
			messagePostToTwitter();
			return;
		}
		// Getting the request token is network I/O, so it runs off the UI thread. The login screen
		// is then started back on the UI thread.
		new Thread() 
		{
			public void run() 
			{
				try 
				{
					final RequestToken requestToken = twitter.getOAuthRequestToken(CALLBACK_URL);
					((Activity) mContext).runOnUiThread(new Runnable() 
					{
						public void run() 
						{
							Intent login = new Intent(mContext, TwitterLoginActivity.class);
							login.putExtra(TwitterLoginActivity.EXTRA_AUTH_URL, requestToken.getAuthorizationURL());
							((Activity) mContext).startActivityForResult(login, 1333);
						}
					});
				} 
				catch (Exception e) 
				{
					// A failure to get the request token is reported with the same text as a
					// failed post.
					reply("Failed to post to Twitter.");
				}
			}
		}.start();
	}

	public void messagePostToTwitter()
	{
		final Twitter twitter = twitter();
		new Thread() 
		{
			public void run() 
			{
				try 
				{
					// pendingText is static, so the text given to the poster that started the
					// sign-in reaches the one that posts it.
					Status status = twitter.updateStatus(pendingText);
					reply("Tweet posted: " + status.getText());
				} 
				catch (Exception e) 
				{
					reply("Failed to post to Twitter.");
				}
			}
		}.start();
	}

	private Twitter twitter()
	{
		// mContext must be an Activity whose application is a VoiceAnswerApplication; reply also
		// needs it to be a Voiceanswer.
		return ((VoiceAnswerApplication) ((Activity) mContext).getApplication()).getTwitterObject();
	}

	private void reply(String text)
	{
		Message message = new Message();
		// This is the same reply message (8) that ActionProviderFactory.reply sends, so it is
		// shown and spoken as the closing reply.
		message.what = 8;
		message.obj = text;
		((Voiceanswer) mContext).messageHandler.sendMessage(message);
	}
}
