/*
 * Drives Facebook sign-in, sign-out and wall posting for a context that must be both an Activity
 * and a Voiceanswer. The constructor registers a session listener that saves the session when
 * authorization succeeds and clears it when logout finishes. fbWallPost sends the message through
 * the shared Utility client and reports the outcome to the Voiceanswer message handler as a
 * message with what set to 8. The login dialog listener calls fbWallPost on a new thread once
 * authorization completes.
 */
package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.proxy.voiceanswerfree.Voiceanswer;

public class Login {
	private Facebook mFb;
	private Handler mHandler;
	public Context mContext;
	private Activity mActivity;
    private String[] mPermissions;
    private SessionListener mSessionListener = new SessionListener();
    private int mActivityCode;
    public String msg;
    public Login(Context mContext,int mActivityCode,Facebook fb, String[] permissions,String postMsg) {
		this.mContext=mContext;
		// The cast throws ClassCastException unless the context is an Activity, which authorize
		// needs.
		this.mActivity= (Activity)mContext;
		this.mActivityCode=mActivityCode;
		this.mFb=fb;
		this.mPermissions=permissions;
		mHandler=new Handler();
		msg=postMsg;
		 SessionEvents.addAuthListener(mSessionListener);
	}
	
    /**
     * Toggles the session: a valid session is logged out, and otherwise authorization starts with
     * the stored permissions and request code.
     */
    public void loginButton() {
    	
            if (mFb.isSessionValid()) {
                SessionEvents.onLogoutBegin();
                AsyncFacebookRunner asyncRunner = new AsyncFacebookRunner(mFb);
                asyncRunner.logout(mContext, new LogoutRequestListener());
            } else  {
                mFb.authorize(mActivity, mPermissions, mActivityCode, new LoginDialogListener());
            }
        }
	//post onto Facebook wall\\
    public void fbWallPost(String msg)
    {
       // Because the response starts empty, a request that throws leaves it empty, so it is
       // reported as a failure.
       String response = "";
       Bundle params = new Bundle();
			params.putString("message", msg);
			params.putString("description", "Voice Answer");
		
              
           try {
        	   
				response = Utility.mFacebook.request("me/feed", params, "POST");
			} catch (Exception e) {
				
				e.printStackTrace();
			}
			Message message=new Message();
			// Success is judged by the response text only: a non-null, non-empty body that is not
			// "false" and contains no "error" counts as posted.
			if(response != null && !response.equals("") && !response.equals("false") && !response.contains("error"))
				message.obj="Message posted to your Facebook wall.";
			else
				message.obj="Failed to post to your Facebook wall."; 
			message.what=8;
			((Voiceanswer)mContext).messageHandler.sendMessage(message);
    }
    private final class LoginDialogListener implements Facebook.DialogListener {
        public void onComplete(Bundle values) {
            SessionEvents.onLoginSuccess();
            // The post runs on its own thread, and its result comes back through the message
            // handler rather than through this callback.
            Thread t = new Thread()
            {
                public void run()
                {
              	fbWallPost(msg);
              	}
            };
            t.start();

        }

        public void onFacebookError(FacebookError error) {
            SessionEvents.onLoginError(error.getMessage());
        }
        
        /**
         * Only dialog errors produce a user-facing message here, worded as a lost connection;
         * Facebook errors and cancels are only forwarded to SessionEvents.
         */
        public void onError(DialogError error) {
            SessionEvents.onLoginError(error.getMessage());
            Message message=new Message();
			message.what=8;
			message.obj="No internet connection.";
			((Voiceanswer)mContext).messageHandler.sendMessage(message);
        }
 
        public void onCancel() {
            SessionEvents.onLoginError("Action Canceled");
        }
    }
    
    private class LogoutRequestListener extends BaseRequestListener {
        public void onComplete(String response, final Object state) {
            // callback should be run in the original thread,
            // not the background thread
            mHandler.post(new Runnable() {
                public void run() {
                    SessionEvents.onLogoutFinish();
                }
            });
        }
    }
    
	private class SessionListener implements SessionEvents.AuthListener, SessionEvents.LogoutListener {

        public void onAuthSucceed() {
            SessionStore.save(mFb, mContext);
        }

        public void onAuthFail(String error) {
        }

        public void onLogoutBegin() {
        }

        public void onLogoutFinish() {
            SessionStore.clear(mContext);
        }
    }
  
}
