package com.proxy.voiceanswerfree;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ViewSwitcher;
import com.proxy.actions.ActionsServiceDataProvider;
import com.proxy.actions.RequestData;
import com.proxy.businessobject.ObjectConstructor;
import com.proxy.inapp.IabHelper;
import com.proxy.persistence.PreferenceManager;
import com.proxy.utils.AlphaData;
import com.proxy.utils.AlphaList;
import com.proxy.utils.ContextAnalyzer;
import com.proxy.utils.StringList;
import com.proxy.utils.Utils;
import com.unity3d.player.UnityPlayer;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

@SuppressWarnings("deprecation")
public class Voiceanswer extends Activity implements View.OnClickListener, ProxyPlayer.onLoadCompleteListener, TextToSpeech.OnInitListener, TextToSpeech.OnUtteranceCompletedListener {

	StringList sl;
	String speechinput;
	AlphaList AL;
	public int voiceType;
	private ViewSwitcher viewSwitcher;
    public AssetFileDescriptor afd;
    public TextToSpeech tts=null;
	public HashMap<String, String> ttsHash;
	
    public MediaPlayer mp;

	public int currentPage = 0;
	private boolean actionListFlag=false;
    private PreferenceManager preferenceManager;
	
	 public MediaPlayer player;
	  public byte[] voi;
	  public String ttsTextInput;
	  public boolean isThinking=false;
	  boolean pause_state=false;
	  IabHelper mHelper;
	  public Handler messageHandler;
	  
		public void ttsPlay(){
			 if(tts.isSpeaking()){
				 stopRobotAnimations();
				 tts.stop();
			 }
			 		
			    // The locale is built from the single string "eng_USA" and is passed to
			    // setLanguage as is.
			    Locale locale = new Locale("eng_USA");
			    tts.setLanguage(locale);
			    String message = ttsTextInput;
		    	// QUEUE_ADD appends to anything already queued, but the speaking check above has
		    	// already stopped current speech. ttsHash carries the utterance parameters used
		    	// for the completion callback.
		    	tts.speak(message, TextToSpeech.QUEUE_ADD, ttsHash);
				 
		       // The robot speaking animation plays only when the robot was purchased and the
		       // query context is ContextTypeNone.
		       if(AL.contextOfQuery != null && preferenceManager.isRobotPurchased()){
			    	  if(AL.contextOfQuery.equals(ContextAnalyzer.roboContext.ContextTypeNone)){
			    		  UnityPlayer.UnitySendMessage("Eve","animateSpeaking2Start","");
			    		  UnityPlayer.UnitySendMessage("Eve","animateSpeaking2Loop","");
			    	  }
			      }
		       // When yelpStatus is set and the first child is showing, the switcher flips back to
		       // the other view as the speech starts. The animation listener has no behaviour.
		       if(AL.yelpStatus){
		    	   currentPage = viewSwitcher.getDisplayedChild();
		    	   switch(currentPage){

	        	    case 0:
	        	    	Animation out = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.flipoutnext);
	                	viewSwitcher.setInAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.flipinnext));
	                	viewSwitcher.setOutAnimation(out);
	                	out.setAnimationListener(new Animation.AnimationListener() {

	    					@Override
	    					public void onAnimationEnd(Animation animation) {}

	    					@Override
	    					public void onAnimationRepeat(Animation animation) {}

	    					@Override
	    					public void onAnimationStart(Animation animation) {}
	    					
	        			});
	    					viewSwitcher.showPrevious();
	        	    }
	    			
		       }
		}
	
	/**
	 * This method plays the server voice bytes through mp. It does nothing but stop the animations
	 * while paused. The bytes written to the file are the voice argument, while the null and
	 * length checks read the field voi.
	 */
	private void voicePlay(byte[] voice){
		if(!pause_state){
			if(mp!=null){
				if(mp.isPlaying()){
					stopRobotAnimations();
				}
				
			}
			// mp.reset() runs even when mp is null, so mp must already exist when this is called.
			mp.reset();
			
			if(player!=null){
				player.reset();
			}
			
			// the audio bytes are written to a temp file so MediaPlayer can read them
			 File temp = null; 
			    try {
			      // If the temp file cannot be created, temp stays null and deleteOnExit below
			      // throws.
			      temp = File.createTempFile("voice", "", getCacheDir());
			    }
			    catch (IOException e) {
			      e.printStackTrace();
			    }
			    temp.deleteOnExit();

			    if(voi==null){
			    	stopRobotAnimations();
			        return;
			   }
			    
			    // Empty voice data skips playback but still clears voi below.
			    if(voi.length > 0){
			   FileOutputStream fos=null;
			    
			    try {
					fos=new FileOutputStream(temp);
				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
				}
			    
			    try {
					fos.write(voice);
				} catch (IOException e) {
					e.printStackTrace();
				}
			    try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			    
			    FileInputStream fin=null;
			    try {
					fin=new FileInputStream(temp);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			    
			    mp.setLooping(false);

				
				try {
					
					// MediaPlayer reads from the file descriptor of the temp file just written.
					// The stream is not closed here.
					mp.setDataSource(fin.getFD());
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				try {
					mp.prepare();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			    mp.start();
			   
			    if(AL.contextOfQuery != null && preferenceManager.isRobotPurchased()){
			    	  if(AL.contextOfQuery.equals(ContextAnalyzer.roboContext.ContextTypeNone)){
			    		  UnityPlayer.UnitySendMessage("Eve","animateSpeaking2Start","");
			    		  UnityPlayer.UnitySendMessage("Eve","animateSpeaking2Loop","");
			    	  }
			      }
			    if(AL.yelpStatus){
			    	 currentPage = viewSwitcher.getDisplayedChild();
				       switch(currentPage){

		        	    case 0:
		        	    	Animation out = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.flipoutnext);
		                	viewSwitcher.setInAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.flipinnext));
		                	viewSwitcher.setOutAnimation(out);
		                	out.setAnimationListener(new Animation.AnimationListener() {

		    					@Override
		    					public void onAnimationEnd(Animation animation) {}

		    					@Override
		    					public void onAnimationRepeat(Animation animation) {}

		    					@Override
		    					public void onAnimationStart(Animation animation) {}
		    					
		        			});
		    					viewSwitcher.showPrevious();
		        	    }
			    }
			    }
			   // voi is cleared so the same reply is not played again on the next call.
			   voi=null;
			   
		}
		else{
			 stopRobotAnimations();
		}  
	}
	
	public void mp3Play(){
		if(mp.isPlaying()){
			stopRobotAnimations();
			mp.reset();
			
		}
		Random generator = new Random();
		// nextInt(5) gives indexes 0 to 4, so selectMP3 must return at least five entries. A map's
		// value order is not defined, so the same index can pick different files.
		int randomIndex = generator.nextInt(5);
        sl=new StringList();
        HashMap selectMp3=(HashMap) sl.selectMP3();
        ArrayList<String> mylist=new ArrayList<String>(selectMp3.values());
        String srcFile=mylist.get(randomIndex);
        
        try {
			// If the asset is missing, afd keeps its previous value or null, and setDataSource
			// uses that.
			afd =getAssets().openFd("mp3/"+srcFile);
		} catch (IOException e1) {
			e1.printStackTrace();
		} 
        player=new MediaPlayer();
        try {
        	player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
        try {
        	player.prepare();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
        player.start();
		
	}
	
	private boolean isTablet() {
	    Display display = getWindowManager().getDefaultDisplay();
	    DisplayMetrics metrics = new DisplayMetrics();
	    display.getMetrics(metrics);
	    // The width and height are divided with integer division before squaring. For example,
	    // 1200 px at 320 dpi gives 3, not 3.75, so the diagonal is rounded down per axis.
	    double x = Math.pow(metrics.widthPixels/metrics.densityDpi, 2);
	    double y = Math.pow(metrics.heightPixels/metrics.densityDpi, 2);
	    double screenDiagonal = Math.sqrt(x+y);
	    // Nine inches or more counts as a tablet.
	    if (screenDiagonal >= 9.0 ) {
	        return true;
	    }
	    else{
	        return false;
	    }
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mHelper != null) mHelper.dispose();
		mHelper = null;
		// tts is shut down without a null check, so it must have been created before the activity
		// is destroyed.
		tts.shutdown();
	}

	/**
	 * This returns true only for SIM_STATE_READY. Every other state, listed or not, returns false.
	 */
	public boolean simState(){
		TelephonyManager telManager = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
		int simstate = telManager.getSimState();
		switch (simstate) {

        case TelephonyManager.SIM_STATE_ABSENT:

        	return false;

        case TelephonyManager.SIM_STATE_UNKNOWN:

        	return false;

        case TelephonyManager.SIM_STATE_NETWORK_LOCKED:

        	return false;

        case TelephonyManager.SIM_STATE_PIN_REQUIRED:

        	return false;

        case TelephonyManager.SIM_STATE_PUK_REQUIRED:

        	return false;

        case TelephonyManager.SIM_STATE_READY:

        	return true;

		}

		return false;

	}
 
    public void getDataForInput(String input) {
        sl = new StringList();
        Map<String, String> numberStringList = (Map<String, String>) sl.numericStringList();

        AL.question = input;

        if(checkIfNumber(input)){
        	
        	// Integer.parseInt here cannot throw, because checkIfNumber already accepted the same
        	// string. A digit string above contactdetlist.size() is treated as an unmatched
        	// answer, and the handler gets message 8 with random data.
        	if(Integer.parseInt(input) > AL.contactdetlist.size()){
                ObjectConstructor oc = new ObjectConstructor();
                Message msg = new Message();
                msg.obj = oc.RandomData();
                msg.what = 8;
                messageHandler.sendMessage(msg);
            }else if(Integer.parseInt(input) > 0){
            String nameVal=AL.contactdetlist.get(Integer.parseInt(input)-1).name;
            
            actionListData(Integer.parseInt(input)-1, nameVal);
            }else{
            	ObjectConstructor oc = new ObjectConstructor();
                Message msg = new Message();
                msg.obj = oc.RandomData();
                msg.what = 8;
                messageHandler.sendMessage(msg);
                
            }
        }else if(numberStringList.containsKey(input)){
            // Number words are turned into digit strings through numericStringList. The converted
            // value then goes through the same 1-based range checks as typed digits.
            String converted = numberStringList.get(input);
            
            if(Integer.parseInt(converted) > AL.contactdetlist.size()){
                ObjectConstructor oc = new ObjectConstructor();
                Message msg = new Message();
                AL.question = input;
                msg.obj = oc.RandomData();
                msg.what = 8;
                messageHandler.sendMessage(msg);
            }else if(Integer.parseInt(converted) > 0){
            String nameVal=AL.contactdetlist.get(Integer.parseInt(converted)-1).name;
            
            actionListData(Integer.parseInt(converted)-1, nameVal);
            }else{
            	ObjectConstructor oc = new ObjectConstructor();
                Message msg = new Message();
                AL.question = input;
                msg.obj = oc.RandomData();
                msg.what = 8;
                messageHandler.sendMessage(msg);
            }

        }else if(input.toLowerCase().trim().equals("cancel") | input.toLowerCase().trim().equals("quit")){
            Message msg = new Message();
            AL.question = input;
            msg.obj = "Action cancelled";
            msg.what = 8;
            messageHandler.sendMessage(msg);
        }else{
            // look the input up as a contact name
            boolean elseResult = false;
            
            // The loop does not break after a match. Every contact whose trimmed name equals the
            // input ignoring case triggers actionListData, so duplicate names fire the action more
            // than once.
            for(int i=0; i < AL.contactdetlist.size(); i++){
                if(AL.contactdetlist.get(i).name.trim().equalsIgnoreCase(input.trim())){
                	actionListData(i, AL.contactdetlist.get(i).name);
                elseResult = true;
                
                }
            }

            if(!elseResult){
            	ObjectConstructor oc = new ObjectConstructor();
                Message msg = new Message();
                AL.question = input;
                msg.obj = oc.RandomData();
                msg.what = 8;
                messageHandler.sendMessage(msg);
            }
        }
 
    }

    /**
     * A string counts as a number only if Integer.parseInt accepts it. Values beyond the int
     * range, decimals and surrounding spaces return false.
     */
    public boolean checkIfNumber(String in){

    	try{
    		Integer.parseInt(in);
    	}catch(NumberFormatException ex){
    		return false;
    	}
    	return true;
    }
	
    public boolean resultBlocked = false;
    public void actionListData(final int pos, String message) {
		resultBlocked=false;  //Set default value of blocked to false
    	actionListFlag=false;
    	// Action types 2 and 3 with blank actionData only store the chosen contact's numbers or
    	// emails in AL.contactNumber. No request is sent yet, and both lists are cleared.
    	if(((AL.actionType == 2)|(AL.actionType == 3)) && (AL.actionData.trim().equals(""))) {
    		if(AL.actionType == 2){
    			AL.contactNumber=AL.contactdetlist.get(pos).phoneNumbers;
            }
            else{
            	AL.contactNumber=AL.contactdetlist.get(pos).emailList;
            }
    		AL.alphaDataList.clear();
    		AL.contactdetlist.clear();
    	}
    	else{
	    	RequestData  rd=new RequestData(); 
	    	
	    	// Type 3 sends to the email list; every other action type sends to phone numbers.
	    	if(AL.actionType == 3){
	    		rd.contact=AL.contactdetlist.get(pos).emailList;
	    	}
	    	else{
	    		rd.contact=AL.contactdetlist.get(pos).phoneNumbers;
	    	}
	    	
	    	rd.data=AL.actionData;
	    	rd.subject=AL.actionSubject;
	    			// The contact id goes out in the audioUrl field of the request.
	    			rd.audioUrl=AL.contactdetlist.get(pos).id;
	    	rd.alphaList = AL;
	    	new ActionsServiceDataProvider(this).setActions(rd, AL.actionType,AL);
	    	// The contact list is cleared after dispatch, so pos is valid only for this call. A
	    	// second actionListData call from the name loop would index an empty list.
	    	AL.contactdetlist.clear();
    	}
    	// Type 1 only records the question. No reply text is built, and the speaking thread below
    	// is skipped.
    	if(AL.actionType==1){
			AL.question = message;
    		return;
	    }
		else if(AL.actionType==4){
			AL.alphaDataList.clear();
			 // Type 4 stops any reply that is still playing before announcing "Now playing
			 // <name>."
			 if(mp.isPlaying()){
				 	stopRobotAnimations();
					mp.reset();
					
				}
			AlphaData adi = new AlphaData();
			AL.voiceactionflag=false;
        	adi.imgLinkArrayList = null;
        	adi.podTitle = "Now playing "+message+".";  
        	adi.plainText = null;
        	AL.alphaDataList.add(adi);
        	AL.question = message;
        	AL.textSummary="";
    		AL.textFull="";
    		AL.status="false"; 
        	// For type 4, speechinput is set here on the calling thread. The worker thread skips
        	// its own voice fetch for this type.
        	speechinput=adi.podTitle;
		}else if(((AL.actionType == 2)|(AL.actionType == 3)) && (AL.actionData.trim().length() <= 0) && (AL.contactFlag)){
			AL.alphaDataList.clear();
			AlphaData adi = new AlphaData();
        	adi.imgLinkArrayList = null;
        	adi.podTitle = "";  
        	adi.plainText = null;
        	AL.alphaDataList.add(adi);
        	AL.actionData = "";
        	AL.question = message;
        	AL.textSummary="";
    		AL.textFull="";
		}
		else{
			AlphaData adi = new AlphaData();
        	adi.imgLinkArrayList = null;
        	if(AL.actionType == 2){
        		// Types 2 and 3 set resultBlocked, which keeps the speaking thread below from
        		// running.
        		resultBlocked=true;
        	}else if(AL.actionType == 3){
        		resultBlocked=true;
        	}
        	adi.plainText = null;  
        	AL.alphaDataList.add(adi);
        	AL.question = message;
        	AL.textSummary="";
    		AL.textFull="";
    		AL.status="false"; 
    		AL.voiceactionflag=false;
		}
    	
    	
    	// The voice data is fetched off the UI thread. Message 10 then tells messageHandler the
    	// fields are filled, so voi and ttsTextInput must be set before sendEmptyMessage.
    	if(AL.actionType != 1 && !resultBlocked){
		new Thread(){
			@Override
			public void run(){
				if(AL.actionType!=4){
				// This reads alphaDataList.get(0), so the list must have been cleared before the
				// add above. Otherwise an older entry is spoken. The final else branch does not
				// clear it.
				speechinput=AL.alphaDataList.get(0).podTitle;
				Utils u = new Utils();
				voi=u.getvoiceData(AL.alphaDataList.get(0).podTitle, "en",voiceType);
				ttsTextInput = AL.alphaDataList.get(0).podTitle;
				}
				AL.language="en";
				messageHandler.sendEmptyMessage(10);
			}
		}.start();
		
	}
    };
    
    /**
     * isThinking is set even when no robot was purchased. The animation calls themselves run on
     * the calling thread, not through runOnUiThread.
     */
    public void showThinkingAnimation(){
      
    	isThinking = true;
    	if(!preferenceManager.isRobotPurchased()){
    		return;  
    	}
    	Random generator = new Random();
		// nextInt(4) gives 0 to 3, so the default branch is never reached.
		int randomIndex = generator.nextInt(4);
		switch (randomIndex) {
		case 0:
			UnityPlayer.UnitySendMessage("Eve","animateThinking1Start","");
    	UnityPlayer.UnitySendMessage("Eve","animateThinking1Loop","");	
    	break;
		case 1:
			UnityPlayer.UnitySendMessage("Eve","animateThinking2Start","");
	    	UnityPlayer.UnitySendMessage("Eve","animateThinking2Loop","");	
	    	break;
		case 2:
			UnityPlayer.UnitySendMessage("Eve","animateThinking3Start","");
	    	UnityPlayer.UnitySendMessage("Eve","animateThinking3Loop","");	
	    	break;
		case 3:
			UnityPlayer.UnitySendMessage("Eve","animateScratchearStart","");
	    	UnityPlayer.UnitySendMessage("Eve","animateScratchearLoop","");	
	    	break;

		default:
			UnityPlayer.UnitySendMessage("Eve","animateThinking2Start","");
	    	UnityPlayer.UnitySendMessage("Eve","animateThinking2Loop","");	
	    	break;
		}
    }
    
    public void showAgreeingAnimation(){
    	if(!preferenceManager.isRobotPurchased()){
    		return;  
    	}
    	runOnUiThread(new Runnable() {
			
			 @SuppressWarnings("all")
			public void run() {
				 Random generator = new Random();
				 // nextInt(2) gives only 0 or 1, so the default branch is never reached.
				 int randomIndex = generator.nextInt(2);
				 switch (randomIndex) {
				case 0:
					 UnityPlayer.UnitySendMessage("Eve","animateAgreeingStart","");
					 UnityPlayer.UnitySendMessage("Eve","animateAgreeingLoop",""); 
					break;
				case 1:
					 UnityPlayer.UnitySendMessage("Eve","animateClappingStart","");
					 UnityPlayer.UnitySendMessage("Eve","animateClappingLoop","");
					 break;

				default:
					UnityPlayer.UnitySendMessage("Eve","animateClappingLoop","");
					UnityPlayer.UnitySendMessage("Eve","animateClappingLoop","");
					break;
				}
				
		    	
			}
		});
    	
    }

    public void showListeningAnimation(){
    	if(!preferenceManager.isRobotPurchased()){
    		return;  
    	}
    	runOnUiThread(new Runnable() {
			
			 @SuppressWarnings("all")
			public void run() {
				 Random generator = new Random();
				 int randomIndex = generator.nextInt(2);
				 switch (randomIndex) {
				case 0:
					  UnityPlayer.UnitySendMessage("Eve","listening1Start","");
					break;
				case 1:
					 UnityPlayer.UnitySendMessage("Eve","listening2Start","");
					 break;

				default:
					UnityPlayer.UnitySendMessage("Eve","listening1Start","");
					break;
				}
				
		    	
			}
		});
    	
    }
    
  public void showSpeakingAnimation(){
    	
	  if(!preferenceManager.isRobotPurchased()){
		return;  
	}
	runOnUiThread(new Runnable() {
				
		@SuppressWarnings("all")
		public void run() {
			Random generator = new Random();
			int randomIndex = generator.nextInt(2);
		   	 switch (randomIndex) {
			case 0:
				UnityPlayer.UnitySendMessage("Eve","animateSpeakingStart","");
		    	UnityPlayer.UnitySendMessage("Eve","animateSpeakingLoop",""); 
		    	break;
			case 1:
				UnityPlayer.UnitySendMessage("Eve","animateSpeaking2Start","");
		    	UnityPlayer.UnitySendMessage("Eve","animateSpeaking2Loop",""); 
		    	break;

			default:
				UnityPlayer.UnitySendMessage("Eve","animateSpeakingStart","");
		    	UnityPlayer.UnitySendMessage("Eve","animateSpeakingLoop",""); 
		    	break;
			}

		}
	});
    	
}

}
