package com.proxy.actions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;

import com.facebook.android.FacebookPost;
import com.proxy.utils.AlphaList;
import com.proxy.utils.ReminderData;
import com.proxy.voiceanswerfree.Voiceanswer;

import java.util.Calendar;

/**
 * Carries out a voice action once its data is complete. Actions that leave the app use the request
 * codes the main screen answers: 808 call, 488 text and mail, 120 web and video search, 121 article.
 */
public class ActionsServiceDataProvider 
{
	// Pages the searches hand to the browser or video app; the app itself never fetches them.
	static final String SEARCH_URL = "https://www.google.com/search?q=";
	static final String ARTICLE_URL = "https://en.wikipedia.org/wiki/";
	static final String VIDEO_URL = "https://www.youtube.com/results?search_query=";

	Context mContext;

	public ActionsServiceDataProvider(Context context)
	{
		mContext = context;
	}

	/**
	 * Runs on the UI thread, since the actions start activities and dialogs (see runAfterCaller).
	 * request.subject holds the time in milliseconds for reminders and alarms.
	 */
	public void setActions(final RequestData request, final int actionType, final AlphaList alphaList)
	{
		runAfterCaller((Activity) mContext, new Runnable() 
		{
			public void run() 
			{
				perform(request, actionType, alphaList);
			}
		});
	}

	/**
	 * Runs the step on the UI thread, at once when called there. Called from another thread (the
	 * main screen's query thread, which takes the stored reply as its state once the answer is
	 * read back), it waits for that thread to end, so that the step's handler messages change the
	 * new state and are not lost with the one it replaces.
	 */
	static void runAfterCaller(final Activity activity, final Runnable step)
	{
		// On the UI thread the step runs before this method returns.
		if (Looper.myLooper() == Looper.getMainLooper())
		{
			step.run();
			return;
		}
		final Thread caller = Thread.currentThread();
		new Thread() 
		{
			public void run() 
			{
				try
				{
					// This waits for the caller's whole thread to end. An interrupt only ends the
					// wait, and the step still runs.
					caller.join();
				}
				catch (InterruptedException e)
				{
				}
				// The step always runs on the UI thread, whichever thread called.
				activity.runOnUiThread(step);
			}
		}.start();
	}

	private void perform(RequestData request, int actionType, AlphaList alphaList)
	{
		switch (actionType) 
		{
		case 1: // call
		case 2: // text
		case 3: // mail
			// Several numbers or addresses: the user picks one and ShowDialog runs the action.
			if (request.contact.size() > 1)
			{
				new ShowDialog(mContext, new ContactListAdapter(mContext, request.contact), alphaList.contactdetlist)
						.DialogShowContacts(request, alphaList);
			}
			else if (actionType == 1)
			{
				// With one number, Dial uses the first entry of request.contact.
				new Dial().call(request, mContext, alphaList);
			}
			else if (actionType == 2)
			{
				new SMS().sendSMS(request, mContext, alphaList);
			}
			else
			{
				new SendMail().sentMail(request, mContext);
			}
			break;
		case 4: // music: the song's file path
			Intent music = new Intent(mContext, MusicPlayer.class);
			music.putExtra("filename", request.audioUrl);
			mContext.startService(music);
			break;
		case 5: // tweet: the edit dialog; its voice input (request 80) finds it through the list
			TwitterEditDialog twitterEditDialog = new TwitterEditDialog(mContext, request.data, alphaList);
			alphaList.twitterEditDialog = twitterEditDialog;
			twitterEditDialog.show();
			break;
		case 6: // Facebook post; its result comes back as message 8
			new FacebookPost(mContext, request.data).postFbWall();
			break;
		case 7:
			// Spaces become underscores before percent-encoding, so "new york" gives
			// ".../wiki/new_york".
			open(ARTICLE_URL + Uri.encode(request.data.replace(' ', '_')), 121);
			break;
		case 8:
			// Uri.encode turns spaces into %20, so "red apples" gives "q=red%20apples".
			open(SEARCH_URL + Uri.encode(request.data), 120);
			break;
		case 12:
			open(VIDEO_URL + Uri.encode(request.data), 120);
			break;
		case 9: // reminder: stored and scheduled by the main screen (message 5)
		case 11: // alarm: scheduled by the main screen (message 6)
			ReminderData reminderData = new ReminderData();
			reminderData.calendar = Calendar.getInstance();
			// subject must parse as a long. An alarm sets no data, so its message is null.
			reminderData.calendar.setTimeInMillis(Long.parseLong(request.subject));
			reminderData.message = request.data;
			Message message = new Message();
			message.what = (actionType == 9) ? 5 : 6;
			message.obj = reminderData;
			((Voiceanswer) mContext).messageHandler.sendMessage(message);
			break;
		}
	}

	/**
	 * The request code chooses how the main screen handles the return from the opened page.
	 */
	private void open(String url, int requestCode)
	{
		((Activity) mContext).startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), requestCode);
	}
}
