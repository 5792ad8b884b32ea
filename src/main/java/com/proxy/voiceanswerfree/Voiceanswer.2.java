package com.proxy.voiceanswerfree;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import com.proxy.actions.ActionProviderFactory;
import com.proxy.actions.ActionsServiceDataProvider;
import com.proxy.actions.ContactDetail;
import com.proxy.actions.RequestData;
import com.proxy.amazon_inapp.MySku;
import com.proxy.businessobject.ObjectConstructor;
import com.proxy.businessobject.ServiceConnector;
import com.proxy.inapp.IabHelper;
import com.proxy.inapp.IabResult;
import com.proxy.inapp.Inventory;
import com.proxy.inapp.Purchase;
import com.proxy.persistence.PreferenceManager;
import com.proxy.utils.AlphaData;
import com.proxy.utils.AlphaList;
import com.proxy.utils.MyLocation;
import com.proxy.utils.ReminderData;
import com.proxy.utils.StringList;
import com.proxy.utils.Utils;
import com.romainpiel.shimmer.Shimmer;
import java.io.InputStream;
import java.util.Map;
import twitter4j.auth.AccessToken;

public class Voiceanswer extends Activity implements View.OnClickListener, ProxyPlayer.onLoadCompleteListener, TextToSpeech.OnInitListener, TextToSpeech.OnUtteranceCompletedListener{


	public TextView sku_price;
	public TextView robot_textView_description;
	public TextView roboTextView;
	public int voiceType;
	public ProgressBar loadingProgress;

	public String tempSku = "";
	public ServiceConnector sc;
	public Utils utl;
	Location locationValue = null;
	private int speechtype;
	public Context mContext;
	SharedPreferences location;
	RelativeLayout advtlayout;

	View inapp_noads_button;
	View inapp_purchase_button;
	View inapp_wolfram_button;
	private PreferenceManager preferenceManager;

	ActionProviderFactory APF;
	String dataInput;
	StringList sl;

	private final int READ_PERMISSIONS = 1001;
	String[] permissions = new String[]{"android.permission.RECORD_AUDIO", "android.permission.READ_CONTACTS",
			"android.permission.ACCESS_COARSE_LOCATION", "android.permission.READ_EXTERNAL_STORAGE"};
	String[] external_storage_permission = new String[]{"android.permission.READ_EXTERNAL_STORAGE"};
	private boolean isResume = false;
	private boolean isboton = true;

	AlphaList AL = new AlphaList();

	double latitude = 0; //Live Latitude
	double longitude = 0; //Live Longitude

	String speechinput = "null";

	InputStream is = null;

	boolean pause_state = false;

	public String yelpUrl = "http://www.yelp.com";


	public byte[] voi = null;

	public MediaPlayer mp = new MediaPlayer();

	public MediaPlayer mpIntro = new MediaPlayer();


	public boolean isAlarmInv = false;
	public boolean isReminderInv = false;
	public boolean smsDataStatus = false;
	private boolean actionListFlag = false;

	String languageCode = "";
	public boolean resultBlocked = false;

	public boolean enterKeyPressed = false;


	int androidSdkVersion = 0;

	public boolean islistening = false;


	public int currentPage = 0;


	public boolean isidle = true;
	public boolean isThinking = false;

	public String ttsTextInput = "";

	public int introAnimPos = -1;

	public int inapp_anim_count = 0;

	public String requestId = "";

	private View robotView;
	private View robotViewDetails;

	AccessToken at = null;

	public MyLocation.LocationResult locationResult = new MyLocation.LocationResult() {
		@Override
		public void gotLocation(Location location) {
			locationValue = location;
			Log.d("Voice Answer", "gotLocation: Inside location Result:Latitude" + location.getLatitude());
			if (locationValue != null) {
				Log.d("Voice Answer", "gotLocation: " + location + " latitude:" + location.getLatitude() + " longitude:" + location.getLongitude());
				location.getProvider();
				latitude = location.getLatitude();
				longitude = location.getLongitude();

			} else {
				latitude = 0.0;
				longitude = 0.0;

			}
		}
	};

	public boolean isno_adv_purchased = false;
	public boolean iswolfram_apha_purchased = false;
	public boolean isrobot_purchased = false;

	public boolean isInAppSupported=false;

	private ViewSwitcher viewSwitcher;
	private Shimmer sku;

	boolean isFromBackground = false;

	private float initialX = 0.0F;
	private float initialY = 0.0F;
	private float deltaX = 0.0F;
	private float deltaY = 0.0F;


	//Check for Individural od store purchased items.
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		@Override
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			Log.d("Voice Answer", "Query inventory finished.");
			// On failure the listener returns before setWaitScreen(false), so the wait state is
			// left untouched.
			if (result.isFailure()) {
				return;
			}
			logDebug("Query inventory was successful.");

			logDebug("\n " +
					inventory.getSkuDetails("adsfree") + " \n " +
					inventory.getSkuDetails("wolfram_alpha") + " \n " +
					inventory.getSkuDetails("3drobot"));

			// Do we have the premium upgrade?
			Purchase noadvItem = inventory.getPurchase("adsfree");
			Purchase wolframAlphaItem = inventory.getPurchase("wolfram_alpha");
			Purchase robotItem = inventory.getPurchase("3drobot");

			logDebug("Ads:" + noadvItem + " Wolfram" + wolframAlphaItem + " Robot" + robotItem);


			if (noadvItem != null && verifyDeveloperPayload(noadvItem)) {
				Log.v("Voice Answer", "We have item.");
				preferenceManager.setAddRemoved();
				inapp_noads_button.setVisibility(View.GONE);
				advtlayout.setVisibility(View.GONE);
				isno_adv_purchased = true;
			}

			if (wolframAlphaItem != null && verifyDeveloperPayload(wolframAlphaItem)) {
				Log.v("Voice Answer", "We have item.");
				preferenceManager.setWolframAlphaPurchased();
				iswolfram_apha_purchased = true;
				inapp_wolfram_button.setVisibility(View.GONE);

			}

			if (robotItem != null && verifyDeveloperPayload(robotItem)) {
				Log.v("Voice Answer", "We have item.");
				preferenceManager.setRobotPurchased();
				isrobot_purchased = true;

				// Once the robot is owned, the general purchase button stays visible until
				// ads-free and Wolfram Alpha are also recorded as purchased.
				if(preferenceManager.isAddRemoved() && preferenceManager.isWolframAlphaPurchased()){
					inapp_purchase_button.setVisibility(View.INVISIBLE);
				}else{
					inapp_purchase_button.setVisibility(View.VISIBLE);
				}
				// Remove "Buy Robot" button once purchased
				try {
					((RelativeLayout) robotView.getParent()).removeViewAt(1);
				} catch (Exception e) {

				}

			}



			setWaitScreen(false);
		}
	};



	// Listener that's called when we finish querying the items and subscriptions we own
	IabHelper.QueryInventoryFinishedListener mGotSkuInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		@Override
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			Log.d("Voice Answer", "Query inventory finished.");
			if (result.isFailure()) {
				return;
			}
			logDebug("Query inventory was successful.");

			if (inventory != null) {
				if (inventory.getSkuDetails("adsfree") != null && inventory.getSkuDetails("adsfree").getSku().equals("adsfree")) {
					robot_textView_description.setText(inventory.getSkuDetails("adsfree").getDescription());
					sku_price.setText(getApplicationContext().getResources().getString(R.string.buy_text) + " " + inventory.getSkuDetails("adsfree").getPrice());
				} else if (inventory.getSkuDetails("wolfram_alpha") != null && inventory.getSkuDetails("wolfram_alpha").getSku().equals("wolfram_alpha")) {
					robot_textView_description.setText(inventory.getSkuDetails("wolfram_alpha").getDescription());
					sku_price.setText(getApplicationContext().getResources().getString(R.string.buy_text) + " " + inventory.getSkuDetails("wolfram_alpha").getPrice());
				} else if (inventory.getSkuDetails("3drobot") != null && inventory.getSkuDetails("3drobot").getSku().equals("3drobot")) {
					robot_textView_description.setText(inventory.getSkuDetails("3drobot").getDescription());
					sku_price.setText(getApplicationContext().getResources().getString(R.string.buy_text) + " " + inventory.getSkuDetails("3drobot").getPrice());
				}
			}
			// The progress bar is hidden only on success; a failed query returns before reaching
			// this line.
			loadingProgress.setVisibility(View.INVISIBLE);
		}
	};

	/**
	 * Applies a finished purchase. On failure with response 7, the item is unlocked from tempSku,
	 * so tempSku must hold the requested SKU before the purchase flow starts. A successful
	 * purchase is unlocked from purchase.getSku().
	 */
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		@Override
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {


			if (result.isFailure()) {
				// 7: the item is already owned
				if(result.getResponse() == 7) {
					Log.d("Voice Answer", "onIabPurchaseFinished: IabHelper.BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED");
					if(tempSku.equals("wolfram_alpha")){
						activateWolfarmPurchase();
					}
					if(tempSku.equals("adsfree")){
						activateAdsPurchase();
					}
					if(tempSku.equals("3drobot")){
						activateRobotPurchase();
					}
				}

				setWaitScreen(false);
				return;
			}
			// A purchase whose payload is rejected unlocks nothing and only clears the wait
			// screen.
			if (!verifyDeveloperPayload(purchase)) {
				setWaitScreen(false);
				return;
			}

			if (purchase != null) {
				logDebug("Purchase finished. result success . Response : " + result.getResponse());
				logDebug("Purchase finished. result success . SKU : " + purchase.getSku());

				if (purchase.getSku().equals("wolfram_alpha")) {
					robotView.setVisibility(View.VISIBLE);
					robotViewDetails.setVisibility(View.INVISIBLE);
					activateWolfarmPurchase();
				}
				if (purchase.getSku().equals("adsfree")) {
					robotView.setVisibility(View.VISIBLE);
					robotViewDetails.setVisibility(View.INVISIBLE);
					activateAdsPurchase();
				}
				// Unlike the other two SKUs, the robot purchase does not make robotView visible
				// again.
				if (purchase.getSku().equals("3drobot")) {
					robotViewDetails.setVisibility(View.INVISIBLE);
					activateRobotPurchase();
				}
			}
		}
	};


	OnPurchasedListener amazonPurchaseListener = new OnPurchasedListener() {

		// A null SKU is ignored. SKUs outside the three handled cases fall through with no effect.
		public void onUpdate(MySku sku, boolean purchased, boolean available) {
			if (sku == null) {
				return;
			}
			switch (sku) {
				case ROBOT_3D:
					setRobot3DAvailbility(purchased, available);
					break;
				case WOLFRAM_ALPHA:
					setWolframAlphaAvailbility(purchased, available);
					break;
				case ADS_FREE:
					setAdsFreeAvailbility(purchased, available);
					break;
			}

		}

	};


	private MediaPlayer.OnCompletionListener introductionAudioCompleteListener = new MediaPlayer.OnCompletionListener() {

		// Each completed intro clip triggers introAudioProcess, which drives the next step of the
		// intro sequence. introAnimPos is only logged here.
		public void onCompletion(MediaPlayer mediaplayer) {
			 Log.e("Mediaplayer Oncomplete:",""+introAnimPos);
			 introAudioProcess();
		}
	};

	// Dispatches results and follow-up actions by message code
	public Handler messageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 200: 
				// Replaces the whole AlphaList, so any earlier pending action state is discarded.
				AL= (AlphaList) msg.obj;
				showResult();
				messageHandler.sendEmptyMessage(1);
				break;
			// Turns a plain text reply into a single-entry result. Speech data is fetched off the
			// UI thread, then message 10 displays it. AL.alphaDataList must still hold this entry
			// when the thread reads index 0.
			case 8: 
				String stringResponse = (String)msg.obj;
				AL.voiceactionflag = false;
				AL.contactdetlist.clear();
				AL.alphaDataList.clear();
				AlphaData alphaData = new AlphaData();
				alphaData.imgLinkArrayList= null;
				alphaData.podTitle = stringResponse;
				alphaData.plainText = null;
				AL.alphaDataList.add(alphaData);
				speechinput = stringResponse;
				new Thread() {
	            	 public void run() {
	                   Utils utils = new Utils();
										voi=utils.getvoiceData(AL.alphaDataList.get(0).podTitle,"en",voiceType);
										ttsTextInput = AL.alphaDataList.get(0).podTitle;
										AL.language="en";
										messageHandler.sendEmptyMessage(10);
										return;
	                  }
	              }.start();
				break;
			// Sets an alarm and speaks the returned text. Case 7 sets an alarm the same way but
			// builds no reply and plays nothing.
			case 6: 
				ReminderData rd2 = (ReminderData) msg.obj;
				stringResponse= null;
				stringResponse = utl.setAlarm(mContext, rd2);
				AL.voiceactionflag = false;
				AL.alphaDataList.clear();
				alphaData = new AlphaData();
				alphaData.imgLinkArrayList= null;
				alphaData.podTitle = stringResponse;
				alphaData.plainText = null;
				AL.alphaDataList.add(alphaData);
				speechinput = stringResponse;
				new Thread() {
	            	 public void run() {
	                   Utils utils = new Utils();
										voi=utils.getvoiceData(AL.alphaDataList.get(0).podTitle,"en",voiceType);
										ttsTextInput = AL.alphaDataList.get(0).podTitle;
										AL.language="en";
										messageHandler.sendEmptyMessage(10);
										return;
	                  }
	              }.start();
				break;
			case 7: 
				rd2 = (ReminderData) msg.obj;
				stringResponse= utl.setAlarm(mContext, rd2);
				
				break;
			case 5: 
				rd2 = (ReminderData) msg.obj;
				stringResponse= utl.setReminder(mContext, rd2);
				AL.voiceactionflag = false;
				AL.alphaDataList.clear();
				alphaData = new AlphaData();
				alphaData.imgLinkArrayList= null;
				alphaData.podTitle = stringResponse;
				alphaData.plainText = null;
				AL.alphaDataList.add(alphaData);
				speechinput = stringResponse;
				new Thread() {
	            	 public void run() {
	                   Utils utils = new Utils();
										voi=utils.getvoiceData(AL.alphaDataList.get(0).podTitle,"en",voiceType);
										ttsTextInput = AL.alphaDataList.get(0).podTitle;
										AL.language="en";
										messageHandler.sendEmptyMessage(10);
										return;
	                  }
	              }.start();
				break;
			// Handles the user's next input while an action is pending, branching on
			// AL.actionType. Any exception in this block is only printed, and the message is
			// dropped.
			case 3:
				try {
					ContactDetail contactDetail = new ContactDetail();
					sl = new StringList();
					Map<String, String> map = sl.translatorList();
						// Saying exactly "cancel" or "quit" (trimmed, case-insensitive) aborts
						// action types 10, 1, 2, 3 and 4 and resets the type to 0.
						if(((AL.actionType == 10) | (AL.actionType == 1) | (AL.actionType == 2) | (AL.actionType == 3) | (AL.actionType == 4))
								&& dataInput.toLowerCase().trim().matches("cancel|quit")){
							AL.alphaDataList.clear();
							AL.contactdetlist.clear();
							AL.actionType=0;
							AL.actionData = "";
							AlphaData alphaData1 = new AlphaData();
							alphaData1.imgLinkArrayList= null;
							alphaData1.podTitle = "Action cancelled.";
							alphaData1.plainText = null;
							AL.alphaDataList.add(alphaData1);
							AL.question= dataInput;
							AL.textSummary = "Action cancelled.";
						    AL.textFull = "Action cancelled.";
						    AL.status = "false";
						    AL.voiceactionflag = false;
						    actionListFlag = false;
						}else if(AL.actionType == 10){
							if(AL.actionData.equals("") && languageCode.equals("")){
								AL.blockShowresult = false;
								if(map.containsKey(dataInput)){
									languageCode = map.get(dataInput);
									AL.question=dataInput;
									AL.contactdetlist.clear();
								    AL.alphaDataList.clear();
									contactDetail.name="Enter the text you want to translate.";
									AL.contactdetlist.add(contactDetail);
									AL.textFull=contactDetail.name;
									AL.textSummary=contactDetail.name;
									AL.language="en";
									AL.translateLanguageStatus=false;
								}else{
									AL = sc.randomData(dataInput);
									AL.actionData = "";
									AL.actionType=0;
									AL.language="en";
									AL.language="en";
									languageCode = "";
									
								}
							}else{
								if(languageCode.length()>0 && AL.actionData.equals("")){
									AL.actionData = dataInput;
								}else if(languageCode.length()<=0  && !AL.actionData.equals("")){
									if(map.containsKey(dataInput)){
										languageCode = map.get(dataInput);
										AL.language=languageCode;
									}else{
										AL = sc.randomData(dataInput);
										AL.actionData = "";
										AL.actionType=0;
										AL.language="en";
										AL.language="en";
										languageCode = "";
									}
								}else{
									
									AL = sc.randomData(dataInput);
									AL.actionData = "";
									AL.actionType=0;
									AL.language="en";
									AL.language="en";
									languageCode = "";
								}
								
								// Translation runs on a worker thread. This case returns here, so
								// the shared speech step below is skipped. A null translation
								// falls back to random data. Both actionData and languageCode are
								// cleared afterwards, so the next request starts over.
								if(!languageCode.equals("")){
									new Thread() {
									public void run() {
										AL.contactdetlist.clear();
										AL.alphaDataList.clear();
										AlphaData alphaData = new AlphaData();
										alphaData.imgLinkArrayList= null;
										alphaData.podTitle= null;
										try {
											alphaData.podTitle = sc.getTranslateResponse(AL.actionData, "en", languageCode);
										} catch (Exception e) {
											e.printStackTrace();
										}
										alphaData.plainText = null;
										AL.alphaDataList.add(alphaData);
										AL.textFull = alphaData.podTitle;
									    AL.textSummary = alphaData.podTitle;
									    AL.translateLanguageStatus=true;
									    AL.status = "false";
									    AL.yelpStatus = false;
									    AL.language=languageCode;
									    AL.question=dataInput;
									    AL.voiceactionflag = false;
									    if(alphaData.podTitle == null){
									    	AL = sc.randomData(dataInput);
											AL.actionData = "";
											AL.actionType=0;
											AL.language="en";
										}else{
											speechinput = AL.textSummary;
											// Hindi output needs the bundled MANGAL.TTF typeface.
											// The other branch sets the default typeface directly
											// from this worker thread.
											if(languageCode == "hi"){
												   runOnUiThread(new Runnable() {
													
														   public void run() {
														    	Typeface face = Typeface.createFromAsset(getAssets(), "MANGAL.TTF");
														    	roboTextView.setTypeface(face);
														   }
												});
											}else{
												roboTextView.setTypeface(Typeface.DEFAULT);
											}
										}
									    AL.actionData = "";
										languageCode = "";
										Utils utils = new Utils();
										speechinput = AL.textSummary;
										voi=utils.getvoiceData(AL.textSummary,AL.language,voiceType);
										ttsTextInput = AL.textSummary;
									    messageHandler.sendEmptyMessage(10);
									}
								}.start();
								return;
								}
							}
						}else if(AL.actionType == 1){
							AL.question=dataInput;
							AL.actionData = " ";
							AL.contactdetlist.clear();
							new ActionProviderFactory(Voiceanswer.this).actionsProvider(AL.actionType,dataInput,AL);
							// No matching contact produces a random reply. Exactly one match sets
							// blockShowresult, so the shared speech step below is skipped.
							if(AL.contactdetlist.size() <=0){
								AL.alphaDataList.clear();
								AlphaData alphaData1 = new AlphaData();
								alphaData1.imgLinkArrayList= null;
								ObjectConstructor oc = new ObjectConstructor();
								alphaData1.podTitle = oc.RandomData();
								alphaData1.plainText = null;
								AL.alphaDataList.add(alphaData1);
								AL.voiceactionflag = false;
								AL.contactdetlist.clear();
								AL.contactFlag = false;
								AL.textSummary = alphaData1.podTitle;

							}else if(AL.contactdetlist.size() == 1){
								 AL.blockShowresult = true;
							}
						}else if(AL.actionType == 9){
							AL.question=dataInput;
							AL.actionData = " ";
							AL.contactdetlist.clear();
							new ActionProviderFactory(Voiceanswer.this).actionsProvider(AL.actionType,dataInput,AL);
						}else if((AL.actionType == 8) |(AL.actionType == 7)){
							AL.question=dataInput;
							AL.actionData = " ";
							new ActionProviderFactory(Voiceanswer.this).actionsProvider(AL.actionType,dataInput,AL);
			            			 AL.alphaDataList.clear();
			            			 AlphaData alphaData1 = new AlphaData();
										alphaData1.imgLinkArrayList= null;
										
										AL.blockShowresult = true;
										if(AL.contactdetlist.size()>0){
											alphaData1.podTitle = AL.contactdetlist.get(0).name;
										}else{
											ObjectConstructor oc = new ObjectConstructor();
											alphaData1.podTitle = oc.RandomData();
										}
										alphaData1.plainText = null;
										AL.alphaDataList.add(alphaData1);
										AL.question=dataInput;
										AL.textSummary = alphaData1.podTitle;
										AL.voiceactionflag = false;
										AL.contactdetlist.clear();
							
						}else  if((AL.actionType == 2) | (AL.actionType == 3)){
							// While contactFlag is false, the input selects a contact. Once it is
							// set and actionData is blank, the input is the message body sent
							// through ActionsServiceDataProvider, and a fixed "Message sent."
							// reply is shown.
							if(!AL.contactFlag){
								AL.contactdetlist.clear();
								APF = new ActionProviderFactory(Voiceanswer.this);
								APF.actionsProvider(AL.actionType,dataInput,AL);
								AL.question=dataInput;
								if(AL.actionData.length() >0 && AL.contactdetlist.size() == 1){
									AL.blockShowresult = true;
								}else{
									if(AL.contactdetlist.size() <=0){
										AL.alphaDataList.clear();
										AlphaData alphaData1 = new AlphaData();
										alphaData1.imgLinkArrayList= null;
										ObjectConstructor oc = new ObjectConstructor();
										AL.blockShowresult =false;
										alphaData1.podTitle = oc.RandomData();
										alphaData1.plainText = null;
										AL.alphaDataList.add(alphaData1);
										AL.voiceactionflag = false;
										AL.contactdetlist.clear();
										AL.contactFlag = false;
										AL.textSummary = alphaData1.podTitle;
									}else if(AL.contactdetlist.size() == 1){
										AL.blockShowresult = true;
										actionListData(0,AL.question);
									}
								}	
							}else if(AL.actionData.trim().length() <=0 ){
									RequestData rd = new RequestData();
									rd.contact =  AL.contactNumber;
									rd.data= dataInput;
									rd.alphaList = AL;
									new ActionsServiceDataProvider(Voiceanswer.this).setActions(rd,AL.actionType,AL);
									AL.blockShowresult = true;
										if(AL.actionType != 0 ){
										AL.alphaDataList.clear();
										AL.contactdetlist.clear();
										AlphaData alphaData1 = new AlphaData();
										alphaData1.imgLinkArrayList= null;
										alphaData1.podTitle = "Message sent.";
										alphaData1.plainText = null;
										AL.alphaDataList.add(alphaData1);
										AL.question=dataInput;
										AL.textSummary = "";
									    AL.textFull = "";
									    AL.status = "false";
									    AL.voiceactionflag = false;
										}
							}
						}else if(AL.actionType == 4){
							// Action type 4 needs storage read access. Without it, the code only
							// requests permission with code 106, and the input is not processed.
							if (ContextCompat.checkSelfPermission(Voiceanswer.this,
						            Manifest.permission.READ_EXTERNAL_STORAGE)
						            != PackageManager.PERMISSION_GRANTED) {
								ActivityCompat.requestPermissions(Voiceanswer.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 106);
						    } else {
						    	APF = new ActionProviderFactory(Voiceanswer.this);
								APF.actionsProvider(AL.actionType,dataInput,AL);
								AL.question=dataInput;
								if(AL.contactdetlist.size() <=0){
									AL.voiceactionflag = false;
									AL = sc.randomData(dataInput);
									AL.actionData = "";
									AL.actionType=0;
									AL.language="en";
									AL.language="en";
								}
						    }
						}else if(AL.actionType == 6 ){
							APF = new ActionProviderFactory(Voiceanswer.this);
							APF.actionsProvider(AL.actionType,dataInput,AL);
							AL.question=dataInput;
							
						}else{
							AL = sc.randomData(dataInput);
							AL.actionData = "message handler";
							AL.actionType=0;
							AL.language="en";
							
						}
						// Types 6 and 9 produce their own output. For the other types, speech is
						// generated unless blockShowresult was set. blockShowresult is reset here,
						// so it only ever suppresses one reply.
						if(AL.actionType != 6 && AL.actionType != 9){
							if(!AL.blockShowresult){
								 new Thread() {
				            	 public void run() {
				                   Utils utils = new Utils();
															speechinput = AL.textSummary;
															voi=utils.getvoiceData(AL.textSummary,"en",voiceType);
															ttsTextInput = AL.textSummary;
															AL.language="en";
										  messageHandler.sendEmptyMessage(10);
															return;
				                  }
				              }.start();
								
							}else{
								AL.blockShowresult  = false;
							}
						}
				}catch(Exception e){
					e.printStackTrace();
				}
				break;
			case 0: 
				if(AL.actionType == 10 && AL.language.equals("hi")){

					Typeface face = Typeface.createFromAsset(getAssets(), "MANGAL.TTF");
					roboTextView.setTypeface(face);
				}else{
					roboTextView.setTypeface(Typeface.DEFAULT);
				}
				
				// For types 7 and 8, a non-empty actionData means the result was already handled,
				// so nothing is shown and the progress bar is left visible.
				if((AL.actionType == 8) | (AL.actionType == 7)){
					if(AL.actionData.length() >0){
						break;
					}	
				}
				// A single matched contact with an email (type 3) or a phone number (type 2) goes
				// straight to actionListData instead of showing a list.
				if((AL.actionType ==3) && (AL.actionData.equals("")) && (AL.contactdetlist.size() == 1)){
					if((AL.contactdetlist.get(0).emailList.size() >0)){
						actionListData(0,AL.question);
						break;
					} 
				}else if(((AL.actionType ==2) && (AL.actionData.equals("")) && (AL.contactdetlist.size() == 1))
						&& (AL.contactdetlist.get(0).phoneNumbers.size() >0)){
					actionListData(0,AL.question);
					break;
				}
				// For types 5, 6 and 11, a result is shown only for type 6 with empty actionData.
				if((AL.actionType == 5)| (AL.actionType == 6) | (AL.actionType == 11)){
					if(AL.actionData != null && ((AL.actionType == 6) && ((AL.actionData.equals(""))))){
						showResult();
						messageHandler.sendEmptyMessage(1);
					}
				}else{
					
					if(AL.voiceactionflag | AL.contactFlag){
						// A type 3 action with one contact and contactFlag set clears the flag and
						// stops here, without showing a result.
						if(AL.contactFlag && (AL.actionType == 3) && (AL.contactdetlist.size() == 1)){
							AL.contactFlag = false;
							break;
						}
						if(AL.actionType != 0 ){
							showResult();
							messageHandler.sendEmptyMessage(1);
						}	
					}else{
						showResult();
						messageHandler.sendEmptyMessage(1);
					}
				}
			     
				loadingProgress.setVisibility(View.INVISIBLE);
				
				break;
			case 1: 
				loadingProgress.setVisibility(View.INVISIBLE);

				scrollToCurrentQuestion();
				// A speechtype of 0 means no voice playback. Only in that mode is the Yelp view
				// flipped back to page 0 and the robot animations stopped.
				if(speechtype != 0 ){				
					voicePlay(voi);
				}
				if(AL.yelpStatus && speechtype == 0){
					currentPage = viewSwitcher.getDisplayedChild();
					if(currentPage == 0	){
						Animation anim;
						anim = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.flipoutnext);
						viewSwitcher.setInAnimation(AnimationUtils.loadAnimation(getApplicationContext(),R.anim.flipinnext));
						viewSwitcher.setOutAnimation(anim);

						anim.setAnimationListener(new Animation.AnimationListener() {
							@Override
							public void onAnimationStart(Animation animation) {
							}

							@Override
							public void onAnimationRepeat(Animation animation) {
							}

							@Override
							public void onAnimationEnd(Animation animation) {
								scrollToCurrentQuestion();
							}
						});

						viewSwitcher.showPrevious();
					}
				}
				if(speechtype == 0){
					stopRobotAnimations();
				}
				isThinking=false;
				break;
		case 2: 
			loadingProgress.setVisibility(View.INVISIBLE);
			break;
		case 4: 
			String stringResponse7 = (String)msg.obj;
			// A null, empty or "false" response, or one containing "error", is reported as a
			// failed Facebook post.
			if((stringResponse7 == null) || (stringResponse7.equals("")) || (stringResponse7.equals("false")) || stringResponse7.contains("error")){
				AL.voiceactionflag = false;
				AL.alphaDataList.clear();
				AlphaData alphaData1 = new AlphaData();
				alphaData1.imgLinkArrayList= null;
				alphaData1.podTitle = "Failed to post to your Facebook wall.";
				alphaData1.plainText = null;
				AL.alphaDataList.add(alphaData1);
				speechinput = alphaData1.podTitle;
				showResult();
				messageHandler.sendEmptyMessage(1);
			}else{
				AL.voiceactionflag = false;
				AL.alphaDataList.clear();
				AlphaData alphaData1 = new AlphaData();
				alphaData1.imgLinkArrayList= null;
				alphaData1.podTitle = "Message posted to your Facebook wall.";
				alphaData1.plainText = null;
				AL.alphaDataList.add(alphaData1);
				speechinput = alphaData1.podTitle;
				showResult();
				messageHandler.sendEmptyMessage(1);
			}
			break;
		case 9: 
			 // Replays the last prepared speech data. This does nothing if voi is null or voice
			 // output is off.
			 if(voi != null && speechtype != 0 ){				
				 voicePlay(voi);
			 }
			break;
		case 10: 
			showResult();
			messageHandler.sendEmptyMessage(1);
			break;
		case 11: 
			// arg1 carries the intro animation number but is not used here.
			voi = (byte[]) msg.obj;
			int introAnimationNo = msg.arg1;
				 voicePlayIntro(voi);
			break;
		case 13:
			String data = (String) msg.obj;
			LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			Log.d("Voice Answer", "run: inside Switch");
			boolean gps_enabled = false;
			boolean network_enabled = false;

			try {
				gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
			} catch (Exception ex) {
			}

			try {
				network_enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			} catch (Exception ex) {
			}

			// Location is requested only when both the GPS and network providers are enabled. If
			// either is off, the dialog is shown instead. Exceptions from the provider checks are
			// treated as disabled.
			if(gps_enabled && network_enabled) {
				MyLocation myLocation = new MyLocation();
				myLocation.getLocation(Voiceanswer.this, locationResult);
			}else{
				Log.d("Voice Answer", "handleMessage:location services are off ");

				showLocationDialog( );
			}
			break;
		// Sets contactFlag so the next input in case 3 is taken as the message body. The speech
		// thread here does not post message 10, so the reply is neither shown nor played by this
		// case.
		case 14:
			String actionResponseData = (String)msg.obj;
			AL.voiceactionflag = false;
		    AL.contactFlag = true;
			AL.contactdetlist.clear();
			AL.alphaDataList.clear();
			AlphaData alphaData2 = new AlphaData();
			alphaData2.imgLinkArrayList = null;
			alphaData2.podTitle = actionResponseData;
			alphaData2.plainText = null;
			AL.alphaDataList.add(alphaData2);
			speechinput = actionResponseData;

			new Thread() {
            	 public void run() {
                   Utils utils = new Utils();
									voi=utils.getvoiceData(AL.alphaDataList.get(0).podTitle,"en",voiceType);
									ttsTextInput = AL.alphaDataList.get(0).podTitle;
									AL.language="en";
                  }
              }.start();
		    break;
			default:
				break;
			}
		}
	};



}
