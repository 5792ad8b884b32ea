/*
 * Posts a text message to the user's Facebook wall. postFbWall rebuilds the shared Facebook client
 * and async runner in Utility, restores any saved session into it, and hands both to a Login
 * helper. With a valid session, the post runs at once on a new thread. Otherwise Login starts
 * authorization, and its completion listener posts the same message.
 */
package com.facebook.android;

import android.app.ProgressDialog;
import android.content.Context;

public class FacebookPost {
	public Login fbLogin;
	public String postMsg;
	public static final String APP_ID = "YOUR_FACEBOOK_APP_ID";
	   static final int AUTHORIZE_ACTIVITY_RESULT_CODE = 0;
	   static final int PICK_EXISTING_PHOTO_RESULT_CODE = 1;
	   String[] permissions = {"publish_stream"};
	   ProgressDialog dialog;
	   public Context mContext;
	public FacebookPost(Context mContext, String postMessage)
	{
		this.mContext = mContext;
		postMsg = postMessage;
	}
	public void postFbWall()
	{
	
		 Utility.mFacebook = new Facebook(APP_ID);
	   		  
		Utility.mAsyncRunner = new AsyncFacebookRunner(Utility.mFacebook);
		SessionStore.restore(Utility.mFacebook, mContext);
		fbLogin=new Login(mContext,AUTHORIZE_ACTIVITY_RESULT_CODE,Utility.mFacebook,permissions,postMsg);
		
		
		if(!Utility.mFacebook.isSessionValid()){
			fbLogin.loginButton();
		} else {
			  Thread t = new Thread()
              {
                  public void run()
                  {
                	  fbLogin.fbWallPost(postMsg);
                  }
              };
              t.start();
		}
	}
	
}
