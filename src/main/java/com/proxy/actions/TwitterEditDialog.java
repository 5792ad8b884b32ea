/*
 * Shows a dialog where the user edits a status before it is posted to Twitter, optionally
 * dictating it through the speech recognizer. onCreate inflates the layout and keeps the post
 * button enabled only while the text has non-blank content. Posting normalizes the text, checks
 * connectivity and passes the result to TwitterMessagePost. Cancelling, by button or by Back,
 * fills the shared AlphaList with a single "Twitter post cancelled" entry and sends it as message
 * 200 to the Voiceanswer host. Speech results return to the host activity under request code 80,
 * not to this dialog.
 */
package com.proxy.actions;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.proxy.TwitterPost.TwitterMessagePost;
import com.proxy.utils.AlphaData;
import com.proxy.utils.AlphaList;
import com.proxy.utils.Utils;
import com.proxy.voiceanswerfree.R;
import com.proxy.voiceanswerfree.Voiceanswer;

public class TwitterEditDialog extends Dialog 
{
    
	static final float[] DIMENSIONS_LANDSCAPE = {460, 260};
    static final float[] DIMENSIONS_PORTRAIT = {280, 260};
    static final FrameLayout.LayoutParams FILL = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
    static final int MARGIN = 4;
    static final int PADDING = 2;
    private Context mContext;
    /**
     * Starts empty; only the three-argument constructor fills it.
     */
    private String textToPost = "";
    public EditText editText;
    public Button micButton;
    private TextView mTitle;
    private Button postButton;
    private View mContent;
    private AlphaList alphaList;
    private ProgressDialog mSpinner;

	public TwitterEditDialog(Context context) 
	{
        super(context);
        mContext=context;
    }
	
	public TwitterEditDialog(Context context,String twitterMessage,AlphaList localAlphaList) 
	{
        super(context);
        mContext=context;
        // Eight newlines are appended, and they never reach the post, because the post handler
        // strips every newline.
        textToPost = twitterMessage+"\n\n\n\n\n\n\n\n";
        alphaList = localAlphaList;
    }
	
	@Override
    protected void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        mSpinner = new ProgressDialog(getContext());
        mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mSpinner.setMessage("Loading...");
        
        LayoutInflater inflater = (LayoutInflater) ((Activity)mContext).getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContent = inflater.inflate(R.layout.twitter_status_edit_dialog, null);
        
        editText = (EditText) mContent.findViewById(R.id.twitter_edit_edittext);
        editText.setText(textToPost);
        postButton = (Button) mContent.findViewById(R.id.twitter_edit_post_button);
        micButton = (Button) mContent.findViewById(R.id.twitter_edit_mic_button);
        
        // Only the one-argument constructor leaves this empty. With the other constructor, even an
        // empty message yields newlines, so the button starts enabled, and tapping it does nothing
        // because the normalized text is empty.
        if(textToPost.equals(""))
        {
        	postButton.setEnabled(false);
        }
        // The watcher is attached after setText, so the initial text does not trigger it.
        editText.addTextChangedListener(new TextWatcher()
        {

			public void onTextChanged(CharSequence s, int start, int before, int count) 
			{
				
			}
			
			public void beforeTextChanged(CharSequence s, int start, int count,int after) 
			{
				
			}
			
			public void afterTextChanged(Editable s) 
			{
				// Runs of spaces collapse and the ends are trimmed, so "   " yields an empty value
				// and disables posting.
				String value = s.toString().trim().replaceAll("[ ]+", " ");
				if(value.length()>0)
				{
					postButton.setEnabled(true);
				}
				else
				{
					postButton.setEnabled(false);
				}
			}
		});
        
        micButton.setOnClickListener(new View.OnClickListener() 
        {
			public void onClick(View view) 
			{
				// Disabling the button blocks a second launch while the recognizer is open; within
				// this class it is re-enabled only when launching fails.
				micButton.setEnabled(false);
				startVoiceRecognitionActivity();
			}
		});
	    postButton.setOnClickListener(new View.OnClickListener()
        {
    		public void onClick(View view)
    		{
    			InputMethodManager imm = (InputMethodManager) ((Activity)mContext).getSystemService(Context.INPUT_METHOD_SERVICE);
        		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    			
        		// Newlines are removed without inserting a space, so "Hi\n\n  there \n" becomes
        		// "Hi  there" and then "Hi there", while "a\nb" becomes "ab".
        		String value = editText.getText().toString().trim().replaceAll("\n","").replaceAll("[ ]+", " ");
        		
    			if(!value.equals(""))
    			{
    				if(!new Utils().isInternetAvailable(mContext))
    				{
    					// When offline, the dialog stays open behind the alert, so the text is
    					// kept for another try.
    					AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mContext);
						builder.setMessage("No internet connection");
						builder.setNeutralButton("Ok",new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which) 
							{
								dialog.dismiss();
							}
						});
						builder.show();
    				}
    				else
    				{
    					new TwitterMessagePost(mContext,alphaList).getTwitterAuth(value);
    					dismiss();
    				}
    			}
    			
    		}
        });
	    
	    
	    mContent.findViewById(R.id.twitter_edit_cancel_button).setOnClickListener(new View.OnClickListener() 
	    {
	    	public void onClick(View view) 
	    	{
	    		// This block mirrors onBackPressed; both exits must build the same result so the
	    		// host shows the cancellation either way.
	    		alphaList.voiceactionflag=false;
	    		alphaList.alphaDataList.clear();
	    		AlphaData alphaData = new AlphaData();
				alphaData.imgLinkArrayList = null;
				alphaData.podTitle = "Twitter post cancelled";
				alphaData.plainText = null;
				alphaList.alphaDataList.add(alphaData);
				Message message = new android.os.Message();
				message.what = 200;
				message.obj = alphaList;
				((Voiceanswer) mContext).messageHandler.sendMessage(message);	
				dismiss();
			}
		});
        
        setUpTitle();
        addContentView(mContent, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Fire an intent to start the voice recognition activity.
     */
    public void startVoiceRecognitionActivity() 
    {
    	Intent intent;
    	try
    	{
    		intent  = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
    		// The package name comes from this class, and only one result is requested, in US
    		// English.
    		intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE,this.getClass().getPackage().getName());
    		intent.putExtra(RecognizerIntent.EXTRA_PROMPT,"Speech recognition");
    		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
    		intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);
    		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE,"en-US");
    		((Activity) mContext).startActivityForResult(intent, 80); 
    	}
    	catch(Exception e)
    	{
    		// Reaching here means the recognizer could not be started, for example when no
    		// installed activity handles the speech intent, so the mic button is made usable
    		// again.
    		Toast toast=Toast.makeText((Activity) mContext, "Please connect microphone.", Toast.LENGTH_SHORT);
    		toast.show();
    		micButton.setEnabled(true);
    	}
    }
    private void setUpTitle()
    {
    	 // requestWindowFeature must run before any content is added, which is why onCreate calls
    	 // this before addContentView.
    	 requestWindowFeature(Window.FEATURE_NO_TITLE);
         mTitle = new TextView(getContext());
         mTitle.setText("Twitter");
         mTitle.setTextColor(Color.WHITE);
         mTitle.setTypeface(Typeface.DEFAULT_BOLD);
         mTitle.setBackgroundColor(0xFFBBD7E9);
         // With MARGIN 4 and PADDING 2, the left padding is 6 and the other sides are 4.
         mTitle.setPadding(MARGIN + PADDING, MARGIN, MARGIN, MARGIN);
         mTitle.setCompoundDrawablePadding(MARGIN + PADDING);
    }
    
    @Override
    public void onBackPressed()
    {
    	alphaList.voiceactionflag=false;
		alphaList.alphaDataList.clear();
		AlphaData alphaData = new AlphaData();
		alphaData.imgLinkArrayList = null;
		alphaData.podTitle = "Twitter post cancelled";
		alphaData.plainText = null;
		alphaList.alphaDataList.add(alphaData);
		Message message = new android.os.Message();
		message.what = 200;
		message.obj = alphaList;
		((Voiceanswer) mContext).messageHandler.sendMessage(message);
		super.onBackPressed();
    }
}
