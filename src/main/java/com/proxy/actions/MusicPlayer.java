package com.proxy.actions;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.util.Log;

/**
 * Service that plays one audio file per start request and stops itself when playback completes; it
 * cannot be bound.
 */
public class MusicPlayer extends Service 
{
	public MediaPlayer mpObject;
	Context mContext;
	Intent myIntent;
	String mFilename;
	
	@Override
	public IBinder onBind(Intent intent) 
	{
		return null;
	}
	@Override
	public void onCreate() 
	{
		
		super.onCreate();
	}
	
	@Override
	public void onStart(Intent intent, int startId) 
	{
		
		super.onStart(intent, startId);
		
		// A sticky restart after the process was killed brings no intent, so nothing to play.
		mFilename = intent == null ? null : intent.getStringExtra("filename");
		PlayMusic(mFilename);
	}
	public void PlayMusic(String mFilename)
	{
		// One player is reused across start requests; reset() returns it to the idle state so a
		// new data source can be set.
		if(mpObject==null)
		{
			mpObject = new MediaPlayer();
		}
		else
		{
			mpObject.reset();
		}
		
		// A null filename still leaves the previous track stopped by the reset above.
		if(mFilename==null)
			return;
		try
		{	
			
			mpObject.setDataSource(mFilename);
			mpObject.prepare();
			mpObject.start();
			// The listener is set after start(), so each completed track ends the whole service.
			mpObject.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
			{
				
				public void onCompletion(MediaPlayer mp) 
				{
					stopSelf();
				}
			});
		}
		catch(Exception e)
		{
			Log.i("Exception", "File correpted");
			stopSelf();
			
		}
		
		
	}
	@Override
	public void onDestroy() 
	{
		// Resetting here halts playback that would otherwise outlive the service; the player is
		// then released.
		if(mpObject!=null)
		{
			mpObject.reset();
			mpObject.release();
		}
		
		super.onDestroy();		
	}
	
}
