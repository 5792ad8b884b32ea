/*
 * Runs the main screen of a voice question-and-answer app. A query comes from the platform
 * SpeechRecognizer, from a custom recorder whose audio is uploaded for transcription, or from the
 * text field. CheckData processes it on a worker thread through ServiceConnector and Utils, and
 * the result comes back as an AlphaList that showResult renders into table rows while synthesized
 * audio plays and animation commands go to the Unity robot view. Worker threads report to the UI
 * thread through messageHandler, whose numeric message codes chain rendering, playback and
 * multi-turn actions such as call, text, mail, music and translation. The fields of AL carry those
 * actions across turns. Purchases of three SKUs, through IabHelper or the Amazon
 * PurchasingService, toggle ads and the robot views and persist flags through PreferenceManager.
 */
package com.proxy.voiceanswerfree;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.location.Location;
import android.media.MediaPlayer;
import android.os.Handler;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ViewSwitcher;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdView;
import com.proxy.actions.ActionProviderFactory;
import com.proxy.amazon_inapp.SampleIapManager;
import com.proxy.businessobject.ServiceConnector;
import com.proxy.flacEncoder.FLAC_FileEncoder;
import com.proxy.flacEncoder.Soundrecorder;
import com.proxy.inapp.IabHelper;
import com.proxy.persistence.PreferenceManager;
import com.proxy.utils.AlphaData;
import com.proxy.utils.AlphaList;
import com.proxy.utils.ImageLoader;
import com.proxy.utils.MyLocation;
import com.proxy.utils.StringList;
import com.proxy.utils.Utils;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;
import com.unity3d.player.UnityPlayer;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import org.apache.http.util.ByteArrayBuffer;
import twitter4j.Twitter;
import twitter4j.auth.AccessToken;
import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.os.Message;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import com.proxy.actions.ActionsServiceDataProvider;
import com.proxy.actions.ContactDetail;
import com.proxy.actions.RequestData;
import com.proxy.amazon_inapp.MySku;
import com.proxy.businessobject.ObjectConstructor;
import com.proxy.inapp.IabResult;
import com.proxy.inapp.Inventory;
import com.proxy.inapp.Purchase;
import com.proxy.utils.ReminderData;
import java.util.Map;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.webkit.CookieManager;
import com.facebook.android.SessionStore;
import com.google.android.gms.ads.AdListener;
import com.proxy.actions.MusicPlayer;
import com.proxy.businessobject.CheckQuery;
import android.net.Uri;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.appcompat.view.ContextThemeWrapper;
import com.amazon.device.iap.PurchasingService;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.proxy.amazon_inapp.SamplePurchasingListener;
import com.proxy.utils.PermissionUtils;
import java.util.HashSet;
import java.util.Set;
import android.speech.RecognizerIntent;
import android.widget.Toast;
import com.amazon.device.iap.model.RequestId;
import android.graphics.Color;
import android.view.Gravity;
import com.proxy.businessobject.ImageData;
import com.proxy.utils.AlphaImageLoader;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import com.proxy.utils.ContextAnalyzer;
import java.io.FileNotFoundException;
import android.app.NotificationManager;
import android.content.res.Configuration;
import com.proxy.TwitterPost.TwitterMessagePost;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Locale;
import org.json.JSONException;
import org.json.JSONObject;
import android.telephony.TelephonyManager;
import android.view.Display;
import java.util.Random;
import android.os.StatFs;
import com.proxy.flacEncoder.StopRecordingListener;
import com.sbstrm.appirater.Appirater;
import android.os.AsyncTask;
import android.speech.RecognitionListener;
import com.google.android.gms.ads.AdSize;
import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import org.json.JSONArray;

/**
 * Main Voice Answer activity. Holds its constants and state: views, media,
 * speech, purchase and location handles, and preference values.
 */
public class Voiceanswer extends Activity implements View.OnClickListener, ProxyPlayer.onLoadCompleteListener,
        TextToSpeech.OnInitListener, TextToSpeech.OnUtteranceCompletedListener {


    public ProgressDialog progressDialog;
    private static final String TAG = "Voice Answer";

    private static final int MY_PERMISSIONS_REQUEST_READ_PHONE_STATE = 101;
    /**
     * Request code that has its own case in onRequestPermissionsResult. A denial under this code
     * leads to the custom permission dialog, whether or not the system would show a rationale.
     */
    private static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 102;
    private static final int MY_PERMISSIONS_REQUEST_OTHER_PERMISSIONS = 103;
    private static final int MY_PERMISSIONS_REQUEST_LOCATION_PERMISSIONS = 104;
    private static final int MY_PERMISSIONS_REQUEST_SEND_SMS = 105;

    private EditText edittext;
    private Button micbutton;
    private Button keyboardButton;
    private Button settingsButton;
    private String permission = "";
    private Twitter mTwitter;
    /**
     * Speech mode read from the "speechtypesettings" preference, default 1. CheckData treats 0 as
     * no spoken answer, 1 as speaking the summary and 2 as speaking the full text. Message 1 plays
     * audio only when this is non-zero.
     */
    private int speechtype;
    private int requestCode;
    /**
     * Two-slot buffer that getLocationOnScreen fills in scrollToCurrentQuestion; slot 0 receives x
     * and slot 1 receives y of the last row measured.
     */
    private int[] lastlocation;
	/**
	 * 
	 * Swipe detector used for left and right swipe navigation
	 */
    private GestureDetector swipeDetector;
    private AdLoader adLoader;
    /**
     * Forwards every touch it receives to swipeDetector. onCreate attaches it to robotView, the
     * main view, the scroll view and the main layout, so a horizontal fling on any of them can
     * flip the view switcher.
     */
    private View.OnTouchListener SwipeListener;
    private MediaPlayer mMediaPlayer;
    /**
     * The Unity view that becomes the activity's content; onCreate also stores it in mUnityPlayer,
     * which forwards key-up, touch and generic motion events to it.
     */
    private UnityPlayer proxyPlayer;
    /**
     * Secondary player, separate from mp. It plays intro.mp3 during the splash and the random
     * clips from mp3Play. voicePlay resets it, and mp3Play releases it before it creates a new
     * one.
     */
    public MediaPlayer player;
    private String introSound;
    private AdView googleAdview;
    /**
     * intro_timer repeats the idle animation every 12 seconds while isidle is true, and onDestroy
     * cancels it. inapp_anim_timer cycles the demo animations shown before the robot is bought.
     */
    public Timer intro_timer,  inapp_anim_timer;
    public TimerTask intro_ref, inapp_anim_ref;
    public ImageLoader imageLoader;
    private Soundrecorder soundrecorder;
    private TemplateView templateView;
    /**
     * Voice selector passed to every Utils.getvoiceData call, read from the "voicetype"
     * preference.
     */
    public  int voiceType;
    View inapp_wolfram_button;
    View inapp_noads_button;
    View inapp_purchase_button;
    public TextView sku_price;
    private View robotView;
    private View robotViewDetails;
    private  Shimmer sku;
    private  Shimmer shimmer;
    ShimmerTextView shimmerTextView;
    private View view;
    /**
     * Upper limit on the number of answer tables kept in MainLayout, from the "historycount"
     * preference with a default of 6. scrollToCurrentQuestion and the settings result in
     * onActivityResult remove the oldest tables above it.
     */
    private int historycount;
    SharedPreferences location;
    /**
     * Points at the same list as AL.alphaDataList while showResult runs, so the pod loop can read
     * images, distances and addresses by the same index.
     */
    List<AlphaData> storedData;
    StringList sl;
    String phoneId;
    public Utils utl;
    public ServiceConnector sc;

    /**
     * Scroll target in pixels that scrollToCurrentQuestion recomputes on each call as the summed
     * height of every answer table except the newest.
     */
    private int scrollheight;
    LayoutInflater inflater;
    private ViewSwitcher viewSwitcher;
    /**
     * TTS parameters with utterance id "done". ttsPlay passes this map, so onUtteranceCompleted
     * can tell its utterances apart; ttsPlayIntro passes null, so its speech is not reported.
     */
    public HashMap<String, String> ttsHash;
    public static MyLocation.LocationResult tempResult;

    public TextView roboTextView;

    public TableLayout MainLayout;
    /**
     * Table that showResult creates for the current answer. setText appends rows to it, so setText
     * is valid only after showResult has created the table, and the rows land in whichever table
     * was created last.
     */
    public TableLayout itemTable;
    public TableRow tab_row;
    public TableRow row;
    TableRow row1;
    RelativeLayout rlv_btm_btn;
    public TextView back_button;
    public RelativeLayout msg_rlv;
    public ScrollView data_scroll;
    RelativeLayout advtlayout;
    /**
     * Created in onCreate on the UI thread. The activate and deActivate methods post their view
     * changes to it, so those changes run on the UI thread whichever thread calls them.
     */
    private Handler guiThreadHandler;
    /**
     * Stays null in Amazon builds. Its users test for null and for
     * SpeechRecognizer.isRecognitionAvailable and otherwise fall back to the custom recorder in
     * customisedSpeechRecognizer.
     */
    public SpeechRecognizer sr;
    public Thread thread;

    public InputMethodManager imm;

    public TextView robot_textView_description;
    public int displayWidth;
    private PreferenceManager preferenceManager;
    /**
     * Request code 8. onActivityResult takes the first entry of EXTRA_RESULTS for it as the query.
     */
    public static int VOICE_RECOGNITION_REQUEST_CODE = 8;
    AlertDialog.Builder alertDialogBuilder;
    /**
     * Used by checkPermission for the first-launch batch request. onRequestPermissionsResult has
     * no case for it, so those results go to the default branch and on to super.
     */
    private final static int INITIAL_PERMISSIONS = 100;
    public int lastindex;
    /**
     * Lowercased, trimmed query that CheckData's worker thread stores just before it sends message
     * 3. Case 3 of messageHandler reads it as the user's reply in a multi-step action.
     */
    String dataInput;

    String oauthVerifier;

    ActionProviderFactory APF;

    public ProgressBar loadingProgress;
    private RelativeLayout rootView;

    SharedPreferences settings;
    SharedPreferences.Editor prefsEditor;

    SharedPreferences voiceTemp;
    SharedPreferences.Editor voiceEditor;

    public static final String SHARED_PREF_NAME = "voiceanswer_settings";

    public ArrayList<Boolean> alarmArray;

    public Context mContext;
    protected UnityPlayer mUnityPlayer;


    WindowManager mWinMgr;


    /**
     * Request code 106 for runtime permission requests and for the settings screens opened from
     * the dialogs. When a settings screen returns, the final else of onActivityResult reloads the
     * preferences.
     */
    public static final int OTHER_PERMISSIONS = 106;
    public AssetFileDescriptor afd;
    public CookieSyncManager cookieSyncMngr;

    private static final int purchase_requestCode = 848;


    ByteArrayBuffer baf;

    // The helper object
    IabHelper mHelper;

    /**
     * Holds the SKU that one of the three buy buttons selected. The sku_price click passes it to
     * launchPurchaseFlow, and a failure with response 7 uses it to pick the item to unlock.
     */
    public String tempSku="";
    // the Amazon manager
    private SampleIapManager sampleIapManager;

	/**
	 * Last fix delivered to locationResult, or null before any fix arrives.
	 */
	Location locationValue = null;

	private final int READ_PERMISSIONS = 1001;
	String[] permissions = new String[]{"android.permission.RECORD_AUDIO", "android.permission.READ_CONTACTS",
			"android.permission.ACCESS_COARSE_LOCATION", "android.permission.READ_EXTERNAL_STORAGE"};
	String[] external_storage_permission = new String[]{"android.permission.READ_EXTERNAL_STORAGE"};
	private boolean isResume = false;
	/**
	 * Mirrors the "isbot" preference. CheckData passes the preference value itself to
	 * sc.getResponse.
	 */
	private boolean isboton = true;

	/**
	 * Starts as an empty AlphaList and is replaced by handler case 200, by sc.getAlphaValue and by
	 * sc.randomData. Worker threads and the UI thread both read and write its fields, and code
	 * holding a reference to an earlier object keeps that object after a replacement.
	 */
	AlphaList AL = new AlphaList();

	double latitude = 0; //Live Latitude
	double longitude = 0; //Live Longitude

	/**
	 * Text to show and speak for the current answer. Its initial value is the four-letter string
	 * "null", not a null reference. showResult shows at most its first 88 characters in the robot
	 * caption.
	 */
	String speechinput = "null";

	InputStream is = null;

	/**
	 * Set in onPause and cleared in onResume. While it is true, voicePlay plays nothing and only
	 * stops the robot animations.
	 */
	boolean pause_state = false;

	public String yelpUrl = "http://www.yelp.com";


	/**
	 * Synthesized audio for the pending reply, written by worker threads and played on the UI
	 * thread. voicePlay and voicePlayIntro set it to null after use, so message 9 does not replay
	 * old audio.
	 */
	public byte[] voi = null;

	/**
	 * Player for reply audio. The completion listener set in onCreate ends the speaking animation
	 * and restores the default caption.
	 */
	public MediaPlayer mp = new MediaPlayer();

	/**
	 * Player for the intro narration. Its completion listener calls introAudioProcess, which moves
	 * the intro on to the next clip.
	 */
	public MediaPlayer mpIntro = new MediaPlayer();


	public boolean isAlarmInv = false;
	public boolean isReminderInv = false;
	public boolean smsDataStatus = false;
	private boolean actionListFlag = false;

	String languageCode = "";
	/**
	 * Set by actionListData for text (2) and mail (3) selections so that its closing step does not
	 * synthesize or render a reply.
	 */
	public boolean resultBlocked = false;

	public boolean enterKeyPressed = false;

	/**
	 * True while a recognizer or the custom recorder is capturing speech. Taps on the mic, on the
	 * main view and on the background read it to decide whether to start or stop listening.
	 */
	public boolean islistening = false;


	/**
	 * Index of the child that viewSwitcher shows, read before flips and swipes.
	 */
	public int currentPage = 0;


	/**
	 * True when no reply is being spoken. The 12-second timer sends the idle animation only while
	 * it is true.
	 */
	public boolean isidle = true;
	/**
	 * Set by showThinkingAnimation when a query starts and cleared when CheckData's worker
	 * finishes or message 1 arrives. The tap and keyboard paths ignore new input while it is true.
	 */
	public boolean isThinking = false;

	/**
	 * Text last handed to synthesis or TTS; ttsPlay and ttsPlayIntro speak it.
	 */
	public String ttsTextInput = "";

	/**
	 * Intro clip position: -1 before the intro starts, then 0 to 10. onPause decrements it and
	 * onResume calls introAudioProcess, which increments it again, so the interrupted clip plays
	 * again. For example, pausing during clip 4 stores 3 and resuming plays clip 4; pausing during
	 * clip 0 stores -1 and resuming skips the intro.
	 */
	public int introAnimPos = -1;

	/**
	 * Index of the next demo animation shown before the robot is bought. startAnimBeforeInapp
	 * wraps it back to 0 once it passes 4.
	 */
	public int inapp_anim_count = 0;

	public String requestId = "";

	AccessToken at = null;

	/**
	 * Callback given to MyLocation when handler message 13 finds a location provider enabled. It
	 * copies the fix into locationValue, latitude and longitude.
	 */
	public MyLocation.LocationResult locationResult = new MyLocation.LocationResult() {
		@Override
		public void gotLocation(Location location) {
			locationValue = location;
			Log.d("Voice Answer", "gotLocation: Inside location Result:Latitude" + location.getLatitude());
			if (locationValue != null) {
				Log.d("Voice Answer", "gotLocation: " + location + " latitude:" + location.getLatitude() + " longitude:" + location.getLongitude());
				latitude = location.getLatitude();
				longitude = location.getLongitude();

			} else {
				latitude = 0.0;
				longitude = 0.0;

			}
		}
	};

	/**
	 * Purchase flags that onCreate seeds from the settings booleans named after each SKU. The
	 * activate and deActivate methods and the inventory listener update them.
	 */
	public boolean isno_adv_purchased = false;
	public boolean iswolfram_apha_purchased = false;
	public boolean isrobot_purchased = false;

	/**
	 * Set by the FREE-build setup callbacks and by initializeHelper according to whether IabHelper
	 * setup succeeded.
	 */
	public boolean isInAppSupported=false;

	/**
	 * When true, onResume shows any stored push-notification dialog.
	 */
	boolean isFromBackground = false;

    // Swipe tracking
	private float initialX = 0.0F;
	private float initialY = 0.0F;
	private float deltaX = 0.0F;
	private float deltaY = 0.0F;


	//Check for Individural od store purchased items.
    // Listener that's called when we finish querying the items and subscriptions we own
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		// Runs after IabHelper setup succeeds and the owned items have been queried. Each owned
		// SKU records its preference flag, sets its field and hides its buy control; the three
		// checks are independent, so any combination of purchases applies.
		@Override
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			Log.d("Voice Answer", "Query inventory finished.");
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


			// verifyDeveloperPayload returns true for any purchase, so owning the item is enough
			// for this branch.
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

				// The general purchase button stays visible until both ad-free and the
				// wolfram_alpha SKU are also owned; if both are owned it becomes INVISIBLE.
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
    // Listener that's called when we finish querying the items available for purchase
	IabHelper.QueryInventoryFinishedListener mGotSkuInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		// Fills the purchase details panel after a buy button has queried a single SKU through
		// tempSku. The else-if chain shows the first of adsfree, wolfram_alpha and 3drobot found
		// in the inventory; the SKU is matched both by the lookup key and by getSku().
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
			// Hides the spinner that the buy button click showed; the early return above on a
			// failed query skips this line.
			loadingProgress.setVisibility(View.INVISIBLE);
		}
	};

	/**
	 * Applies a finished purchase. On failure with response 7, the item is unlocked from tempSku,
	 * so tempSku must hold the requested SKU before the purchase flow starts. A successful
	 * purchase is unlocked from purchase.getSku().
	 */
    // Callback for when a purchase is finished
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		// On success the SKU comes from purchase.getSku() and is unlocked. The robotView changes
		// differ per SKU: wolfram_alpha and adsfree return to the robot panel, while 3drobot only
		// closes the details view, because activateRobotPurchase hides robotView itself.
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
			// A failed payload check ends the flow with nothing unlocked.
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
				if (purchase.getSku().equals("3drobot")) {
					robotViewDetails.setVisibility(View.INVISIBLE);
					activateRobotPurchase();
				}
			}
		}
	};


    // Used by Amazon In-App Purchasing
	OnPurchasedListener amazonPurchaseListener = new OnPurchasedListener() {

		// Routes an Amazon per-SKU update to the matching setter and ignores a null SKU.
		public void onUpdate(MySku sku, boolean purchased, boolean available) {
			if (sku == null) {
				return;
			}
			// purchased and available are passed positionally as the setter's first and second
			// arguments.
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


	/**
	 * Called by mpIntro at the end of each intro clip, and called directly with null by
	 * onLoadComplete, onResume and the robot activate and deActivate methods to start or restart
	 * the intro. It ignores its argument, so null is accepted.
	 */
	private MediaPlayer.OnCompletionListener introductionAudioCompleteListener = new MediaPlayer.OnCompletionListener() {

		public void onCompletion(MediaPlayer mediaplayer) {
			 Log.e("Mediaplayer Oncomplete:",""+introAnimPos);
			 introAudioProcess();
		}
	};

	// Dispatches results and follow-up actions by message code
	public Handler messageHandler = new Handler() {

		// Created as a field initializer while the activity is constructed on the main thread, so
		// messages sent from worker threads run here on the UI thread. Codes: 200 render a
		// supplied AlphaList; 8, 6 and 5 wrap a string reply; 7 sets an alarm silently; 3
		// continues an action; 0 renders after CheckData; 1 scrolls and plays; 2 hides the
		// spinner; 4 reports a post; 9 plays voi; 10 renders; 11 plays intro audio; 13 requests
		// location; 14 stores an action response.
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			// Used when the tweet screen is cancelled in onActivityResult; msg.obj is an AlphaList
			// that is ready to render.
			case 200: 
				AL= (AlphaList) msg.obj;
				showResult();
				// Message 1 is sent only after showResult has added the new table, so the scroll
				// in message 1 can reach that table.
				messageHandler.sendEmptyMessage(1);
				break;
			// Replaces the answer with one pod whose title is msg.obj and clears contactdetlist,
			// so no earlier selection list survives. Synthesis runs on a new thread, which sends
			// message 10 once voi is set, so the text and its audio appear together.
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
			// Sets the alarm described by the ReminderData in msg.obj and shows and speaks the
			// string that setAlarm returns, through the same thread and message 10 path as case 8.
			case 6: 
				ReminderData reminderData = (ReminderData) msg.obj;
				stringResponse = utl.setAlarm(mContext, reminderData);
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
			// Sets the alarm without any reply; the string that setAlarm returns is discarded.
			case 7: 
				reminderData = (ReminderData) msg.obj;
				stringResponse= utl.setAlarm(mContext, reminderData);
				
				break;
			// Like case 6 but sets a reminder through utl.setReminder.
			case 5: 
				reminderData = (ReminderData) msg.obj;
				stringResponse= utl.setReminder(mContext, reminderData);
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
			// Second and later turns of a multi-step action. CheckData has already stored the
			// user's reply in dataInput. AL.actionType selects the branch: 10 translate, 1 call,
			// 9, 7 or 8, 2 text or 3 mail, 4 music, 6; any other value falls back to
			// sc.randomData. Most branches end at the common speech step at the bottom of this
			// case.
			case 3:
				try {
					ContactDetail contactDetail = new ContactDetail();
					sl = new StringList();
					Map<String, String> map = sl.translatorList();
						// "cancel" or "quit" abandons action types 10 and 1 to 4 and resets AL's
						// action fields so that the next query starts fresh.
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
							// Translation is a small state machine held in languageCode and
							// AL.actionData. With both empty, the reply must be a language name
							// found in translatorList; a match stores its code and asks for the
							// text. For example, a reply that is a key in the map stores its code,
							// and the next reply, such as "good morning", becomes the text.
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
									languageCode = "";
									
								}
							}else{
								// Language known and text missing: this reply becomes the text.
								// Text known and language missing: this reply must be a language
								// name. Any other state, or an unknown name, falls back to
								// sc.randomData and English.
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
										languageCode = "";
									}
								}else{
									
									AL = sc.randomData(dataInput);
									AL.actionData = "";
									AL.actionType=0;
									AL.language="en";
									languageCode = "";
								}
								
								// With a language chosen, translation runs on its own thread and
								// the method returns here. This skips the common speech step
								// below; the thread synthesizes the result itself and sends
								// message 10.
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
									    // A null translation, including one left null after an
									    // exception, is replaced by a random reply in English.
									    if(alphaData.podTitle == null){
									    	AL = sc.randomData(dataInput);
											AL.actionData = "";
											AL.actionType=0;
											AL.language="en";
										}else{
											speechinput = AL.textSummary;
											// Hindi output needs the bundled MANGAL.TTF typeface.
											// Both typefaces are set on the UI thread.
											if(languageCode == "hi"){
												   runOnUiThread(new Runnable() {
													
														   public void run() {
														    	Typeface face = Typeface.createFromAsset(getAssets(), "MANGAL.TTF");
														    	roboTextView.setTypeface(face);
														   }
												});
											}else{
												runOnUiThread(new Runnable() {
													public void run() {
														roboTextView.setTypeface(Typeface.DEFAULT);
													}
												});
											}
										}
									    // Both are cleared so that the next translation request
									    // starts again from the language prompt.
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
							// Call lookup. With no match, the reply becomes a random
							// ObjectConstructor line. With exactly one match, blockShowresult is
							// set so the common speech step at the bottom is skipped once.
							AL.question=dataInput;
							AL.actionData = " ";
							AL.contactdetlist.clear();
							new ActionProviderFactory(Voiceanswer.this).actionsProvider(AL.actionType,dataInput,AL);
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
							// Type 9 passes the reply to the provider and nothing more; the common
							// speech step below excludes this type.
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
							// The first turn, with contactFlag false, resolves the recipient. A
							// later turn, with contactFlag set and no action text, treats this
							// reply as the message body and sends it through
							// ActionsServiceDataProvider to AL.contactNumber.
							if(!AL.contactFlag){
								AL.contactdetlist.clear();
								APF = new ActionProviderFactory(Voiceanswer.this);
								APF.actionsProvider(AL.actionType,dataInput,AL);
								AL.question=dataInput;
								// One match with text already known blocks the reply. One match
								// without text goes straight to actionListData(0, ...) to select
								// that contact. No match gives a random reply.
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
									// A "Message sent." pod is stored in AL, but blockShowresult
									// stops this case from speaking or rendering it.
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
							// Music needs storage permission. If it is missing, the request is
							// made and the provider is not called this turn. An empty result
							// replaces AL with a random reply.
							if (ContextCompat.checkSelfPermission(Voiceanswer.this,
						            Manifest.permission.READ_EXTERNAL_STORAGE)
						            != PackageManager.PERMISSION_GRANTED) {
								ActivityCompat.requestPermissions(Voiceanswer.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, OTHER_PERMISSIONS);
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
						// Types 6 and 9 get no speech or render from this case. For the rest,
						// blockShowresult either suppresses this step once and is cleared for the
						// next turn, or the summary is synthesized in English on a new thread and
						// message 10 renders it.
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
					// Any exception in this case is logged, and the turn ends with no rendered
					// reply.
					e.printStackTrace();
				}
				break;
			// Render step that CheckData's worker requests. Several branches break early without
			// rendering or hiding the spinner: types 7 and 8 with action text, and a single mail
			// contact with an email or a single text contact with a phone number, which go
			// straight to actionListData.
			case 0: 
				// A Hindi translation needs the bundled MANGAL.TTF typeface in the robot caption;
				// any other answer uses the default typeface.
				if(AL.actionType == 10 && AL.language.equals("hi")){

					Typeface face = Typeface.createFromAsset(getAssets(), "MANGAL.TTF");
					roboTextView.setTypeface(face);
				}else{
					roboTextView.setTypeface(Typeface.DEFAULT);
				}
				
				if((AL.actionType == 8) | (AL.actionType == 7)){
					if(AL.actionData.length() >0){
						break;
					}	
				}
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
				// Of types 5, 6 and 11, only type 6 with empty actionData is rendered here; the
				// other two render nothing in this case.
				if((AL.actionType == 5)| (AL.actionType == 6) | (AL.actionType == 11)){
					if(AL.actionData != null && ((AL.actionType == 6) && ((AL.actionData.equals(""))))){
						showResult();
						messageHandler.sendEmptyMessage(1);
					}
				}else{
					
					// During a pending action or contact choice, a one-contact mail selection is
					// consumed silently by clearing contactFlag, and type 0 is not rendered.
					// Without a pending action every answer is rendered.
					if(AL.voiceactionflag | AL.contactFlag){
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
			// Step after rendering: trims and scrolls the history and plays voi when speech is on.
			// For place results with speech off it flips the switcher here; with speech on,
			// voicePlay does that flip.
			case 1: 
				loadingProgress.setVisibility(View.INVISIBLE);

				scrollToCurrentQuestion();
				if(speechtype != 0 ){				
					voicePlay(voi);
				}
				// showPrevious from child 0 wraps to the last child, because ViewAnimator wraps
				// out-of-range indexes.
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
		// Outcome of a wall post. A null or empty response, "false", or any text containing
		// "error" counts as a failure; anything else counts as posted.
		case 4: 
			String postResponse = (String)msg.obj;
			if((postResponse == null) || (postResponse.equals("")) || (postResponse.equals("false")) || postResponse.contains("error")){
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
		// Plays the pending audio when there is some and speech is enabled.
		case 9: 
			 if(voi != null && speechtype != 0 ){				
				 voicePlay(voi);
			 }
			break;
		// Common end of the worker-thread replies: render, then message 1.
		case 10: 
			showResult();
			messageHandler.sendEmptyMessage(1);
			break;
		// voicePlayIntro checks the voi field rather than its argument, so the field is assigned
		// first.
		case 11: 
			voi = (byte[]) msg.obj;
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

			// Location is requested when the GPS or the network provider is enabled. If both are
			// off, the dialog is shown instead. Exceptions from the provider checks are treated as
			// disabled.
			if(gps_enabled || network_enabled) {
				// MyLocation reports the fix through locationResult, asynchronously.
				MyLocation myLocation = new MyLocation();
				myLocation.getLocation(Voiceanswer.this, locationResult);
			}else{
				Log.d("Voice Answer", "handleMessage:location services are off ");

				showLocationDialog( );
			}
			break;
		// Unlike case 8 this sets contactFlag and sends no follow-up message, so the synthesized
		// voi and ttsTextInput wait for a later render or play step.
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






	/**
	 * The inflated layout is kept in view and is not the content view at first; setContentView
	 * installs the Unity view. After 2500 ms onLoadComplete lays a splash over it, and startVoice
	 * later inserts view under the splash and slides the splash away.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.voiceanswer, null);
		super.onCreate(savedInstanceState);
		androidSdkVersion = Build.VERSION.SDK_INT;
		mContext = this;		
		((VoiceAnswerApplication) getApplication()).setVoiceanswer(this);

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}
		// Preference defaults: bot on, 6 history tables, summary speech (1) and voice type 2.
		settings = getSharedPreferences("voiceanswer_settings", 0);
		prefsEditor = settings.edit();
		isboton = settings.getBoolean("isbot", true);
		historycount = settings.getInt("historycount", 6);
		speechtype = settings.getInt("speechtypesettings", 1);
		voiceType = settings.getInt("voicetype", 2);
		guiThreadHandler = new Handler();
		// onInit registers the utterance listener once the engine reports SUCCESS.
		tts = new TextToSpeech(this, this);
		ttsHash = new HashMap<>();
		ttsHash.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID,"done");
		utl = new Utils();
		
		
		// Purchase flags are seeded from settings booleans keyed by SKU name; PreferenceManager
		// holds a second copy that most later checks read.
		isno_adv_purchased = settings.getBoolean("adsfree", false);
		iswolfram_apha_purchased = settings.getBoolean("wolfram_alpha", false);
		isrobot_purchased = settings.getBoolean("3drobot", false);
		preferenceManager=new PreferenceManager(this);

		// In FREE builds this helper is replaced further down by a second instance, whose setup
		// callback also records isInAppSupported.
		mHelper = new IabHelper(this, "YOUR_GOOGLE_PLAY_LICENSE_KEY");
		mHelper.enableDebugLogging(true);
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				logDebug("Setup finished0." + result);
				if (!result.isSuccess()) {
					return;
				}
				logDebug("Setup successful. Querying inventory.");
				mHelper.queryInventoryAsync(mGotInventoryListener);
			}
		});

		swipeDetector = new GestureDetector(this, new SwipeDetector());
		SwipeListener = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return swipeDetector.onTouchEvent(event);
			}
		};

		robotView = view.findViewById(R.id.inapp_view);
		robotViewDetails = view.findViewById(R.id.robot_purchase_view);

		back_button=(TextView)view.findViewById(R.id.back_button);
		sku_price=(TextView)view.findViewById(R.id.sku_price);

		robotView.setOnClickListener(this);
		robotView.setOnTouchListener(SwipeListener);

		inapp_noads_button = view.findViewById(R.id.inapp_noads_button);
		View robot_inapp_button = view.findViewById(R.id.inapp_robot_button);
		inapp_wolfram_button = view
				.findViewById(R.id.inapp_wolfram_button);
		inapp_purchase_button = view.findViewById(R.id.inapp_purchase_button);
		inapp_wolfram_button.setOnClickListener(this);
		robot_inapp_button.setOnClickListener(this);
		inapp_noads_button.setOnClickListener(this);
		inapp_purchase_button.setOnClickListener(this);
		back_button.setOnClickListener(this);
		sku_price.setOnClickListener(this);



		shimmerTextView=(ShimmerTextView)view.findViewById(R.id.shimmer_tv);


		// The shimmer hint runs only on the first launch of a FREE build; the first completed
		// swipe cancels it.
		if(preferenceManager.isInitialLaunch()&&BuildConfig.monetizationType==MonetizationType.FREE){
			shimmer = new Shimmer();
			shimmer.start(shimmerTextView);
		}else{
			shimmerTextView.setVisibility(View.GONE);
		}


		view.findViewById(R.id.inapp_purchase_button).setOnClickListener(this);
		// A robot owner loses child 1 of robotView's parent. Any exception from that removal, such
		// as a missing child, is ignored.
		if (isrobot_purchased) {
			if (isno_adv_purchased && iswolfram_apha_purchased) {
				inapp_purchase_button.setVisibility(View.INVISIBLE);
			} else {
				inapp_purchase_button.setVisibility(View.VISIBLE);
			}
			try {
				RelativeLayout parent = (RelativeLayout) robotView
						.getParent();
				parent.removeViewAt(1);

			} catch (Exception e) {
			}
		} else {
			if (isno_adv_purchased) {
				inapp_noads_button.setVisibility(View.GONE);
			}
			if (iswolfram_apha_purchased) {
				inapp_wolfram_button.setVisibility(View.GONE);
			}
		}

		// The ad area stays hidden until an ad loads, and onAdLoaded shows it only when neither
		// ad-free flag is set.
		advtlayout = (RelativeLayout) view.findViewById(R.id.adv_rlv);
		advtlayout.setVisibility(View.GONE);
		googleAdview=(AdView)view.findViewById(R.id.adView) ;
		googleAdview.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				if(settings.getBoolean("adsfree", false)){
					return;
				}
				if(preferenceManager.isAddRemoved()){
					return;
				}
				advtlayout.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
				Log.v("Ads","onAdFailedToLoad "+errorCode);
			}

			@Override
			public void onAdClosed() {
				super.onAdClosed();
				Log.v("Ads","onAdClosed");
			}
		});

		templateView = (TemplateView) view.findViewById(R.id.template_native_adView);



		// Native ads load only in free builds for users who have not bought ad-free; otherwise the
		// ad area is emptied and hidden.
		if(BuildConfig.monetizationType==MonetizationType.AMAZON_FREE||BuildConfig.monetizationType==MonetizationType.FREE){
			if(!isno_adv_purchased){
				loadTemplateNativeAds();
			}else{
				if(advtlayout!=null){
					advtlayout.removeAllViews();
				}
				advtlayout.setVisibility(View.GONE);
			}
		}


		inapp_purchase_button.setOnClickListener(this);
		if(preferenceManager.isRobotPurchased()) {

			if (preferenceManager.isAddRemoved() && preferenceManager.isWolframAlphaPurchased()) {
				inapp_purchase_button.setVisibility(View.INVISIBLE);
			} else {
				inapp_purchase_button.setVisibility(View.VISIBLE);
			}
			try {
				RelativeLayout parent = (RelativeLayout) robotView
						.getParent();
				parent.removeViewAt(1);

			} catch (Exception e) {
			}
		}



		viewSwitcher =  (ViewSwitcher) view.findViewById(R.id.viewSwitcher1);

				view.setOnTouchListener(SwipeListener);
				// A tap on the main view first ends a running intro and stops there. Otherwise it
				// stops listening, which sends the custom recording off for recognition, or starts
				// listening when no reply is being computed, stopping any music service and reply
				// audio first.
				view.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {

						if(preferenceManager.isIntroAnimation()){
							//When user comes first time from the intro
							if(mpIntro!=null){
								mpIntro.reset();
								if(preferenceManager.isIntroAnimation()){
									preferenceManager.setIntroAnimation();
								}
							}
							stopRobotAnimations();
							return;
						}



						if (islistening) {
							// The platform recognizer delivers its result through
							// listener.onResults. The custom path stops the recorder and uploads
							// the audio in SparklingSpeechRecognizer.
							if (sr!=null&&SpeechRecognizer.isRecognitionAvailable(mContext)) {
								sr.stopListening();
							} else {
								micbutton.setBackgroundResource(R.drawable.roboheadmic_1);
								islistening = false;
								soundrecorder.stopRecording();
								new SparklingSpeechRecognizer().execute();
							}

						}else if (!isThinking) {

							if (mp.isPlaying()) {
								stopRobotAnimations();
								mp.reset();
							}
							enterKeyPressed = false;
							if (new CheckQuery().isMyServiceRunning(Voiceanswer.this)) {
								stopService(new Intent(Voiceanswer.this,
										MusicPlayer.class));
							}
							if (sr!=null&&SpeechRecognizer.isRecognitionAvailable(mContext)) {
								startVoiceRecognitionActivity();


							} else { // CUSTOMISED SPEECH RECOGNITON MODULE
								customisedSpeechRecognizer();
							}
						}

					}
				});

		mp.setScreenOnWhilePlaying(true);
		// End of reply audio. Robot owners get the speaking-end animation, and the default caption
		// returns unless both purchase panels are visible. isidle is set so the idle timer can
		// animate again.
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer arg0) {
				if (preferenceManager.isRobotPurchased()) {

					UnityPlayer.UnitySendMessage("Eve", "animateSpeaking2End", "");
					if(robotViewDetails.getVisibility()==View.VISIBLE&&robotView.getVisibility()==View.VISIBLE){

					}else{
						roboTextView.setText(getResources()
								.getText(R.string.robot_top_text));
					}
				}
				isidle = true;
			}
		});
		mpIntro.setOnCompletionListener(introductionAudioCompleteListener);

		// CONFIGURATIONS OF THE VOICE RECOGNITION TEXT FIELD
		edittext = (EditText) view.findViewById(R.id.va_edittext);
		data_scroll = (ScrollView) view.findViewById(R.id.va_scroll_1);
		data_scroll.setOnTouchListener(SwipeListener);
		roboTextView = (TextView) view.findViewById(R.id.robot_reply_textview);
		robot_textView_description=(TextView) view.findViewById(R.id.robot_textView_description);
		loadingProgress = (ProgressBar) view.findViewById(R.id.loading_progressbar);
		msg_rlv = (RelativeLayout) view.findViewById(R.id.msg_rlv);
		msg_rlv.setVisibility(View.VISIBLE);

		edittext.setVisibility(View.INVISIBLE);
		data_scroll.setVisibility(View.INVISIBLE);
		lastlocation = new int[2];
		lastlocation[0] = 0;
		lastlocation[1] = 0;
		// Extras that record whether the launch came from an alarm or a reminder.
		isAlarmInv = getIntent().getBooleanExtra("isAlarm",false);
		isReminderInv = getIntent().getBooleanExtra("isReminder",false);
		// Cookies and the stored SessionStore session are cleared on every creation of the
		// activity.
		cookieSyncMngr=CookieSyncManager.createInstance(mContext);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();
		SessionStore.clear(mContext);

		sr = SpeechRecognizer.createSpeechRecognizer(this);
		if(BuildConfig.monetizationType==MonetizationType.AMAZON_FREE||BuildConfig.monetizationType==MonetizationType.AMAZON_PRO){
			sr=null;
		}else{
			sr.setRecognitionListener(new listener());
		}

		mWinMgr = (WindowManager) (this).getSystemService(Context.WINDOW_SERVICE);
		// Screen width in pixels that answer rows and image scaling are sized from, for example
		// displayWidth - 15 for row width.
		displayWidth = mWinMgr.getDefaultDisplay().getWidth();

		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		MainLayout = (TableLayout) view.findViewById(R.id.mainLayout);


		sc = new ServiceConnector(getApplicationContext());
		imageLoader = new ImageLoader();
		micbutton = (Button) view.findViewById(R.id.microphone_button);
		keyboardButton = (Button) view.findViewById(R.id.keyboard_button);
		settingsButton = (Button) view.findViewById(R.id.settings_button);
		micbutton.setOnClickListener(this);
		keyboardButton.setOnClickListener(this);
		settingsButton.setOnClickListener(this);
		view.findViewById(R.id.Voice_main_layout).setOnClickListener(this);
		view.findViewById(R.id.Voice_main_layout).setOnTouchListener(SwipeListener);

		getWindow().takeSurface(null);
		setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		getWindow().setFormat(PixelFormat.RGB_565);

		proxyPlayer = new ProxyPlayer(this);
		mUnityPlayer = proxyPlayer;
		setContentView(proxyPlayer.getView());
		proxyPlayer.requestFocus();

		// onLoadComplete runs 2500 ms after creation on the main looper.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				onLoadComplete();
			}
		}, 2500);

		roboTextView.setText("");
		edittext.setOnKeyListener(new View.OnKeyListener() {
			@Override public boolean onKey(View v, int keyCode, KeyEvent event) {
				Log.d("KEYCODE",""+keyCode+" edit Text");
				return false;
			}
		});

		// A newline in the field means Enter was typed, so the text is submitted. getEditText sets
		// the field to the stripped text, which fires this watcher again, but that text has no
		// newline, so it is not submitted twice.
		edittext.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable arg0) {

				Log.e("", "text changed... " + arg0);
				if (arg0.toString().indexOf('\n') > -1) {
					enterKeyPressed = true;
										getEditText();
				}
			}


			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
										  int arg3) {

			}

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}
		});




		// The monetization type decides the purchase back end. FREE uses IabHelper and ads; PRO
		// and AMAZON_PRO mark all three items as bought and hide the robot purchase view;
		// AMAZON_FREE registers the Amazon listener.
		if(BuildConfig.monetizationType==MonetizationType.FREE) {

			// Initialize the in-app purchase helper
			mHelper = new IabHelper(this, "YOUR_GOOGLE_PLAY_LICENSE_KEY");
			mHelper.enableDebugLogging(true);
			mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				public void onIabSetupFinished(IabResult result) {
					logDebug( "Setup finished1. Response code : " +  result.getResponse() + " Response Message:" +
							result.getMessage());



					if (!result.isSuccess()) {
						// Oh noes, there was a problem.

						logDebug( "Inapp Setup unsuccessful Response : " + result );

							isInAppSupported = false;
					} else {
						// Hooray, IAB is fully set up!
						isInAppSupported = true;

						logDebug( "Inapp Setup successful. Querying inventory." );
						mHelper.queryInventoryAsync(mGotInventoryListener);
					}

				}

			});


			if(!isno_adv_purchased){

				loadTemplateNativeAds();

			}
		}else if(BuildConfig.monetizationType==MonetizationType.PRO){

			robotView.setVisibility(View.GONE);
			preferenceManager.setRobotPurchased();
			preferenceManager.setAddRemoved();
			preferenceManager.setWolframAlphaPurchased();

		}
		else if(BuildConfig.monetizationType==MonetizationType.AMAZON_FREE){




					setupIAPOnCreate();

		}
		else if(BuildConfig.monetizationType==MonetizationType.AMAZON_PRO){

			robotView.setVisibility(View.GONE);

			preferenceManager.setRobotPurchased();
			preferenceManager.setAddRemoved();
			preferenceManager.setWolframAlphaPurchased();

		}

		// A stored ad-free flag hides the no-ads button and the ad area, whatever the build type.
		if(preferenceManager.isAddRemoved()){

			inapp_noads_button.setVisibility(View.GONE);
			advtlayout.setVisibility(View.GONE);
		}


	}


	
	

	/**
	 * Amazon free builds ask for product data for every MySku value at each start; the answers
	 * arrive through the purchasing listener registered in setupIAPOnCreate.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		if(BuildConfig.monetizationType==MonetizationType.AMAZON_FREE) {
			Log.d("VoiceAnswer", "onStart: call getProductData for skus: " + MySku.values());
			final Set<String> productSkus = new HashSet<>();
			for (final MySku mySku : MySku.values()) {
				productSkus.add(mySku.getSku());
			}
			PurchasingService.getProductData(productSkus);
		}
	}


	/**
	 * Activates the robot only when both flags are true; any other combination deactivates it,
	 * which also clears the stored purchase.
	 */
	public void setRobot3DAvailbility(boolean isProductAvaliable, boolean isAlreadypurchased) {
		SampleIapManager.showMessage("Robot3D : productAvailable : "+ isProductAvaliable);
		SampleIapManager.showMessage("Robot3D : userAlreadyPurchased : "+isAlreadypurchased);
		if(isProductAvaliable) {
			if (isAlreadypurchased) {
				activateRobotPurchase();
			} else {
				deActivateRobotPurchase();
			}
		}
		else {
			deActivateRobotPurchase();
		}

	}

	/**
	 * Same rule for the wolfram_alpha SKU: true and true activates it, anything else deactivates
	 * it.
	 */
	public void setWolframAlphaAvailbility(boolean isProductAvaliable, boolean isAlreadypurchased) {
		SampleIapManager.showMessage("WolframAlpha : productAvailable : "+isProductAvaliable);
		SampleIapManager.showMessage("WolframAlpha : userAlreadyPurchased : "+isAlreadypurchased);
		if(isProductAvaliable) {
			if (isAlreadypurchased) {
				activateWolfarmPurchase();
			} else {
				deActivateWolfarmPurchase();
			}
		}
		else {
			deActivateWolfarmPurchase();
		}
	}

	/**
	 * Same rule for the ads-free SKU.
	 */
	public void setAdsFreeAvailbility(boolean isProductAvaliable, boolean isAlreadypurchased) {
		SampleIapManager.showMessage("AdsFree : productAvailable : "+isProductAvaliable);
		SampleIapManager.showMessage("AdsFree : userAlreadyPurchased : "+isAlreadypurchased);
		if(isProductAvaliable) {
			if (isAlreadypurchased) {
				activateAdsPurchase();
			} else {
				deActivateAdsPurchase();
			}
		}
		else {
			deActivateAdsPurchase();
		}
	}

	/**
	 * Posted to the UI thread. Clears the stored ad-free flag, reloads native ads and shows the ad
	 * area. The no-ads button stays hidden for robot owners and is shown otherwise.
	 */
	void deActivateAdsPurchase() {
		guiThreadHandler.post(new Runnable() {
			@Override
			public void run() {
				Log.e("Inapp", "Deactivating ads purchase !");
				preferenceManager.removeAddPurchase();
				isno_adv_purchased=false;
				loadTemplateNativeAds();
				advtlayout.setVisibility(View.VISIBLE);

				if(preferenceManager.isRobotPurchased())
					inapp_noads_button.setVisibility(View.GONE);
				else
					inapp_noads_button.setVisibility(View.VISIBLE);
				inapp_purchase_button.setVisibility(View.VISIBLE);

			}
		});

	}
	/**
	 * Posted to the UI thread. Clears the stored wolfram_alpha flag and shows its buy button
	 * unless the robot is owned.
	 */
	void deActivateWolfarmPurchase() {
		guiThreadHandler .post(new Runnable() {
			@Override
			public void run() {
				Log.e("Inapp", "Deactivating Wolfarm purchase !");
				preferenceManager.removeWolframAlphaPurchase();
				iswolfram_apha_purchased = false;

				if(preferenceManager.isRobotPurchased())
					inapp_wolfram_button.setVisibility(View.GONE);
				else
					inapp_wolfram_button.setVisibility(View.VISIBLE);
				inapp_purchase_button.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * Posted to the UI thread. Clears the robot flag, shows robotView again and restarts the intro
	 * by calling its completion listener directly.
	 */
	void deActivateRobotPurchase() {
		guiThreadHandler .post(new Runnable() {
			@Override
			public void run() {
				Log.e("Inapp", "Deactivating Robot purchase !");
				preferenceManager.removeRobotPurchase();
				if(preferenceManager.isAddRemoved() && preferenceManager.isWolframAlphaPurchased()) {
					inapp_purchase_button.setVisibility(View.INVISIBLE);
				} else {
					inapp_purchase_button.setVisibility(View.VISIBLE);
				}
				try {

					robotView.setVisibility(View.VISIBLE);
				}catch (Exception e){}
				stopRobotAnimations();
				if(introductionAudioCompleteListener!=null)
					introductionAudioCompleteListener.onCompletion(null);
				roboTextView.setText("");

			}
		});


	}

	/**
	 * Must run before onStart calls getProductData, so that the responses find a registered
	 * listener. onCreate calls it, so the lifecycle order holds.
	 */
	private void setupIAPOnCreate() {
		sampleIapManager = new SampleIapManager(this, amazonPurchaseListener);

		final SamplePurchasingListener purchasingListener = new SamplePurchasingListener(sampleIapManager);
		((VoiceAnswerApplication)getApplicationContext()).addAmazonPurchaseListeners(amazonPurchaseListener);

		Log.d("VoiceAnswer", "onCreate: registering PurchasingListener");
		PurchasingService.registerListener(this.getApplicationContext(), purchasingListener);
		Log.d("VoiceAnswer", "IS_SANDBOX_MODE:" + PurchasingService.IS_SANDBOX_MODE);

	}

	/**
	 * Load templated native ads
	 */
	private void loadTemplateNativeAds() {
		MobileAds.initialize(this,getResources().getString(R.string.ad_mob_app_id));
		AdLoader.Builder builder = new AdLoader.Builder(this, getResources().getString(R.string.ad_native_unit_id));
		adLoader = builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
			@Override
			public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
				// Show the ad.
				if(settings.getBoolean("adsfree", false))
					return;

				if(preferenceManager.isAddRemoved() )
					return;

				advtlayout.setVisibility(View.VISIBLE);
				templateView.setNativeAd(unifiedNativeAd);
			}
		}).build();
		adLoader.loadAd(new AdRequest.Builder().build());
	}
	/**
	 * Reloads ads every 10 seconds from the start on a Timer thread and posts each load to the UI
	 * thread. It needs adLoader from an earlier loadTemplateNativeAds call.
	 */
	private void refreshNativeAds() {

		Timer timer = new Timer();

		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						adLoader.loadAd(new AdRequest.Builder().build());
					}
				});
			}
		};
		timer.schedule(timerTask, 0, 10000);

	}

	/**
	 * Shows the custom settings dialog for denials. Under code 102 a first-entry denial shows the
	 * dialog whether or not a rationale would be shown. Under 1001 it is shown only when no
	 * rationale would be shown. Under 106 the first recognised permission in the result decides
	 * and the method returns there.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
										   int[] grantResults) {
		StringBuilder message = new StringBuilder();
		// Show the dialog with the denied permission appended to the message
		boolean showWithPermission = false;
		// Show the dialog with the message alone
		boolean showMessage = true;
		switch (requestCode) {
			case MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE:
				if (!PermissionUtils.verifyPermissions(grantResults)) {
					Log.d("Voice Answer", "onRequestPermissionsResult: AFTER THIS ");
					permission = permissions[0];
					if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
						if (!shouldShowRequestPermissionRationale(permission)) {
							message.append(permission).append(" ");
						} else {
							showWithPermission = true;
							showMessage = false;
						}
					} else {
						showMessage = false;
					}
					if (showWithPermission) {
						showDialogAlertDialog(message + permission + " ");
					} else if (showMessage) {
						showDialogAlertDialog(message.toString());
					}
				}

				break;
			case READ_PERMISSIONS:
				if (!PermissionUtils.verifyPermissions(grantResults)) {
					String currentPermission = permissions[0];
					if (grantResults[0] == PackageManager.PERMISSION_DENIED
							&& !shouldShowRequestPermissionRationale(currentPermission)) {
						message.append(currentPermission).append(" ");
						showWithPermission = true;
					}
					if (showWithPermission) {
						showDialogAlertDialog(message.toString());
					}
				}
				break;
			case OTHER_PERMISSIONS:
				if (!PermissionUtils.verifyPermissions(grantResults)) {

					// Only the first known permission in the result is handled
					for (int i = 0; i < permissions.length; i++) {
						String currentPermission = permissions[i];
						// The dialog text is chosen by substrings of the message. For example
						// "android.permission.RECORD_AUDIO " selects the recording-audio sentence.
						if (currentPermission.equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
							if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
								boolean shouldShowRationale = shouldShowRequestPermissionRationale(currentPermission);
								Log.d("Voice Answer", "onRequestPermissionsResult:  " + shouldShowRationale);
								if (!shouldShowRationale) {
									message.append(currentPermission).append(" ");
								} else {
									showWithPermission = true;
									showMessage = false;
								}
							} else {
								showMessage = false;
							}
							if (showWithPermission) {
								showDialogAlertDialog(message + currentPermission + " ");
							} else if (showMessage) {
								showDialogAlertDialog(message.toString());
							}
							Log.d("Voice Answer", "onRequestPermissionsResult: WHEN ITS CALLED");
							return;
						} else if (currentPermission.equals(Manifest.permission.RECORD_AUDIO)) {
							if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
								boolean shouldShowRationale = shouldShowRequestPermissionRationale(currentPermission);
								Log.d("Voice Answer", "onRequestPermissionsResult:  " + shouldShowRationale);
								if (!shouldShowRationale) {
									message.append(currentPermission).append(" ");
								} else {
									showWithPermission = true;
									showMessage = false;
								}
							} else {
								showMessage = false;
							}
							if (showWithPermission) {
								showDialogAlertDialog(message + currentPermission + " ");
							} else if (showMessage) {
								showDialogAlertDialog(message.toString());
							}
							Log.d("Voice Answer", "onRequestPermissionsResult: WHEN ITS CALLED");
							return;
						} else if (currentPermission.equals(Manifest.permission.ACCESS_COARSE_LOCATION)) {
							if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
								boolean shouldShowRationale = shouldShowRequestPermissionRationale(currentPermission);
								Log.d("Voice Answer", "onRequestPermissionsResult:  " + shouldShowRationale);
								if (!shouldShowRationale) {
									message.append(currentPermission).append(" ");
								} else {
									showWithPermission = true;
									showMessage = false;
								}
							} else {
								showMessage = false;
							}
							if (showWithPermission) {
								showDialogAlertDialog(message + currentPermission + " ");
							} else if (showMessage) {
								showDialogAlertDialog(message.toString());
							}
							Log.d("Voice Answer", "onRequestPermissionsResult: WHEN ITS CALLED");
							return;
						} else if (currentPermission.equals(Manifest.permission.READ_CONTACTS)) {
							if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
								boolean shouldShowRationale = shouldShowRequestPermissionRationale(currentPermission);
								Log.d("Voice Answer", "onRequestPermissionsResult:  " + shouldShowRationale);
								if (!shouldShowRationale) {
									message.append(currentPermission).append(" ");
								} else {
									showWithPermission = true;
									showMessage = false;
								}
							} else {
								showMessage = false;
							}
							if (showWithPermission) {
								showDialogAlertDialog(message + currentPermission + " ");
							} else if (showMessage) {
								showDialogAlertDialog(message.toString());
							}
							Log.d("Voice Answer", "onRequestPermissionsResult: WHEN ITS CALLED");
							return;
						} else if (currentPermission.equals(Manifest.permission.READ_PHONE_STATE)) {
							if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
								boolean shouldShowRationale = shouldShowRequestPermissionRationale(currentPermission);
								Log.d("Voice Answer", "onRequestPermissionsResult:  " + shouldShowRationale);
								if (!shouldShowRationale) {
									message.append(currentPermission).append(" ");
								} else {
									showWithPermission = true;
									showMessage = false;
								}
							} else {
								showMessage = false;
							}
							if (showWithPermission) {
								showDialogAlertDialog(message + currentPermission + " ");
							} else if (showMessage) {
								showDialogAlertDialog(message.toString());
							}
							Log.d("Voice Answer", "onRequestPermissionsResult: WHEN ITS CALLED");
							return;
						}
					}
				}
				break;

			// Codes without a case here, such as INITIAL_PERMISSIONS (100), go to the superclass.
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}

	}

	private void showDialogAlertDialog(String msg) {
		androidx.appcompat.app.AlertDialog.Builder dialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(new ContextThemeWrapper(Voiceanswer.this, R.style.myDialog));
		LayoutInflater inflater = LayoutInflater.from(Voiceanswer.this);
		View dialogView = inflater.inflate(R.layout.alert_dialog_custom, null);
		dialogBuilder.setView(dialogView);
		TextView confirmText = (TextView) dialogView.findViewById(R.id.text_view);
		final androidx.appcompat.app.AlertDialog alertDialog = dialogBuilder.create();
		alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int deviceHeight = (displaymetrics.heightPixels);
		int nativewidth = 810;
		int nativedialogWidth = 648;
		// The width is the screen width scaled by 648/810 (0.8); on a 1080-pixel-wide screen this
		// gives 1080 * 648 / 810 = 864.
		int dialogWidth = displaymetrics.widthPixels * nativedialogWidth / nativewidth;
		// The height scales the width by 405/648; with 864 this is 864 * 405 / 648 = 540. Integer
		// division truncates at each step.
		int dialogHeight = (dialogWidth * 405 / nativedialogWidth);
		int interpretorImageHeight  = dialogWidth * 144 / nativedialogWidth;
		// The icon width is the device height times the ratio of the two dialog sizes; on a
		// 1080x1920 screen this is 1920 * 540 / 864 = 1200, and the icon height 864 * 144 / 648 = 192.
		int interpretorImageWidth = (deviceHeight * dialogHeight / dialogWidth);
		alertDialog.getWindow().setLayout(dialogWidth, dialogHeight);
		final ImageView interpretor_icon = (ImageView) dialogView.findViewById(R.id.interpretor_icon);
		interpretor_icon.getLayoutParams().width = interpretorImageWidth;
		interpretor_icon.getLayoutParams().height = interpretorImageHeight;


		alertDialog.setCancelable(false);
		// The combined sentence needs both RECORD_AUDIO and READ_EXTERNAL_STORAGE in msg. A
		// message matching none of the names keeps the layout's default text.
		if(msg.contains("RECORD_AUDIO") && msg.contains("READ_EXTERNAL_STORAGE")){
			confirmText.setText("You need to allow permission for recording audio and storage");
		}else if(msg.contains("RECORD_AUDIO") && !msg.contains("READ_EXTERNAL_STORAGE")){
			confirmText.setText("You need to allow permission for recording audio");
		}else if(!msg.contains("RECORD_AUDIO") && msg.contains("READ_EXTERNAL_STORAGE")){
			confirmText.setText("You need to allow permission for storage");
		}else if(msg.contains("ACCESS_COARSE_LOCATION")){
			confirmText.setText("You need to allow permission for location to use this functionality");
		}else if(msg.contains("READ_CONTACTS")){
			confirmText.setText("You need to allow permission to access contacts");
		}else if(msg.contains("READ_PHONE_STATE")){
			confirmText.setText("You need to allow permission in order to make this call");
		}

		// Opens this app's details screen with request code 106; when it returns, onActivityResult
		// reloads the preferences.
		dialogView.findViewById(R.id.settings).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
				Uri uri = Uri.fromParts("package", getPackageName(), null);
				intent.setData(uri);
				startActivityForResult(intent, OTHER_PERMISSIONS);
				alertDialog.dismiss();
			}
		});
		dialogView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});

		alertDialog.show();
	}

	/**
	 * Sized the same way as the permission dialog. It cannot be cancelled and its cancel button is
	 * hidden, so the settings button, which opens the location source settings, is the only way to
	 * close it.
	 */
	private void showLocationDialog() {
		androidx.appcompat.app.AlertDialog.Builder dialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(new ContextThemeWrapper(Voiceanswer.this, R.style.myDialog));
		LayoutInflater inflater = LayoutInflater.from(Voiceanswer.this);
		View dialogView = inflater.inflate(R.layout.alert_dialog_custom, null);
		dialogBuilder.setView(dialogView);
		TextView confirmText = (TextView) dialogView.findViewById(R.id.text_view);
		final androidx.appcompat.app.AlertDialog alertDialog = dialogBuilder.create();
		alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int deviceHeight = (displaymetrics.heightPixels);
		int nativewidth = 810;
		int nativedialogWidth = 648;
		int dialogWidth = displaymetrics.widthPixels * nativedialogWidth / nativewidth;
		int dialogHeight = (dialogWidth * 405 / nativedialogWidth);
		int interpretorImageHeight  = dialogWidth * 144 / nativedialogWidth;
		int interpretorImageWidth = (deviceHeight * dialogHeight / dialogWidth);
		alertDialog.getWindow().setLayout(dialogWidth, dialogHeight);
		final ImageView interpretor_icon = (ImageView) dialogView.findViewById(R.id.interpretor_icon);
		interpretor_icon.getLayoutParams().width = interpretorImageWidth;
		interpretor_icon.getLayoutParams().height = interpretorImageHeight;


		alertDialog.setCancelable(false);
		confirmText.setText("You need to switch on  location service to use this functionality");

		dialogView.findViewById(R.id.settings).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				startActivityForResult(intent, OTHER_PERMISSIONS);
				alertDialog.dismiss();
			}
		});
		dialogView.findViewById(R.id.cancel).setVisibility(View.GONE);

		alertDialog.show();
	}



    private void showConfigurationDialog() {

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(
                new ContextThemeWrapper(Voiceanswer.this, R.style.myDialog));
        View dialog = LayoutInflater.from(Voiceanswer.this).inflate(
                R.layout.alert_dialog_custom, null);
        builder.setView(dialog);
        TextView textView = (TextView) dialog.findViewById(R.id.text_view);
        final androidx.appcompat.app.AlertDialog alert = builder.create();
        alert.getWindow()
                .setBackgroundDrawableResource(android.R.color.transparent);
        int set_width = 810;
        int set_height = 648;
        int image_Width = 648;
        int image_height = 144;

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int deviceHeight = metrics.heightPixels;

        // Dialog width and height are scaled from screen width using the 810x648 design size.
        // Example: a screen 1080 px wide gives dialogWidth 1080*648/810 = 864,
        // dialogHeight 864*405/648 = 540, and iconHeight 864*144/648 = 192. All
        // steps use integer division, so each result is truncated.
        int dialogWidth = ((metrics.widthPixels * set_height) / set_width);
        int dialogHeight = (dialogWidth * 405) / set_height;
        int iconHeight = (dialogWidth * image_height) / image_Width;
        // This scales the dialog height by deviceHeight/dialogWidth. A screen taller than
        // dialogWidth makes the icon wider than dialogHeight. Example: a 1080x1920 screen
        // gives 1920*540/864 = 1200.
        int iconWidth = (deviceHeight * dialogHeight)
                / dialogWidth;
        // The dialog is sized as a width x height box, for example 864x540.
        alert.getWindow().setLayout(dialogWidth, dialogHeight);
        ImageView image = (ImageView) dialog
                .findViewById(R.id.interpretor_icon);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            // From Lollipop the drawable is fetched with the current theme; older versions use the
            // one-argument overload.
            image.setImageDrawable(getResources().getDrawable(
                    R.drawable.no_internet, getApplicationContext().getTheme()));

        } else {
            image.setImageDrawable(getResources().getDrawable(
                    R.drawable.no_internet));
        }
        image.getLayoutParams().width = iconWidth;
        image.getLayoutParams().height = iconHeight;

        alert.setCancelable(false);

        textView.setText("No internet Connection");

        // The shared layout's settings button is relabelled OK and here only dismisses the dialog.
        Button button = (Button) dialog.findViewById(R.id.settings);

        button.setText("OK");
        button.setTextColor(getResources().getColor(R.color.white));
        button.setBackgroundResource(R.drawable.rounded_rectangle2);

        dialog.findViewById(R.id.settings).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alert.dismiss();

                    }
                });
        dialog.findViewById(R.id.cancel).setVisibility(View.GONE);
        alert.show();

    }

    /**
     * Advances the intro while isIntroAnimation is true. From -1 the first call plays clip 0, and
     * each clip's completion plays the next, up to clip 10, so eleven clips play. The call after
     * clip 10 goes to the finishing branch, which calls setIntroAnimation, clears the caption and
     * starts the idle timer.
     */
    void introAudioProcess() {
		/* Controlling Intro Audio */
        Log.d("check_test", "introAudioProcess: " + preferenceManager.isIntroAnimation() + "introanimpos" + introAnimPos);
        if (preferenceManager.isIntroAnimation()) {
            if (introAnimPos < 10) {
                introAnimPos++;
                playIntroAnimSound(introAnimPos);
            } else if (introAnimPos > 9) {
                if (preferenceManager.isIntroAnimation()) {
                    preferenceManager.setIntroAnimation();
                    stopRobotAnimations();
                }
                if (robotViewDetails.getVisibility() != View.VISIBLE)

                    roboTextView.setText("");

                if (isidle)
                    UnityPlayer.UnitySendMessage("Eve", "animateIdle", "");
                // The 12-second idle timer is created here only when startVoice has not already
                // created one, so the idle animation is not scheduled twice.
                if (intro_timer == null) {
                    intro_timer = new Timer();
                    intro_timer.schedule(intro_ref, 12 * 1000,
                            12 * 1000);
                }
            }
        }

    }

    /**
     * Back closes the text field when it is open on page 1 and consumes the key. Otherwise it
     * closes the purchase details panel, or else sends the app to the home screen instead of
     * finishing, and in those two cases super.onKeyDown still runs.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        Log.e("", "on key down");
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (preferenceManager.isRobotPurchased() && preferenceManager.isIntroAnimation()) {
                preferenceManager.setIntroAnimation();
            }
            if (edittext.getVisibility() == View.VISIBLE
                    && viewSwitcher.getDisplayedChild() == 1) {
                imm.hideSoftInputFromWindow(edittext.getWindowToken(), 0);
                data_scroll.setVisibility(View.VISIBLE);
                edittext.setVisibility(View.INVISIBLE);
                if (MainLayout.getChildCount() == 0)

                    findViewById(R.id.textfield_msg).setVisibility(View.VISIBLE);
                return true;
            } else if (robotViewDetails.getVisibility() == View.VISIBLE) {
                robotView.setVisibility(View.VISIBLE);

                robotViewDetails.setVisibility(View.INVISIBLE);
            } else {

                minimizeApp();

            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shows the home screen with NEW_TASK and leaves this activity running in the background.
     */
    public void minimizeApp() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

    }

    @Override
    public void onBackPressed() {
        Log.e("VoiceAnswer", "onBsckpressed");

        // Back is routed through onKeyDown so both paths share the same handling.
        onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    /**
     * Starts sr listening for up to 5 en-US results, which arrive in listener.onResults. Without
     * internet it shows the no-connection dialog. Without RECORD_AUDIO it requests the permission
     * with code 106 and does not listen on this tap. Any exception shows the microphone toast.
     */
    private void startVoiceRecognitionActivity() {
        try {
            if (new Utils().isInternetAvailable(Voiceanswer.this)) {
                Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE,
                        getApplication().getPackageName());

                intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 5);
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-US");

                if (ContextCompat.checkSelfPermission(Voiceanswer.this,
                        Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(Voiceanswer.this,
                            new String[]{Manifest.permission.RECORD_AUDIO},
                            OTHER_PERMISSIONS);
                } else {
                    sr.startListening(intent);
                }
            } else {
                showConfigurationDialog();
            }
        } catch (Exception e) {
            Toast.makeText(Voiceanswer.this, "Please connect microphone.",
                    Toast.LENGTH_SHORT).show();
        }

    }

    public void onClick(View v) {
        String payload = "";

        // In FREE builds the buy buttons show the no-connection dialog when offline, but the
        // switch below still runs for the same click.
        if (BuildConfig.monetizationType == MonetizationType.FREE) {
            switch (v.getId()) {

                case R.id.inapp_noads_button:
                case R.id.inapp_wolfram_button:
                case R.id.inapp_robot_button: {

                    if (!new Utils().isInternetAvailable(Voiceanswer.this)) {
                        showConfigurationDialog();

                    }
                }
            }
        }
        switch (v.getId()) {
            case R.id.back_button: {

                if(!isrobot_purchased) {
                    robotView.setVisibility(View.VISIBLE);
                }
                robotViewDetails.setVisibility(View.INVISIBLE);

                break;
            }
            // Purchases through IabHelper take two taps. This one stores the SKU in tempSku, opens
            // the details panel and queries the SKU's price. A tap on sku_price then launches the
            // purchase for tempSku.
            case R.id.inapp_wolfram_button: {
                if (BuildConfig.monetizationType == MonetizationType.FREE) {
                    loadingProgress.setVisibility(View.VISIBLE);
                    if (mHelper.isSetupDone()) {
                        logDebug("Purchase wolfarm. Starting purchase");
                        if (mHelper != null) {
                            mHelper.flagEndAsync();
                            tempSku = "wolfram_alpha";
                            robotView.setVisibility(View.GONE);
                            roboTextView.setText("");
                            robotViewDetails.setVisibility(View.VISIBLE);
                            mHelper.queryInventorySkuAsync(mGotSkuInventoryListener, tempSku);

                        }
                    } else {
                        // If setup has not finished it is started again; the purchase does not
                        // continue from this tap, so the user must tap again.
                        initializeHelper();
                    }
                } else if (BuildConfig.monetizationType == MonetizationType.AMAZON_FREE) {
                    // Amazon builds start the purchase directly; the returned request id is stored
                    // through setPrefNoadds.
                    RequestId requestId = PurchasingService.purchase(MySku.WOLFRAM_ALPHA.getSku());
                    preferenceManager.setPrefNoadds(requestId.toString());
                }
                break;
            }
            case R.id.inapp_robot_button: {
                if (BuildConfig.monetizationType == MonetizationType.FREE) {
                    loadingProgress.setVisibility(View.VISIBLE);
                    if (mHelper.isSetupDone()) {
                        logDebug("Purchase robot. Starting purchase");
                        if (mHelper != null) {
                            mHelper.flagEndAsync();
                            tempSku = "3drobot";
                            robotView.setVisibility(View.GONE);
                            roboTextView.setText("");
                            robotViewDetails.setVisibility(View.VISIBLE);
                            mHelper.queryInventorySkuAsync(mGotSkuInventoryListener, tempSku);

                        }
                    } else {
                        initializeHelper();
                    }
                } else if (BuildConfig.monetizationType == MonetizationType.AMAZON_FREE) {
                    RequestId requestId = PurchasingService.purchase(MySku.ROBOT_3D.getSku());
                    preferenceManager.setPrefNoadds(requestId.toString());
                }
                break;
            }
            case R.id.inapp_noads_button: {
                if (BuildConfig.monetizationType == MonetizationType.FREE) {

                    loadingProgress.setVisibility(View.VISIBLE);
                    if (mHelper.isSetupDone()) {
                        logDebug("Purchase no ads. Starting purchase");
                        if (mHelper != null) {
                            mHelper.flagEndAsync();
                            tempSku = "adsfree";
                            robotView.setVisibility(View.GONE);
                            roboTextView.setText("");
                            robotViewDetails.setVisibility(View.VISIBLE);
                            mHelper.queryInventorySkuAsync(mGotSkuInventoryListener, tempSku);
                        }
                    } else {
                        initializeHelper();
                    }
                } else if (BuildConfig.monetizationType == MonetizationType.AMAZON_FREE) {
                    RequestId requestId = PurchasingService.purchase(MySku.ADS_FREE.getSku());
                    preferenceManager.setPrefNoadds(requestId.toString());
                }

                break;
            }
            // Opens the combined purchase screen with the current flags: request 848 for Amazon
            // builds and 91524 otherwise. onActivityResult refreshes the flags and buttons for
            // each code.
            case R.id.inapp_purchase_button: {
                isno_adv_purchased = preferenceManager.isAddRemoved();
                iswolfram_apha_purchased = preferenceManager.isWolframAlphaPurchased();
                Intent intent = new Intent(Voiceanswer.this,
                        PurchaseActivity.class);
                intent.putExtra("isadspurchased", isno_adv_purchased);
                intent.putExtra("iswolframpurchased", iswolfram_apha_purchased);
                if (BuildConfig.monetizationType == MonetizationType.AMAZON_FREE) {
                    startActivityForResult(intent, 848);
                } else {
                    startActivityForResult(intent, 91524);
                }
                break;
            }
            case R.id.sku_price: {
                mHelper.launchPurchaseFlow(this, tempSku, 91524,
                        mPurchaseFinishedListener, payload);
                break;
            }
            // Ends the intro, cancels any listening and opens the text field. While a reply is
            // being computed it stops after ending the intro.
            case R.id.keyboard_button: {

                if (mpIntro != null)
                    mpIntro.reset();

                if (preferenceManager.isIntroAnimation()) {
                    preferenceManager.setIntroAnimation();
                }
                stopRobotAnimations();

                if (isThinking)
                    break;
                if (mp.isPlaying()) {
                    stopRobotAnimations();
                    mp.reset();
                }
                enterKeyPressed = false;
                if (MainLayout.getChildCount() == 0)

                    findViewById(R.id.textfield_msg)
                            .setVisibility(View.INVISIBLE);
                if (islistening) {

                    try {
                        if (null != sr && SpeechRecognizer.isRecognitionAvailable(mContext)) {

                            sr.cancel();
                        } else {

                            micbutton.setBackgroundResource(R.drawable.roboheadmic_1);
                            islistening = false;
                            if (null != soundrecorder)
                                soundrecorder.stopRecording();
                        }
                    } catch (Exception e) {
                    }
                    micbutton
                            .setBackgroundResource(R.drawable.roboheadmic_1);
                    islistening = false;
                    if (preferenceManager.isRobotPurchased()) {
                        UnityPlayer.UnitySendMessage("Eve",
                                "animateListening1End", "");
                    }
                }
                keyboardbtn_action();
                if (preferenceManager.isRobotPurchased() && preferenceManager.isIntroAnimation()) {
                    preferenceManager.setIntroAnimation();
                }
                break;

            }
            // Toggles listening. It first closes an open text field and resets mp. If not
            // listening, it starts the platform recognizer or the custom recorder; if listening,
            // it stops, and the custom recorder's audio goes to SparklingSpeechRecognizer.
            case R.id.microphone_button: {

                if (mpIntro != null)
                    mpIntro.reset();

                if (preferenceManager.isIntroAnimation()) {
                    preferenceManager.setIntroAnimation();
                }
                stopRobotAnimations();
                try {
                    if (edittext.getVisibility() == View.VISIBLE
                            && viewSwitcher.getDisplayedChild() == 1) {
                        imm.hideSoftInputFromWindow(edittext.getWindowToken(), 0);
                        data_scroll.setVisibility(View.VISIBLE);
                        edittext.setVisibility(View.INVISIBLE);
                        if (MainLayout.getChildCount() == 0)

                            findViewById(R.id.textfield_msg).setVisibility(
                                    View.VISIBLE);
                    }
                } catch (Exception e) {
                }

                try {

                    if (mp != null)
                        mp.reset();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (!islistening) {

                    if (isThinking)
                        break;
                    if (mp.isPlaying()) {
                        stopRobotAnimations();
                        mp.reset();
                    }
                    enterKeyPressed = false;

                    if (null != sr && SpeechRecognizer.isRecognitionAvailable(mContext)) {

                        startVoiceRecognitionActivity();

                    } else {

                        customisedSpeechRecognizer();
                    }
                } else {

                    if (null != sr && SpeechRecognizer.isRecognitionAvailable(mContext)) {

                        sr.stopListening();
                    } else {

                        micbutton.setBackgroundResource(
                                R.drawable.roboheadmic_1);
                        islistening = false;
                        soundrecorder.stopRecording();
                        new SparklingSpeechRecognizer().execute();
                    }

                    UnityPlayer.UnitySendMessage("Eve",
                            "animateListening1End", "");
                }
                break;
            }

            // A background tap cancels platform listening without a result. The custom recorder is
            // stopped and its audio still goes to recognition.
            case R.id.Voice_main_layout: {

                if (islistening) {
                    if (null != sr && SpeechRecognizer.isRecognitionAvailable(mContext)) {

                        sr.cancel();
                    } else {
                        try {
                            if (null != soundrecorder) {
                                soundrecorder.stopRecording();
                            }
                            new SparklingSpeechRecognizer().execute();


                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    micbutton
                            .setBackgroundResource(R.drawable.roboheadmic_1);
                    islistening = false;
                    if (preferenceManager.isRobotPurchased()) {
                        UnityPlayer.UnitySendMessage("Eve",
                                "animateListening1End", "");
                    }

                }
                imm.hideSoftInputFromWindow(edittext.getWindowToken(), 0);
                break;
            }
            // Opens settings with request 108 and the current number of answer tables. Listening
            // is cancelled after the screen has been launched.
            case R.id.settings_button: {


                if (mpIntro != null)
                    mpIntro.reset();

                if (preferenceManager.isIntroAnimation()) {
                    preferenceManager.setIntroAnimation();
                }
                stopRobotAnimations();
                if (mp.isPlaying()) {
                    stopRobotAnimations();
                    mp.reset();

                }

                Intent intent = new Intent(Voiceanswer.this,
                        SettingsActivity.class);
                intent.putExtra("listcount", MainLayout.getChildCount());

                startActivityForResult(intent, 108);

                if (islistening) {
                    if (null != sr)
                        sr.cancel();

                    micbutton.setBackgroundResource(R.drawable.roboheadmic_1);
                    islistening = false;
                    if (preferenceManager.isRobotPurchased()) {
                        UnityPlayer.UnitySendMessage("Eve", "animateListening1End", "");
                    }

                    if (null != soundrecorder)
                        soundrecorder.stopRecording();
                }


                if (preferenceManager.isRobotPurchased() && preferenceManager.isIntroAnimation()) {
                    preferenceManager.setIntroAnimation();
                }

            }
            break;
            default:
                break;
        }
    }

    /**
     * Starts IabHelper setup again for a helper that has not finished it; success queries owned
     * items through mGotInventoryListener.
     */
    public void initializeHelper() {

        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                logDebug("Setup finished. Response code : " + result.getResponse());
                if (!result.isSuccess()) {
                    // Oh noes, there was a problem.
                    logDebug("Inapp Setup unsuccessful Response : " + result);
                    isInAppSupported = false;

                    return;
                } else {
                    isInAppSupported = true;
                    logDebug("Inapp Setup successful. Querying inventory.");
                    mHelper.queryInventoryAsync(mGotInventoryListener);
                }

            }
        });
    }


    /**
     * Builds one TableLayout for the current AL and appends it to MainLayout: a quoted question
     * row, an optional places heading, then a description-only answer, action prompts and contact
     * rows, or answer pods with images, and last a thumbnail row. It runs on the UI thread from
     * messageHandler and clears textFull and textSummary at the end.
     */
    public void showResult() {
        buttonClickEnable();
        if (preferenceManager.isRobotPurchased()) {
            if (AL.animationContextString.equals("")) {
                if (speechinput != null) {
                    // The robot caption shows at most 88 characters plus "..."; a 100-character
                    // answer shows characters 0 to 87 followed by "...".
                    if (speechinput.length() >= 88) {
                        roboTextView.setText(speechinput.substring(0, 88) + "...");
                    } else {
                        roboTextView.setText(speechinput);
                    }
                }
            } else {
                roboTextView.setText(AL.animationContextString + " ...");
            }
        }

        Utils uts = new Utils();

        TableRow.LayoutParams params = new TableRow.LayoutParams(
                (displayWidth - 15), TableRow.LayoutParams.WRAP_CONTENT);
        params.setMargins(uts.dip(this, 10), uts.dip(this, 10), uts.dip(this, 5), 0);

        msg_rlv.setVisibility(View.INVISIBLE);

        itemTable = new TableLayout(this);

        msg_rlv.setVisibility(View.INVISIBLE);
        storedData = AL.alphaDataList;

        int count;

        // Place results are capped at 10 rows; any other answer shows all its pods.
        if ((AL.yelpStatus) && (AL.alphaDataList.size() > 10)) {
            count = 10;
        } else {
            count = storedData.size();
        }

        TableRow.LayoutParams questionParams = new TableRow.LayoutParams((displayWidth - 15),
                TableRow.LayoutParams.WRAP_CONTENT);
        questionParams.setMargins(1, 1, 1, 1);

        TableRow questionRow = new TableRow(this);
        TextView pod_text = new TextView(this);
        pod_text.setTextSize(20);
        pod_text.setTextColor(Color.BLACK);
        pod_text.setBackgroundResource(R.drawable.rounded_edittext);

        // Inner double quotes are removed before the question is wrapped in one pair, so say "hi"
        // becomes "say hi".
        AL.question = AL.question.replaceAll("\"", "");
        pod_text.setText("\"" + AL.question + "\"");

        questionRow.setFocusable(true);

        questionRow.requestFocus();
        questionParams.leftMargin = 5;
        questionParams.topMargin = 10;
        questionParams.rightMargin = 5;
        questionRow.addView(pod_text, questionParams);
        questionRow.setTag(AL.question);
        itemTable.addView(questionRow);
        // Tapping the question puts it back in the text field for editing and stops any listening;
        // it does nothing while a reply is being computed.
        questionRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isThinking)
                    return;
                String tag_value = v.getTag().toString();
                imm.toggleSoftInput(0, 0);
                data_scroll.setVisibility(View.INVISIBLE);
                edittext.setVisibility(View.VISIBLE);

                enterKeyPressed = false;
                edittext.setText(tag_value);
                edittext.requestFocus();

                if (islistening) {
                    if (sr != null) {
                        sr.cancel();
                    } else if (soundrecorder != null) {
                        soundrecorder.stopRecording();
                    }
                    micbutton.setBackgroundResource(R.drawable.roboheadmic_1);
                    islistening = false;
                    if (preferenceManager.isRobotPurchased()) {
                        UnityPlayer.UnitySendMessage("Eve", "animateListening1End", "");
                    }
                }

            }
        });

        if (AL.yelpStatus) {

            TableRow.LayoutParams labelParams = new TableRow.LayoutParams((displayWidth - 15),
                    TableRow.LayoutParams.WRAP_CONTENT);
            labelParams.setMargins(1, 1, 1, 1);

            TableRow  headingRow = new TableRow(this);
            TextView text_label = new TextView(this);
            text_label.setPadding(10, 10, 10, 10);

            text_label.setTextSize(15);
            text_label.setTextColor(Color.BLACK);
            text_label.setText("These are the nearest places I found for you:");
            headingRow.addView(text_label, labelParams);
            itemTable.addView(headingRow);

            headingRow = new TableRow(this);
            View v = new View(this);
            v.setMinimumWidth(displayWidth - 30);
            v.setMinimumHeight(uts.dip(this, 1));
            v.setBackgroundColor(0xFFA0A0A0);
            headingRow.addView(v, params);

            itemTable.addView(headingRow);
        }

        // Description-only answer: the inflated layout's first child is removed, the table is
        // added and the method returns early. That skips the pods, the thumbnails and the clearing
        // of textFull and textSummary. KnowledgeType is reset to 0 so the next answer renders
        // normally.
        if (AL.KnowledgeType == 4) {
            LayoutInflater mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View view = mInflater.inflate(R.layout.wikidetails, null);
            TextView wiki_qntext = (TextView) view.findViewById(R.id.wiki_qntext);
            TextView wiki_desc_text = (TextView) view.findViewById(R.id.wiki_desctext);

            wiki_desc_text.setText(AL.wikiData.description);
            ((RelativeLayout) view).removeViewAt(0);

            TableRow wikilayout = new TableRow(this);
            wikilayout.addView(view);
            itemTable.addView(wikilayout);

            MainLayout.addView(itemTable);

            AL.KnowledgeType = 0;
            return;
        }

        // Without a ready SIM, call and text actions are replaced by "Service not available" and
        // the action is reset.
        if (AL.voiceactionflag) {
            if ((!simState()) && (AL.actionType == 1 || AL.actionType == 2)) {
                AL.textSummary = "Service not available";
                AL.textFull = "Service not available";
                AL.status = "false";
                AL.voiceactionflag = false;
                AL.actionType = 0;
                AL.actionData = "";
                setText("Service not available", 0);
            } else {
                for (int j = 0; j < AL.contactdetlist.size(); j++) {
                    String value;

                    String pod_title = AL.contactdetlist.get(j).name;

                    // One contact chosen for text or mail: its phone numbers or emails go to
                    // AL.contactNumber and the user is asked for the message. smsDataStatus makes
                    // setText show this row unnumbered and not clickable.
                    if ((AL.actionData.length() <= 0) && (AL.actionType == 2 || AL.actionType == 3) && (AL.contactdetlist.size() == 1)
                            && (AL.contactFlag)) {

                        AL.translateLanguageStatus = false;
                        AL.actionData = "";
                        smsDataStatus = true;
                        if (AL.actionType == 2) {
                            AL.contactNumber = AL.contactdetlist.get(0).phoneNumbers;
                        } else {
                            AL.contactNumber = AL.contactdetlist.get(0).emailList;
                        }
                        value = "What message do you want me to sent?";
                    } else if (pod_title == null) {
                        value = AL.textFull;
                    } else if (pod_title.equals("")) {
                        // A contact with an empty title speaks textFull at once. When
                        // sc.isActionPerformed is set, voi is not replaced, so the earlier audio
                        // is what plays.
                        value = AL.textFull;

                        Utils uty = new Utils();
                        if(!sc.isActionPerformed){
                            voi = uty.getvoiceData(value, AL.language, voiceType);
                        }

                        ttsTextInput = value;
                        if (mp.isPlaying()) {
                            stopRobotAnimations();
                            mp.reset();
                        }
                        voicePlay(voi);

                    } else {
                        value = pod_title;
                    }

                    setText(value, j);

                    // Separator rows go between contacts when there is more than one, except for
                    // translation.
                    if ((AL.actionType != 10) && (AL.contactdetlist.size() > 1)) {
                        TableRow delimiter = new TableRow(this);

                        View v1 = new View(this);
                        v1.setMinimumWidth(-1);
                        v1.setMinimumHeight(uts.dip(this, 1));
                        v1.setBackgroundColor(0xFFA0A0A0);
                        delimiter.addView(v1, params);
                        itemTable.addView(delimiter);
                    }

                }

                // No contacts for call, text or mail: without contactFlag the user is asked who to
                // call, text or mail; with contactFlag and no text yet the user is asked for the
                // message.
                if (AL.contactdetlist.size() <= 0 && (AL.actionType == 2 || AL.actionType == 1 || AL.actionType == 3)) {
                    String text;

                    if (!AL.contactFlag) {
                        if (AL.actionType == 2) {
                            text = "Who would you like to text?";
                            Utils uty = new Utils();
                            if(!sc.isActionPerformed){
                                voi = uty.getvoiceData(text,
                                		AL.language, voiceType);
                            }

                            ttsTextInput = text;
                            if (mp.isPlaying()) {
                                stopRobotAnimations();
                                mp.reset();
                            }
                            voicePlay(voi);
                        } else if (AL.actionType == 3) {
                            text = "Who would you like to mail?";
                            Utils uty = new Utils();
                            if(!sc.isActionPerformed){
                                voi = uty.getvoiceData(text,
                                		AL.language, voiceType);
                            }
                            ttsTextInput = text;
                            if (mp.isPlaying()) {
                                stopRobotAnimations();
                                mp.reset();
                            }
                            voicePlay(voi);
                        } else {
                            text = "Who would you like to call?";
                            Utils uty = new Utils();
                            if(!sc.isActionPerformed){
                                voi = uty.getvoiceData(text,
                                		AL.language, voiceType);
                            }

                            ttsTextInput = text;
                            if (mp.isPlaying()) {
                                stopRobotAnimations();
                                mp.reset();
                            }
                            voicePlay(voi);

                        }
                        AL.translateLanguageStatus = false;
                        setText(text, 0);

                    } else if ((AL.actionData.length() <= 0) && (AL.actionType == 2 || AL.actionType == 3)) {

                        AL.translateLanguageStatus = false;
                        actionListFlag = false;

                        String message="What message do you want me to sent?";
                        setText(message, 0);

                        Utils uty = new Utils();
                        if(!sc.isActionPerformed){
                            voi = uty.getvoiceData(message,
                            		AL.language, voiceType);
                        }
                        ttsTextInput = message;

                        if (mp.isPlaying()) {
                            stopRobotAnimations();
                            mp.reset();
                        }
                        voicePlay(voi);

                    } else if ((AL.actionData.length() <= 0) && (AL.actionType == 2 || AL.actionType == 3)) {

                        AL.translateLanguageStatus = false;
                        actionListFlag = false;

                        String message="What message do you want me to sent?";
                        setText(message, 0);

                        Utils uty = new Utils();
                        if(!sc.isActionPerformed){
                            voi = uty.getvoiceData(message,
                            		AL.language, voiceType);
                        }
                        ttsTextInput = message;

                        if (mp.isPlaying()) {
                            stopRobotAnimations();
                            mp.reset();
                        }
                        voicePlay(voi);

                    }

                } else if ((AL.actionType == 4) && !(AL.contactFlag)
                        && AL.contactdetlist.size() <= 0) {
                    // No song match for music asks for a song, artist or album.
                    AL.translateLanguageStatus = false;
                    String text = "Please give the song or artist name or album title.";

                    setText(text, 0);

                    Utils uty = new Utils();
                    if(!sc.isActionPerformed){
                        voi = uty.getvoiceData(text,
                        		AL.language, voiceType);
                    }
                    ttsTextInput = text;
                    if (mp.isPlaying()) {
                        stopRobotAnimations();
                        mp.reset();
                    }

                    voicePlay(voi);
                }
            }

            if (AL.contactdetlist.size() > 1) {

                String text = null;

                if (AL.actionType == 1) {
                    text = "I have found " + AL.contactdetlist.size()
                            + " possible matches for you. Select which one would you like to call.";

                } else if (AL.actionType == 4) {
                    text = "I have found " + AL.contactdetlist.size()
                            + " possible matches for you. Select which one would you like to play.";

                } else if (AL.actionType == 2) {
                    text = "I have found " + AL.contactdetlist.size()
                            + " possible matches for you. Select which one would you like to text.";

                } else {
                    text = "I have found " + AL.contactdetlist.size()
                            + " possible matches for you. Select which one would you like to contact.";

                }
                ttsTextInput = text;
            }
        } else {
            // Answer pods: a text row per pod, followed by one row for each image link of that
            // pod.
            for (int i = 0; i < count; i++) {
                setText(AL.alphaDataList.get(i).podTitle, i);
                if (storedData.get(i).imgLinkArrayList != null) {
                    for (int k = 0; k < storedData.get(i).imgLinkArrayList.size(); k++) {

                        String link = storedData.get(i).imgLinkArrayList.get(k);

                        TableRow dataTableRow = new TableRow(this);

                        View viewnew;

                        RelativeLayout rLayout = new RelativeLayout(this);

                        ImageView imagecontainer = null;

                        // Place rows use the yelplist layout, with the distance in miles, the
                        // address and a rating image.
                        if (AL.yelpStatus) {
                            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            viewnew = layoutInflater.inflate(R.layout.yelplist,
                                    null);

                            rLayout = (RelativeLayout) viewnew
                                    .findViewById(R.id.yelplist_relativeLayout1);
                            imagecontainer = (ImageView) viewnew
                                    .findViewById(R.id.yelplist_imageView1);
                            TextView distance_max = (TextView) viewnew
                                    .findViewById(R.id.yelplist_textView1);
                            distance_max.setText(storedData.get(i).distance
                                    + " Miles");

                            TextView address = (TextView) viewnew
                                    .findViewById(R.id.yelplist_textView2);
                            address.setText(storedData.get(i).address);

                            ImageView imgView = (ImageView) viewnew
                                    .findViewById(R.id.yelplist_imageView2);

                            ImageView poweredView = (ImageView) viewnew.findViewById(R.id.image_powered);

                            // When googleplaceapistatus is "true", review_count is parsed as the
                            // numeric rating and mapped to a star image. For example 3.5 gives
                            // stars_small_3_half, 4 gives stars_small_4 and 0.5 gives
                            // stars_small_0; values above 5 match no branch and leave the layout's
                            // image.
                            if (AL.alphaDataList.get(i).googleplaceapistatus
                                    .equals("true")) {
                                // Pick the star image that matches the numeric rating
                                double val = Double.valueOf(AL.alphaDataList
                                        .get(i).review_count.trim());
                                if (val < 1) {
                                    imgView.setImageResource(R.drawable.stars_small_0);
                                } else if (val == 1) {
                                    imgView.setImageResource(R.drawable.stars_small_1);
                                } else if ((val > 1) && (val < 2)) {
                                    imgView.setImageResource(R.drawable.stars_small_1_half);
                                } else if ((val == 2)) {
                                    imgView.setImageResource(R.drawable.stars_small_2);
                                } else if ((val > 2) && (val < 3)) {
                                    imgView.setImageResource(R.drawable.stars_small_2_half);
                                } else if ((val == 3)) {
                                    imgView.setImageResource(R.drawable.stars_small_3);
                                } else if ((val > 3) && (val < 4)) {
                                    imgView.setImageResource(R.drawable.stars_small_3_half);
                                } else if ((val == 4)) {
                                    imgView.setImageResource(R.drawable.stars_small_4);
                                } else if ((val > 4) && (val < 5)) {
                                    imgView.setImageResource(R.drawable.stars_small_4_half);
                                } else if ((val == 5)) {
                                    imgView.setImageResource(R.drawable.stars_small_5);
                                }
                                poweredView.setImageResource(R.drawable.powered);

                            } else {
                                // Otherwise the rating image is loaded from rating_img and a
                                // review count and link are shown; the link opens yelpUrl in a
                                // browser.
                                if (imageLoader != null) {
                                    imageLoader.DisplayImage(
                                            storedData.get(i).rating_img, this,
                                            imgView, null);
                                }

                                TextView review_num = (TextView) viewnew
                                        .findViewById(R.id.yelplist_textView3);
                                TextView review_link = (TextView) viewnew
                                        .findViewById(R.id.yelplist_textView4);
                                review_link.setText(R.string.yelptext);
                                review_num.setText(storedData.get(i).review_count
                                        + " reviews");
                                review_link.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View arg0) {
                                        Intent browserIntent = new Intent(
                                                Intent.ACTION_VIEW,
                                                Uri.parse(yelpUrl));
                                        startActivity(browserIntent);

                                    }
                                });
                            }

                        } else {
                            imagecontainer = new ImageView(this);
                            rLayout.addView(imagecontainer);

                            viewnew = null;
                        }

                        // On tablets, screens of 9 inches diagonal or more, images load through
                        // imageLoader with a spinner. Phones use an AlphaImageLoader thread sized
                        // to displayWidth - 20.
                        if ((isTablet())
                                && (link != null)) {
                            if (!link.equals("")) {
                                TableRow.LayoutParams progressParams = new TableRow.LayoutParams(
                                        TableRow.LayoutParams.WRAP_CONTENT,
                                        TableRow.LayoutParams.WRAP_CONTENT);
                                progressParams.gravity = Gravity.CENTER;

                                ProgressBar pb = new ProgressBar(this);
                                rLayout.addView(pb, progressParams);

                                if (imageLoader != null) {
                                    imageLoader.DisplayImage(link, this,
                                            imagecontainer, pb);
                                }
                            }
                        } else {
                            if (link != null) {
                                String imgurl = link.trim();
                                if (!imgurl.equals("")) {
                                    AlphaImageLoader imageLoaderThread = new AlphaImageLoader();
                                    imageLoaderThread.displayWidth = displayWidth - 20;
                                    imageLoaderThread.imagUrl = imgurl;
                                    imageLoaderThread.imagVIew = imagecontainer;
                                    imageLoaderThread.a = this;
                                    imageLoaderThread.start();
                                }
                            }
                        }

                        imagecontainer.setPadding(10, 10, 0, 0);

                        dataTableRow.addView(rLayout);
                        itemTable.addView(dataTableRow);
                    }
                }
            }
        }

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View imageListView = inflater.inflate(R.layout.imagelist, null);
        LinearLayout imageList_layout = (LinearLayout) imageListView.findViewById(R.id.imagelistlayout);
        ImageView img_powered = (ImageView) imageListView.findViewById(R.id.img_powered);

        // With status "true" the powered-by image becomes a link. When status is not "true",
        // non-place answers hide it by setting its height to 0.
        if ((AL.status.equals("true"))) {
            if (!AL.yelpStatus) {
                img_powered.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.wolframalpha.com"));
                        startActivity(browserIntent);

                    }
                });
            }
        } else {
            if (!AL.yelpStatus) {
                img_powered.getLayoutParams().height = 0;
            }
        }

        TableRow.LayoutParams param_imgview = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
        param_imgview.gravity = Gravity.CENTER_VERTICAL;
        // Thumbnails are 160 by 160 pixels with 4-pixel margins.
        param_imgview.width = 160;
        param_imgview.height = 160;
        param_imgview.setMargins(4, 4, 4, 4);

        for (ImageData imgData : AL.imageList) {
            for (int l = 0; l < imgData.imglinkArrayList.size(); l++) {
                ImageView imgview = new ImageView(this);
                if (imageLoader != null) {
                    imageLoader.DisplayImage(
                            imgData.imglinkArrayList.get(l), this, imgview,
                            null);
                }
                imageList_layout.addView(imgview, param_imgview);
            }

        }
        // The thumbnail row is added only for non-place answers.
        if (!AL.yelpStatus) {
            final TableRow row = new TableRow(this);
            row.addView(imageListView, new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
            itemTable.addView(row);
        }
        MainLayout.addView(itemTable);
        // Cleared after rendering so the next answer cannot reuse this answer's text.
        AL.textFull = "";
        AL.textSummary = "";
    }

	private TableLayout musicorcontactSelectorTableLayout;




	/**
	 * Scales an image down to fit displayWidth - 20 using its longer side. With displayWidth 720,
	 * a 1400 by 1000 image gets a factor of 700/1400 = 0.5 and becomes 700 by 500. An image no
	 * wider than 700 is returned unchanged even when it is taller. Any exception, including one
	 * from a null bitmap, returns null.
	 */
	public Bitmap imglinktoBmp(String url) {
		try {
			Bitmap bmImg = imageLoader.getBitmap(url, true);
			float height = bmImg.getHeight();
			float width = bmImg.getWidth();

			if (width > displayWidth - 20) {
				float scaleFactor = 0;
				if (height > width) {
					scaleFactor = (displayWidth - 20) / height;
				} else {
					scaleFactor = (displayWidth - 20) / width;
				}
				Matrix matrix = new Matrix();
				matrix.postScale(scaleFactor, scaleFactor);
				bmImg = Bitmap.createBitmap(bmImg, 0, 0, (int) width, (int) height,
						matrix, false);
			}

			return bmImg;

		} catch (Exception e) {

			return null;
		}

	}

	/**
	 * toggleSoftInput hides the keyboard if it is already shown. The field is cleared and focused
	 * either way.
	 */
	public void keyboardbtn_action() {
		imm.toggleSoftInput(0, 0);
		data_scroll.setVisibility(ScrollView.INVISIBLE);
		edittext.setVisibility(EditText.VISIBLE);
		edittext.setText("");
		edittext.requestFocus();
	}

	/**
	 * Submits the typed text. It stops the music service, trims and strips newlines ("a\nb "
	 * becomes "ab"), and then shows a dialog when offline, closes the field when the text is
	 * empty, or shows the spinner and calls CheckData. enterKeyPressed is set at the end in every
	 * case.
	 */
	public void getEditText() {

		CheckQuery checkQuery = new CheckQuery();
		boolean serviceRunning = checkQuery.isMyServiceRunning(Voiceanswer.this);
		if (serviceRunning) {
			Intent stopIntent = new Intent(Voiceanswer.this, MusicPlayer.class);
			stopService(stopIntent);
		}
		Utils utils = new Utils();
		boolean isInternetConnected = utils.isInternetAvailable(Voiceanswer.this);

		String dataInput = edittext.getText().toString().trim()
				.replaceAll("\n", "");

		if (!isInternetConnected) {
			edittext.setText(dataInput);
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(
					Voiceanswer.this);
			alertDialog.setMessage("No internet connection");
			alertDialog.setNeutralButton("Ok",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(
									edittext.getWindowToken(), 0);
						}
					});
			alertDialog.show();
		} else {
			edittext.setText(dataInput);
			edittext.setSelection(edittext.getText().length());

			if (!dataInput.equals("")) {
				imm.hideSoftInputFromWindow(edittext.getWindowToken(), 0);
				loadingProgress.setVisibility(View.VISIBLE);
				CheckData(dataInput);
			} else {
				imm.hideSoftInputFromWindow(edittext.getWindowToken(), 0);
				data_scroll.setVisibility(ScrollView.VISIBLE);
				edittext.setVisibility(EditText.INVISIBLE);
			}
		}
		enterKeyPressed = true;

	}

	/**
	 * Appends one text row to itemTable, so it must follow showResult's creation of the table. In
	 * a selection list (voiceactionflag, contactFlag, no smsDataStatus) rows are numbered from 1,
	 * for example position 0 "Ann" shows "1 Ann", and can be tapped. A single music match instead
	 * plays at once.
	 */
	public void setText(String text, int position) {
		TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(
				displayWidth - 10, TableRow.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(1, 1, 1, 1);
		TableRow.LayoutParams rowLayoutParams = new TableRow.LayoutParams(
				TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
		rowLayoutParams.setMargins(1, 1, 1, 1);
		row1 = new TableRow(Voiceanswer.this);

		TextView tView = new TextView(Voiceanswer.this);
		tView.setTextSize(20f);
		tView.setTextColor(Color.BLACK);

		// A Hindi translation uses MANGAL.TTF for the row, like the robot caption.
		if (AL.actionType == 10 && AL.language.equals("hi"))
			tView.setTypeface(Typeface.createFromAsset(getAssets(),
					"MANGAL.TTF"));
		else
			tView.setTypeface(Typeface.DEFAULT);



			tView.setText(text);
		if (AL.voiceactionflag && AL.contactFlag && !smsDataStatus) {
			if (AL.actionType == 2
					| AL.actionType == 3) {
				if (AL.contactdetlist.size() > 0) {
					tView.setText((position + 1) + " " + text);
				} else {
					tView.setText(text);
				}

			} else {
				tView.setText((position + 1) + " " + text);
			}

			if (AL.actionType != 10) {

				AL.translateLanguageStatus = false;
			}

			tView.setTag(R.string.title, text);
			tView.setTag(R.string.position, position);
			// Remembered so that CheckData can disable this list's rows when another query
			// arrives.
			musicorcontactSelectorTableLayout = itemTable;

			// Several contacts set actionListFlag, which makes CheckData send the next reply to
			// getDataForInput.
			if (AL.contactdetlist.size() > 1 && AL.contactFlag)
				actionListFlag = true;

			// Handling if contacts list has only one item
			if (AL.contactdetlist.size() == 1 && AL.actionType == 4) {
				tView.setText("Now Playing " + AL.contactdetlist.get(0).name);

				RequestData requestData = new RequestData();
				requestData.data = AL.actionData;
				requestData.subject = AL.actionSubject;
				requestData.audioUrl = AL.contactdetlist.get(0).id;
				requestData.alphaList = AL;

				ActionsServiceDataProvider actionsServiceDataProvider = new ActionsServiceDataProvider(
						Voiceanswer.this);

				actionsServiceDataProvider.setActions(requestData,
						AL.actionType, AL);
				AL.voiceactionflag = false;

			} else {
				// A tap disables every row from index 1, index 0 being the question row, so the
				// list cannot be chosen from twice. It then acts on the stored position and title.
				tView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						actionListFlag = false;
						TableLayout tableLayout = (TableLayout) v.getParent()
								.getParent();

						for (int i = 1; i < tableLayout.getChildCount(); i++) {
							TableRow itemTableRow = (TableRow) tableLayout
									.getChildAt(i);
							itemTableRow.getChildAt(0).setEnabled(false);

						}
						actionListData((Integer) v.getTag(R.string.position),
								(String) v.getTag(R.string.title));

					}
				});
			}

		} else {
			musicorcontactSelectorTableLayout = null;
		}

		// Cleared after one row so only the prompt row built just after it is shown unnumbered.
		smsDataStatus = false;

		tView.setGravity(Gravity.LEFT);
		tView.setGravity(Gravity.TOP);
		tView.setPadding(10, 10, 5, 0);
		row1.addView(tView, layoutParams);

		itemTable.addView(row1);

	}

	/**
	 * Entry point for every query. On the UI thread it disables the buttons, starts the thinking
	 * animation, freezes any open selection list and closes the field. A worker thread then
	 * cancels an action, continues a pending action, or fetches a new answer and sends message 0.
	 */
	public void CheckData(final String dataInput) {
		buttonClickDisable();
		isidle = false;
		showThinkingAnimation();
		if (preferenceManager.isRobotPurchased()) {
			roboTextView.setText("\"" + dataInput + "\"");
		}
		AL.animationContextString = "";
		voi = null;
		// The loop starts at 1 to skip the question row.
		if (!(musicorcontactSelectorTableLayout == null))
			for (int i = 1; i < musicorcontactSelectorTableLayout
					.getChildCount(); i++) {
				TableRow itemTableRow = (TableRow) musicorcontactSelectorTableLayout
						.getChildAt(i);
				itemTableRow.getChildAt(0).setEnabled(false);
			}
		data_scroll.setVisibility(ScrollView.VISIBLE);
		edittext.setVisibility(EditText.INVISIBLE);

		new Thread() {
			public void run() {

				CheckQuery checkQuery = new CheckQuery();
				// "cancel" or "quit" during an action resets the action, stops music and replies
				// through message 8.
				if (dataInput.toLowerCase().trim()
						.matches("cancel|quit")
						&& AL.actionType != 0) {

					AL.alphaDataList.clear();
					AL.contactdetlist.clear();
					AL.actionType = 0;
					AL.actionData = "";
					AL.question = dataInput.toLowerCase().trim();
					AL.textSummary = "Action cancelled.";
					AL.textFull = "Action cancelled.";
					AL.status = "false";
					AL.voiceactionflag = false;
					actionListFlag = false;

					boolean serviceRunning = checkQuery.isMyServiceRunning(Voiceanswer.this);
					if (serviceRunning) {
						Intent stopIntent = new Intent(Voiceanswer.this, MusicPlayer.class);
						stopService(stopIntent);
					}

					Message message = new Message();
					message.obj = "Action cancelled.";
					message.what = 8;
					messageHandler.sendMessage(message);

				} else if ((AL.actionType == 10
						| AL.actionType == 1
						| AL.actionType == 9
						| AL.actionType == 2
						| AL.actionType == 3
						| AL.actionType == 4
						| AL.actionType == 8
						| AL.actionType == 7
						| AL.actionType == 6)
						&& !AL.translateLanguageStatus
						&& AL.voiceactionflag) {

					Log.d("Voice Answer", "run: inside if ");
					// Continues a pending action: with a visible selection list the reply picks an
					// entry through getDataForInput; otherwise message 3 handles it on the UI
					// thread.
					if (actionListFlag) {
						getDataForInput(dataInput.toLowerCase().trim());
						actionListFlag = false;
					} else {
						Voiceanswer.this.dataInput = dataInput.toLowerCase()
								.trim();
						messageHandler.sendEmptyMessage(3);
						isThinking = false;
					}
				} else {
					final String dataInput1 = dataInput.toLowerCase().trim();
					if (new CheckQuery().getYelpStatus(dataInput1)) {
						// PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum equals
						// PERMISSION_GRANTED only when both location permissions are granted.
						// Requesting permission does not wait; the query goes on with the stored
						// coordinates.
						if (ContextCompat
								.checkSelfPermission(
										Voiceanswer.this,
										Manifest.permission.ACCESS_FINE_LOCATION)
								+ ContextCompat
										.checkSelfPermission(
												Voiceanswer.this,
												Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
							ActivityCompat
									.requestPermissions(
											Voiceanswer.this,
											new String[] {
													Manifest.permission.ACCESS_COARSE_LOCATION,
													Manifest.permission.ACCESS_FINE_LOCATION },
											OTHER_PERMISSIONS);
						} else {
							messageHandler.sendEmptyMessage(13);
						}
					}
					// The coordinates come from the "coordinates" preferences as strings; a
					// missing entry gives "0", which parses to 0.0.
					location = getSharedPreferences("coordinates",
							MODE_PRIVATE);
					String templatitude = location.getString("latitude", "0");
					String templongitude = location
							.getString("longitude", "0");
					Log.d("Voice Answer", "run: templatitude"+templatitude+"templongitude "+templongitude);
					Double lastLattitude = Double.parseDouble(templatitude);
					Double lastLongitude = Double.parseDouble(templongitude);
					Log.d("Voice Answer", "run: lastLattitude"+lastLattitude+" lastLongitude"+lastLongitude);
					try {
						sc.getResponse(dataInput, lastLattitude,
								lastLongitude, settings.getBoolean("isbot",
										true), phoneId, Voiceanswer.this);

					} catch (Exception e) {
						e.printStackTrace();
					}
					// FileNotFoundException from getAlphaValue is the only exception caught here;
					// the fallback is described by the existing comment.
					try {
						AL = sc.getAlphaValue();

					} catch (FileNotFoundException e) {
						e.printStackTrace();
						// No stored reply: a fallback reply, not the previous answer.
						AL = sc.randomData(dataInput);
					}
					speechinput = AL.textSummary;

					if (!AL.translateLanguageStatus) {

						if (speechtype == 0) {
							// No voice answer needed

						} else if (speechtype == 1) {
							// Summary voice answer needed
							speechinput = AL.textSummary;

						}

						else if (speechtype == 2) {
							// full voice answer needed
							speechinput = AL.textFull;
						}

						// Call and text actions without a ready SIM speak "Service not available."
						// instead.
						if ((AL.actionType == 1 | AL.actionType == 2)
								&& !simState()) {
							speechinput = "Service not available.";
						}

						if (speechtype == 1 | speechtype == 2) {

							try {

								if (AL.yelpStatus) {
									speechinput = "These are the nearest places I found for you.";
								}
								Utils utils = new Utils();
								// When sc.isActionPerformed is set, nothing is synthesized and
								// message 0 is not sent below, so this worker does not end the
								// turn.
								if (!sc.isActionPerformed)
									voi = utils.getvoiceData(speechinput,
											AL.language, voiceType);
								ttsTextInput = speechinput;
								// A non-empty animationContextString starts the animation for the
								// current context. Otherwise, for non-action answers,
								// ContextAnalyzer derives the context from the question before
								// animating.
								if(!AL.animationContextString.equals(""))
								{
									startAnimation();
								}
								else if (!(AL.voiceactionflag)) {
									ContextAnalyzer analyser = new ContextAnalyzer();
									AL.contextOfQuery = analyser.findContextOfString(AL.question.trim());
									startAnimation();
								}
							} catch (Exception e) {
							}
						}

					} else {
						// translate action
						if (speechtype == 0) {
							// No voice answer needed

						} else if (speechtype == 1 | speechtype == 2) {
							// full voice answer needed
							if ((AL.actionType == 1 || AL.actionType == 2)
									&& !simState()) {
								speechinput = "Service not available.";
							} else
								speechinput = AL.textFull;

							// Outside translation, runs of anything but letters, digits, commas
							// and periods become one space, so "Hi! 5%" becomes "Hi 5 ".
							if (AL.actionType != 10) {
								speechinput = speechinput.replaceAll(
										"[^a-zA-Z0-9,.]+", " ");
							}

							Utils utils = new Utils();
							if (!sc.isActionPerformed)
								voi = utils.getvoiceData(speechinput,
										AL.language, voiceType);
							ttsTextInput = speechinput;
							if(!AL.animationContextString.equals(""))
							{
								startAnimation();
							}
							else if (!(AL.voiceactionflag)) {
								ContextAnalyzer analyser = new ContextAnalyzer();
								AL.contextOfQuery = analyser.findContextOfString(AL.question.trim());
								startAnimation();
							}
						}
					}
					// Action replies get the None context, so voicePlay and ttsPlay use the plain
					// speaking animation.
					if(AL.voiceactionflag){
						AL.contextOfQuery = ContextAnalyzer.roboContext.ContextTypeNone;
					}
					isThinking = false;
					// Without an action in progress, message 0 renders on the UI thread.
					if (!sc.isActionPerformed)
					messageHandler.sendEmptyMessage(0);

				}
			}
		}.start();
	}




    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {


        // The preference reference is reloaded on every result, so the reads below see the
        // settings screen's changes.
        super.onActivityResult(requestCode, resultCode, intent);
        settings = getSharedPreferences("voiceanswer_settings", 0);
        Log.d("Voice Answer", "onActivityResult:" + "inside activity result ");
        if (requestCode == VOICE_RECOGNITION_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                ArrayList<String> thingsYouSaid = intent
                        .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                String voicequery = "";
                for (int i = 0; i < thingsYouSaid.size(); i++) {
                    // Results come best first, so the first one is taken, e.g. ["a","b"] gives
                    // "a ". An empty list leaves it as "".
                    voicequery = thingsYouSaid.get(i) + " ";
                    break;
                }
                this.edittext.setText(voicequery);
                loadingProgress.setVisibility(View.VISIBLE);
                CheckData(voicequery);
            }

        } else if (requestCode == 1333) {  // Twitter
            if (resultCode == RESULT_OK) {
                Bundle extrasp = intent.getExtras();
                oauthVerifier = (String) extrasp.get("oauth_verifier");

                mTwitter = ((VoiceAnswerApplication) ((Activity) mContext)
                        .getApplication()).getTwitterObject();
                at = null;

                // The access token is fetched off the UI thread, and the post is then made from
                // the UI thread. If fetching fails, at stays null and the post is still attempted.
                Thread getAccessToken = new Thread() {
                    public void run() {
                        try {
                            // Get the access token from the verifier
                            at = mTwitter.getOAuthAccessToken(oauthVerifier);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        ((Activity) mContext).runOnUiThread(new Runnable() {
                            public void run() {
                                new TwitterMessagePost(mContext)
                                        .messagePostToTwitter();
                            }
                        });
                    }
                };

                getAccessToken.start();
            } else if (resultCode == RESULT_CANCELED) {
                // A cancelled tweet becomes a one-pod reply rendered through message 200.
                AL.voiceactionflag = false;
                AL.alphaDataList.clear();
                AlphaData alphaData = new AlphaData();
                alphaData.imgLinkArrayList = null;
                alphaData.podTitle = "Twitter post cancelled";
                alphaData.plainText = null;
                AL.alphaDataList.add(alphaData);

                Message message = new Message();
                message.what = 200;            // For retrieving alphadata
                message.obj = AL;
                messageHandler.sendMessage(message);
            }

        } else if (requestCode == 80) { // Twitter Edit Dialog
            if (resultCode == RESULT_OK) {
                String voicequery = "";
                ArrayList<String> thingsYouSaid = intent
                        .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                // Same as the voice query path: only the first, best entry plus a trailing space
                // is kept.
                for (int i = 0; i < thingsYouSaid.size(); i++) {
                    voicequery = thingsYouSaid.get(i) + " ";
                    break;
                }
                if (AL.twitterEditDialog != null) {
                    // The recognized text, followed by eight newlines, goes into the tweet editor,
                    // and its mic button is enabled again in either case.
                    AL.twitterEditDialog.editText.setText(voicequery
                            + "\n\n\n\n\n\n\n\n");
                    AL.twitterEditDialog.micButton.setEnabled(true);
                }
            } else {
                if (AL.twitterEditDialog != null) {
                    AL.twitterEditDialog.micButton.setEnabled(true);
                }
            }

        } else if (requestCode == 108) { // Settings
            historycount = settings.getInt("historycount", 6);
            voiceType = settings.getInt("voicetype", 1);

            Log.d("Voice Answer", "onCreate:" + "Voice type inside Voice answer " + voiceType);
            // OK from settings clears the answer history. Any other result trims the oldest tables
            // down to historycount; for example 9 tables with a limit of 6 removes 3.
            if (resultCode == RESULT_OK) {
                isboton = settings.getBoolean("isbot", true);
                historycount = settings.getInt("historycount", 6);
                speechtype = settings.getInt("speechtypesettings", 1);
                msg_rlv.setVisibility(View.VISIBLE);
                MainLayout.removeAllViews();
            } else {
                isboton = settings.getBoolean("isbot", true);
                historycount = settings.getInt("historycount", 6);
                speechtype = settings.getInt("speechtypesettings", 1);

                if (MainLayout.getChildCount() > historycount) {
                    // Trim the oldest entries down to the history limit
                    while (MainLayout.getChildCount() != historycount) {
                        MainLayout.removeViewAt(0);
                    }
                    Log.d("Voice Answer", "onActivityResult:" + "final deleted view " + 0);
                }
            }

        } else if (requestCode == 848) {
            // The Amazon purchase screen reports through the settings booleans; ad-free removes
            // the ad area and owning both items hides the purchase button.
            isno_adv_purchased = settings.getBoolean("adsfree", false);
            iswolfram_apha_purchased = settings.getBoolean("wolfram_alpha", false);
            if (isno_adv_purchased) {
                advtlayout.setVisibility(View.GONE);
                advtlayout.removeAllViews();
            }

            if (isno_adv_purchased && iswolfram_apha_purchased) {
                view.findViewById(R.id.inapp_purchase_button).setVisibility(
                        View.GONE);
            }

        } else if (requestCode == 91524) {      // InApp
            iswolfram_apha_purchased = preferenceManager.isWolframAlphaPurchased();
            isno_adv_purchased = preferenceManager.isAddRemoved();

            try {
                // Passes the result to IabHelper so the flow started by launchPurchaseFlow can
                // finish and call mPurchaseFinishedListener.
                if (BuildConfig.monetizationType == MonetizationType.FREE && mHelper != null) {
                    mHelper.handleActivityResult(requestCode, resultCode, intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (preferenceManager.isAddRemoved()) {
                inapp_noads_button.setVisibility(View.GONE);
                advtlayout.setVisibility(View.GONE);
            }

            if (preferenceManager.isAddRemoved() && preferenceManager.isWolframAlphaPurchased()) {
                inapp_purchase_button.setVisibility(View.GONE);
            }

        } else if (requestCode == 808) {
            // Codes 808, 488, 120 and 121 each close a finished action with a fixed sentence
            // through message 8.
            Message message = new Message();
            message.obj = "I hope you had a good talk.";
            message.what = 8;
            messageHandler.sendMessage(message);

        } else if (requestCode == 488) {
            Message message = new Message();
            message.obj = "I hope the message was ok.";
            message.what = 8;
            messageHandler.sendMessage(message);

        } else if ((requestCode == 120) | (requestCode == 121)) {
            Message message = new Message();
            message.obj = "I hope you found what you were looking for.";
            message.what = 8;
            messageHandler.sendMessage(message);

        } else {
            // Any other code, including 106 from the settings screens, reloads the speech and
            // history preferences.
            isboton = settings.getBoolean("isbot", true);
            historycount = settings.getInt("historycount", 6);
            speechtype = settings.getInt("speechtypesettings", 1);
            voiceType = settings.getInt("voicetype", 1);

        }
    }

    @Override
    protected void onPause() {
        Log.d("Voice Answer", "onPause:");
        // Blocks reply playback in voicePlay until onResume clears it.
        pause_state = true;
        ((VoiceAnswerApplication) getApplication()).setApplicationOnscreen(false);

        if (preferenceManager.isRobotPurchased() && preferenceManager.isIntroAnimation()) {
            preferenceManager.setIntroAnimation();
        }
        edittext.setText("");

        // Listening is cancelled and the robot returned to idle so the recognizer does not keep
        // running in the background.
        try {
            if (islistening) {
                if (sr != null) {
                    sr.cancel();
                }

                islistening = false;
                UnityPlayer.UnitySendMessage("Eve", "animateIdle", "");
                micbutton.setBackgroundResource(R.drawable.roboheadmic_1);
                isidle = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (tts != null && tts.isSpeaking()) {
            stopRobotAnimations();
            tts.stop();
        }

        if (new CheckQuery().isMyServiceRunning(this)) {
            stopService(new Intent(this, MusicPlayer.class));
        }

        if (mpIntro != null) {
            mpIntro.reset();
            // Steps the clip position back so that onResume replays the interrupted clip.
            if (introAnimPos != -1) {
                introAnimPos--;
            }
        }

        super.onPause();
    }

    @Override
    protected void onResume() {

        pause_state = false;
        voiceTemp = getApplicationContext().getSharedPreferences("trial", 0);

        Log.d("Voice Answer", "onResume:" + voiceTemp.contains("flag"));
        boolean flag = voiceTemp.getBoolean("flag", false);


        proxyPlayer.resume();


        Log.d("Voice Answer", "onActivityResult: Boolean flag:" + flag);
        Log.d("Voice Answer", "onResume:" + " introAnimPos" + introAnimPos);
        // Resumes the intro where it paused; -1 means it had not started or was paused during clip
        // 0.
        if (introAnimPos != -1) {
            introAudioProcess();
        }

        // Set by checkPermission before the first-launch permission request. When the activity
        // resumes after that dialog, the intro starts and the flag is cleared so this runs once.
        if (preferenceManager.isInitialPermissionsChecked()) {
            if (!preferenceManager.isIntroAnimation()) {
                preferenceManager.setManualIntroAnimation(true);
            }

            if (introductionAudioCompleteListener != null)
                introductionAudioCompleteListener.onCompletion(null);
            preferenceManager.setInitialPermissionsChecked(false);
        }

        if (isFromBackground) {
            pushNotificationAlert();
        }

        ((VoiceAnswerApplication) getApplication()).setApplicationOnscreen(true);
        super.onResume();

        // Native ads are reloaded on each resume for users without ad-free.
        if (!isno_adv_purchased) {
            loadTemplateNativeAds();
        }

        // Amazon free builds refresh user data and purchase updates on every resume once the
        // manager exists.
        if (BuildConfig.monetizationType == MonetizationType.AMAZON_FREE && sampleIapManager != null) {
            sampleIapManager.activate();
            Log.d("VoiceAnswer", "onResume: call getUserData");
            PurchasingService.getUserData();
            Log.d("VoiceAnswer", "onResume: getPurchaseUpdates");
            PurchasingService.getPurchaseUpdates(false);
        }
    }

    /**
     * Shows a stored push message once: the string is cleared before it is parsed. Keys A, T, D
     * and P become FLAG, TITLE, DESCRIPTION and PACKAGE_NAME, for example
     * {"A":"1","T":"New","D":"Try it"}. Notification 100 is cancelled, and invalid JSON is only
     * logged.
     */
    public void pushNotificationAlert() {
        String pushNotificationString = preferenceManager.getPushNotificationString();
        Log.d("VoiceAnswerOnResume", "onresume : " + pushNotificationString);
        if (!pushNotificationString.equals("")) {
            preferenceManager.setPushNotificationString("");
            try {
                JSONObject jsonObject = new JSONObject(pushNotificationString);
                Iterator<?> keys = jsonObject.keys();
                Bundle bundle = new Bundle();
                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    if (key.equals("A")) {
                        bundle.putString("FLAG", jsonObject.getString(key));
                    }
                    if (key.equals("T")) {
                        bundle.putString("TITLE", jsonObject.getString(key));
                    }
                    if (key.equals("D")) {
                        bundle.putString("DESCRIPTION", jsonObject.getString(key));
                    }
                    if (key.equals("P")) {
                        bundle.putString("PACKAGE_NAME", jsonObject.getString(key));
                    }
                    Log.d("VoiceAnswer", "..." + key + " => " + jsonObject.getString(key));
                }

                try {
                    NotificationManager nManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    nManager.cancel(100);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                showDialog(bundle);
            } catch (JSONException e) {
                Log.d("VoiceAnswer", "JSONException: " + e.getMessage());
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Unity needs the focus change to pause or resume its rendering.
        proxyPlayer.windowFocusChanged(hasFocus);
    }

    /**
     * Maps contextOfQuery to a start-and-loop animation pair for robot owners. The None context,
     * or one not listed, sends nothing here; voicePlay and ttsPlay handle None.
     */
    private void startAnimation() {
        if (!preferenceManager.isRobotPurchased()) {
            return;
        }

        if (AL.contextOfQuery.equals(ContextAnalyzer.roboContext.ContextTypeLove)) {
            UnityPlayer.UnitySendMessage("Eve", "animateBlowkissStart", "");
            UnityPlayer.UnitySendMessage("Eve", "animateBlowkissLoop", "");
        } else if (AL.contextOfQuery.equals(ContextAnalyzer.roboContext.ContextTypeAgreeing)) {
            showAgreeingAnimation();
        } else if (AL.contextOfQuery.equals(ContextAnalyzer.roboContext.ContextTypeArtistic)) {
            UnityPlayer.UnitySendMessage("Eve", "animateArtisticStart", "");
            UnityPlayer.UnitySendMessage("Eve", "animateArtisticLoop", "");
        } else if (AL.contextOfQuery.equals(ContextAnalyzer.roboContext.ContextTypeWeather)) {
            UnityPlayer.UnitySendMessage("Eve", "animateWeatherStart", "");
            UnityPlayer.UnitySendMessage("Eve", "animateWeatherLoop", "");
        } else if (AL.contextOfQuery.equals(ContextAnalyzer.roboContext.ContextTypeAstrophysics)) {
            UnityPlayer.UnitySendMessage("Eve", "animatePointskyStart", "");
            UnityPlayer.UnitySendMessage("Eve", "animatePointskyLoop", "");
        } else if (AL.contextOfQuery.equals(ContextAnalyzer.roboContext.ContextTypeDisagreeing)) {
            UnityPlayer.UnitySendMessage("Eve", "animateDisagreeingStart", "");
            UnityPlayer.UnitySendMessage("Eve", "animateDisagreeingLoop", "");
        } else if (AL.contextOfQuery.equals(ContextAnalyzer.roboContext.ContextTypeFinancial)) {
            UnityPlayer.UnitySendMessage("Eve", "animateCountingStart", "");
            UnityPlayer.UnitySendMessage("Eve", "animateCountingLoop", "");
        } else if (AL.contextOfQuery.equals(ContextAnalyzer.roboContext.ContextTypeFunny)) {
            UnityPlayer.UnitySendMessage("Eve", "animateLaughingStart", "");
            UnityPlayer.UnitySendMessage("Eve", "animateLaughingLoop", "");
        } else if (AL.contextOfQuery.equals(ContextAnalyzer.roboContext.ContextTypeLocalInformation)) {
            UnityPlayer.UnitySendMessage("Eve", "animateLocalStart", "");
            UnityPlayer.UnitySendMessage("Eve", "animateLocalLoop", "");
        } else if (AL.contextOfQuery.equals(ContextAnalyzer.roboContext.ContextTypeMathematical)) {
            UnityPlayer.UnitySendMessage("Eve", "animateCulatingStart", "");
            UnityPlayer.UnitySendMessage("Eve", "animateCulatingLoop", "");
        } else if (AL.contextOfQuery.equals(ContextAnalyzer.roboContext.ContextTypeThinking)) {
            UnityPlayer.UnitySendMessage("Eve", "animateThinking1Start", "");
            UnityPlayer.UnitySendMessage("Eve", "animateThinking1Loop", "");
        }
    }

    private void voicePlayIntro(byte[] voi) {  // Plays the given audio bytes as the introduction

        if (mpIntro != null) {
            mpIntro.reset();
        }
        File temp = null;
        try {
            temp = File.createTempFile("voice", "", getCacheDir());
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        // The temp file lives in the cache directory and is marked for deletion when the process
        // exits.
        temp.deleteOnExit();
        FileOutputStream out = null;
        FileInputStream fs = null;
        // The check reads the voi field, which is why handler case 11 assigns the field before
        // calling.
        if (this.voi != null && this.voi.length > 0) {
            try {
                out = new FileOutputStream(temp);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            try {
                out.write(voi);
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                fs = new FileInputStream(temp);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }


            mpIntro.setLooping(false);

            try {
                mpIntro.setDataSource(fs.getFD());
                fs.close();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                mpIntro.prepare();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            mpIntro.start();
        }
        // Cleared so the intro bytes are not picked up later as a reply.
        this.voi = null;
    }

    public void ttsPlayIntro() {

        if (tts.isSpeaking()) {
            tts.stop();
        }

        tts.setLanguage(Locale.US);
        // The intro text is queued after anything still pending, although stop() above has
        // already cleared the queue.
        tts.speak(ttsTextInput, TextToSpeech.QUEUE_ADD, null);

    }

    public TextToSpeech tts=null;
	  
		public void ttsPlay(){
			 if(tts.isSpeaking()){
				 stopRobotAnimations();
				 tts.stop();
			 }
			 		
			    tts.setLanguage(Locale.US);
		    	// ttsHash tags this utterance with "done" so onUtteranceCompleted ends the
		    	// speaking animation. QUEUE_ADD follows stop(), which has already emptied the
		    	// queue.
		    	tts.speak(ttsTextInput, TextToSpeech.QUEUE_ADD, ttsHash);
				 
		       if(AL.contextOfQuery != null && preferenceManager.isRobotPurchased()){
			    	  if(AL.contextOfQuery.equals(ContextAnalyzer.roboContext.ContextTypeNone)){
			    		  UnityPlayer.UnitySendMessage("Eve","animateSpeaking2Start","");
			    		  UnityPlayer.UnitySendMessage("Eve","animateSpeaking2Loop","");
			    	  }
			      }
		       // Place results flip the switcher from child 0 by wrapping to the last child, the
		       // same flip as in voicePlay.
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
	 * Writes the reply bytes to a temp file and plays them through mp. Callers pass voi itself, so
	 * the field checks below and the bytes written refer to the same array.
	 */
	private void voicePlay(byte[] voice){
		if(!pause_state){
			if(mp!=null){
				if(mp.isPlaying()){
					stopRobotAnimations();
				}
				
			}
			// MediaPlayer accepts setDataSource only in the Idle state, which reset() restores.
			mp.reset();
			
			// Stops the intro or clip player so that two sounds do not overlap.
			if(player!=null){
				player.reset();
			}
			
			// the audio bytes are written to a temp file so MediaPlayer can read them
			 File temp = null; 
			    try {
			      temp = File.createTempFile("voice", "", getCacheDir());
			    }
			    catch (IOException e) {
			      e.printStackTrace();
			    }
			    temp.deleteOnExit();

			    // With no audio the speaking state ends and playback is skipped; an empty array
			    // skips playback too.
			    if(voi==null){
			    	stopRobotAnimations();
			        return;
			   }
			    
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
					
					// MediaPlayer reads from the file descriptor of the temp file just written; it
					// keeps its own copy, so the stream is closed.
					mp.setDataSource(fin.getFD());
					fin.close();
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
			    // prepare() is synchronous, so playback starts at once; mp's completion listener
			    // ends the speaking state.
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
			   // Cleared so that messages 1 and 9 do not replay this audio.
			   voi=null;
			   
		}
		else{
			 stopRobotAnimations();
		}  
	}
	
	/**
	 * Plays a random clip from assets/mp3. nextInt(5) gives 0 to 4, so selectMP3 must hold at
	 * least five entries.
	 */
	public void mp3Play(){
		if(mp.isPlaying()){
			stopRobotAnimations();
			mp.reset();
			
		}
		Random generator = new Random();
		int randomIndex = generator.nextInt(5);
        sl=new StringList();
        Map<String, String> selectMp3=sl.selectMP3();
        ArrayList<String> mylist=new ArrayList<String>(selectMp3.values());
        String srcFile=mylist.get(randomIndex);
        
        try {
			afd =getAssets().openFd("mp3/"+srcFile);
		} catch (IOException e1) {
			e1.printStackTrace();
		} 
        // The earlier player is released before it is replaced, so its native resources are freed.
        if(player!=null)
        	player.release();
        player=new MediaPlayer();
        try {
        	player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
        	afd.close();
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
	    // Width and height in inches, e.g. 1200 px at 320 dpi gives 3.75.
	    double x = Math.pow((double) metrics.widthPixels/metrics.densityDpi, 2);
	    double y = Math.pow((double) metrics.heightPixels/metrics.densityDpi, 2);
	    double screenDiagonal = Math.sqrt(x+y);
	    // 9 inches or more counts as a tablet; for example 1600 by 2560 at 320 dpi is 5 by 8
	    // inches, a diagonal of about 9.43.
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
		// Disposes of the purchase helper, cancels the idle timer and shuts down the TTS engine.
		if (mHelper != null) mHelper.dispose();
		mHelper = null;
		if (intro_timer != null) intro_timer.cancel();
		tts.shutdown();
	}

	/**
	 * Returns true only for SIM_STATE_READY; every other state, listed or not, returns false.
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
 
    /**
     * Resolves a reply to a selection list. Digits are 1-based, so "2" picks index 1; a number
     * word goes through numericStringList; cancel or quit ends the action; any other text is
     * matched against contact names. A number that is 0, negative or larger than the list, for
     * example "4" with 3 contacts, gives a random reply through message 8.
     */
    public void getDataForInput(String input) {
        sl = new StringList();
        Map<String, String> numberStringList = sl.numericStringList();

        AL.question = input;

        // A digit string too large for an int fails to parse here and is then looked up as a
        // number word.
        if(checkIfNumber(input)){
        	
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
            
            // actionListData clears contactdetlist, so the loop ends after the first name that
            // matches.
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
     * True when Integer.parseInt succeeds: "-3" counts as a number, while "12a" or an int overflow
     * does not.
     */
    public boolean checkIfNumber(String in){

    	try{
    		Integer.parseInt(in);
    	}catch(NumberFormatException ex){
    		return false;
    	}
    	return true;
    }
    /**
     * Acts on the contact at pos. For text or mail with no message yet it stores that contact's
     * numbers or emails for the next turn. Otherwise it dispatches the action through
     * ActionsServiceDataProvider. Either way contactdetlist is cleared. It then sets the reply for
     * the action type.
     */
    public void actionListData(final int pos, String message) {
		resultBlocked=false;  //Set default value of blocked to false
    	actionListFlag=false;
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
	    	// The contact field gets emails for mail and phone numbers for anything else; the
	    	// contact id travels as audioUrl for music.
	    	RequestData  rd=new RequestData(); 
	    	
	    	if(AL.actionType == 3){
	    		rd.contact=AL.contactdetlist.get(pos).emailList;
	    	}
	    	else{
	    		rd.contact=AL.contactdetlist.get(pos).phoneNumbers;
	    	}
	    	
	    	rd.data=AL.actionData;
	    	rd.subject=AL.actionSubject;
	    			rd.audioUrl=AL.contactdetlist.get(pos).id;
	    	rd.alphaList = AL;
	    	new ActionsServiceDataProvider(this).setActions(rd, AL.actionType,AL);
	    	AL.contactdetlist.clear();
    	}
    	if(AL.actionType==1){
			AL.question = message;
    		return;
	    }
		else if(AL.actionType==4){
			AL.alphaDataList.clear();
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
        	speechinput=adi.podTitle;
		}else if(((AL.actionType == 2)|(AL.actionType == 3)) && (AL.actionData.trim().length() <= 0) && (AL.contactFlag)){
			// A text or mail recipient chosen with no text yet produces an empty pod and leaves
			// the action open for the message turn.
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
			// Other completed actions close the action; text and mail replies are blocked from
			// speech.
			AlphaData adi = new AlphaData();
        	adi.imgLinkArrayList = null;
        	if(AL.actionType == 2){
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
    	
    	
    	// Calls and blocked replies stop here. Otherwise the first pod is synthesized in English,
    	// except for music whose reply is already set, and message 10 renders it.
    	if(AL.actionType != 1 && !resultBlocked){
		new Thread(){
			@Override
			public void run(){
				if(AL.actionType!=4){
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
     * isThinking is set before the purchase check, so free users are also kept from starting new
     * input. nextInt(4) gives 0 to 3, so the default case is not reached.
     */
    public void showThinkingAnimation(){
      
    	isThinking = true;
    	if(!preferenceManager.isRobotPurchased()){
    		return;  
    	}
    	Random generator = new Random();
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
    	// Posted to the UI thread because startAnimation, which calls it, runs on CheckData's
    	// worker thread.
    	runOnUiThread(new Runnable() {
			
			 @SuppressWarnings("all")
			public void run() {
				 Random generator = new Random();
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

    /**
     * Picks one of two listening animations at random for robot owners.
     */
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
    
  /**
   * Picks one of two speaking animations at random for robot owners.
   */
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


	/**
	 * Compared with M in checkPermission; onCreate assigns it again.
	 */
	int androidSdkVersion = Build.VERSION.SDK_INT;
	
	/**
	 * Lays the splash layout over the Unity content, starts intro.mp3, records the launch for the
	 * rating prompt and asks the intro listener to start the narration.
	 */
	public void onLoadComplete() {
		runOnUiThread(new Runnable() {
			public void run() {
				rootView = new RelativeLayout(Voiceanswer.this);
				View view = inflater.inflate(R.layout.splashscreen,null);
				rootView.addView(view, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,TableLayout.LayoutParams.MATCH_PARENT));
				addContentView(rootView, new TableLayout.LayoutParams(
						TableLayout.LayoutParams.MATCH_PARENT,TableLayout.LayoutParams.MATCH_PARENT));
				startVoice();
				Appirater.appLaunched(Voiceanswer.this);
                if(introductionAudioCompleteListener!= null){
                    introductionAudioCompleteListener.onCompletion(null);
                }
			}
		});
	}

	// For Android version 23+, need to check permissions at runtime on 1st launch of app
	public void checkPermission() {
		// Runs only on the first launch on Android M and above. The launch flag is cleared and the
		// permissions-checked flag set before the request, so onResume after the dialog starts the
		// intro.
		if((androidSdkVersion>=Build.VERSION_CODES.M)&&(preferenceManager.isInitialLaunch()) ) {
			preferenceManager.setIsInitialLaunch(false);
			preferenceManager.setInitialPermissionsChecked(true);
			ActivityCompat.requestPermissions(Voiceanswer.this,
					new String[]{ Manifest.permission.RECORD_AUDIO,
							Manifest.permission.READ_CONTACTS,
							Manifest.permission.READ_EXTERNAL_STORAGE,
							Manifest.permission.ACCESS_COARSE_LOCATION
					}, INITIAL_PERMISSIONS);
		}
	}

	/**
	 * intro.mp3 plays at volume 0 on a background thread and only times the splash. When it ends,
	 * the main layout goes under the splash, the splash slides out and is removed, then the push
	 * dialog, the idle timer or demo loop, and the first-launch permission request follow.
	 */
	public void startVoice(){
        new Thread(){
            public void run(){
                try {
                    afd = getAssets().openFd("intro.mp3");
                    player = new MediaPlayer();
                    player.setDataSource(
                            afd.getFileDescriptor(),
                            afd.getStartOffset(),
                            afd.getLength()
                    );
                    afd.close();
                    player.prepare();
                    player.setVolume(0.0F, 0.0F);
                    // The player was created on a thread with no Looper, so MediaPlayer delivers
                    // this callback on the main looper, where view changes are allowed.
                    player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                        public void onCompletion(MediaPlayer arg0) {
                            player.setVolume(0.0F,1.0F);
                            // view goes in at index 0 so the splash, now child 1, stays on top
                            // until removeViewAt(1) drops it after the slide.
                            rootView.addView(view,0);
                            Animation slide = AnimationUtils.loadAnimation(
                                    Voiceanswer.this,
                                    R.anim.slide_out_left
                            );
                            slide.setAnimationListener(
                                    new Animation.AnimationListener() {

                                        @Override public void onAnimationStart(Animation arg0) { }

                                        @Override
                                        public void onAnimationRepeat(Animation arg0) { }

                                        @Override
                                        public void onAnimationEnd(Animation arg0) {
                                            rootView.removeViewAt(1);
                                            pushNotificationAlert();
                                            intro_timer = new Timer();
                                            intro_ref = new TimerTask() {
                                                @Override
                                                public void run() {
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            if(isidle){
                                                                UnityPlayer.UnitySendMessage("Eve", "animateIdle", "");
                                                            }
                                                        }
                                                    });
                                                }
                                            };

                                            // Without the robot, the demo animations loop every 6
                                            // seconds; with it, the default caption shows and the
                                            // idle animation repeats every 12 seconds.
                                            if(!isrobot_purchased){
                                                roboTextView.setText("");
                                                startAnimBeforeInapp();
                                            }

                                            else{
                                                if(robotViewDetails.getVisibility()!=View.VISIBLE){
                                                    roboTextView.setText(getResources().getText(R.string.robot_top_text));
                                                }
                                                intro_timer.schedule(intro_ref, 12000,12000);
                                            }
                                            Log.d("Voice Answer", "onAnimationEnd: CALLED AFTER SECOND RUN");

                                            checkPermission();
                                        }

                            }
                            );
                            rootView.getChildAt(1).startAnimation(slide);
                        }
                    });
                    player.start();
                } catch (Exception ex) {
					ex.printStackTrace();
                } // catch
            } // run()
        }.start();
    }


	/**
	 * Enabled again at the start of showResult, after CheckData disabled the buttons.
	 */
	public void buttonClickEnable() {
		Log.d("CLICK_ENABLE","Click enabled");
		findViewById(R.id.keyboard_button).setClickable(true);
		findViewById(R.id.microphone_button).setClickable(true);
		findViewById(R.id.settings_button).setClickable(true);
	}

	/**
	 * Called by CheckData so the user cannot start another query until showResult runs.
	 */
	public void buttonClickDisable() {
		Log.d("CLICK_DISABLE","Click disabled");

		findViewById(R.id.keyboard_button).setClickable(false);
		findViewById(R.id.microphone_button).setClickable(false);
		findViewById(R.id.settings_button).setClickable(false);

	}

	/**
	 * Trims the oldest tables to historycount, then scrolls to the top of the newest table by
	 * summing the heights of all earlier tables. For example, heights 300, 200 and 400 scroll to
	 * 500.
	 */
	private void scrollToCurrentQuestion(){
		
		runOnUiThread(new Runnable() {

            public void run() {
            	// Drop the oldest rows until only historycount rows are left
            	while(MainLayout.getChildCount()>historycount && MainLayout.getChildCount()>0){
            		MainLayout.removeViewAt(0);
            	}
            	scrollheight=0;
            	for(int i=0; i<(MainLayout.getChildCount()-1);i++){ 
            		View row= MainLayout.getChildAt(i);
            		if(row!= null){
						/* Find Actual Location of Locations*/
						row.getLocationOnScreen(lastlocation);

						scrollheight+= row.getHeight();
            		}
            		}
            	data_scroll.smoothScrollTo(0, scrollheight);
            }
		});
    
	}

	/**
	 * The first demo runs after 200 ms and then every 6 seconds; a bought robot stops the demo
	 * animations.
	 */
	public void startAnimBeforeInapp() {
		inapp_anim_timer = new Timer();
		inapp_anim_ref = new TimerTask() {
			@Override
			public void run() {

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						{
							if (!(preferenceManager.isRobotPurchased())) {

								if(inapp_anim_count>4){
									inapp_anim_count = 0;
								}

								playAnimBeforeInapp(inapp_anim_count);
								inapp_anim_count++;
							}
						}
					}

				});

			}
		};
		inapp_anim_timer.schedule(inapp_anim_ref, 200, 6000);
		
	}

	/**
	 * Positions 0 to 4 each send a start and loop pair; any other value sends nothing.
	 */
	public void playAnimBeforeInapp(int position) {
		switch(position){
		case 0:
			UnityPlayer.UnitySendMessage("Eve","animateArtisticStart", "");
			UnityPlayer.UnitySendMessage("Eve","animateArtisticLoop", "");
			break;
		case 1:
			UnityPlayer.UnitySendMessage("Eve","animateWeatherStart", "");
			UnityPlayer.UnitySendMessage("Eve","animateWeatherLoop", "");
			break;
		case 2:
			UnityPlayer.UnitySendMessage("Eve","animateCountingStart", "");
			UnityPlayer.UnitySendMessage("Eve","animateCountingLoop", "");
			break;

		case 3:
			UnityPlayer.UnitySendMessage("Eve","animateSpeaking2Start", "");
			UnityPlayer.UnitySendMessage("Eve","animateSpeaking2Loop", "");
			break;
		case 4:
			UnityPlayer.UnitySendMessage("Eve","animateClappingStart", "");
			UnityPlayer.UnitySendMessage("Eve","animateClappingLoop", "");
			break;

		}

	}
	
	/**
	 * Reads introAnimPos, not a parameter. Positions 0 to 10 each have a pair, and any other value
	 * sends nothing.
	 */
	public void playIntroAnim(){
		switch(introAnimPos){
		case 0:
			Log.e("Mediaplayer Oncomplete:"," animateSpeaking2Start");
			UnityPlayer.UnitySendMessage("Eve", "animateSpeaking2Start", "");
			UnityPlayer.UnitySendMessage("Eve", "animateSpeaking2Loop", "");
			break;
		case 1:
			Log.e("Mediaplayer Oncomplete:"," animateCulatingStart");
			UnityPlayer.UnitySendMessage("Eve", "animateCulatingStart", "");
			UnityPlayer.UnitySendMessage("Eve", "animateCulatingLoop", "");
			break;
		case 2:
			Log.e("Mediaplayer Oncomplete:"," animateWeatherStart");
			UnityPlayer.UnitySendMessage("Eve", "animateWeatherStart", "");
			UnityPlayer.UnitySendMessage("Eve", "animateWeatherLoop", "");
			break;
		case 3:
			Log.e("Mediaplayer Oncomplete:"," animateAgreeingStart");
			UnityPlayer.UnitySendMessage("Eve", "animateAgreeingStart", "");
			UnityPlayer.UnitySendMessage("Eve", "animateAgreeingLoop", "");
			break;
		case 4:
			Log.e("Mediaplayer Oncomplete:"," animateSpeaking2Start");
			UnityPlayer.UnitySendMessage("Eve", "animateSpeaking2Start", "");
			UnityPlayer.UnitySendMessage("Eve", "animateSpeaking2Loop", "");
			break;
		case 5:
			Log.e("Mediaplayer Oncomplete:"," animateLocalStart");
			UnityPlayer.UnitySendMessage("Eve", "animateLocalStart", "");
			UnityPlayer.UnitySendMessage("Eve", "animateLocalLoop", "");
			break;
		case 6:
			Log.e("Mediaplayer Oncomplete:"," animateSpeaking2Start");
			UnityPlayer.UnitySendMessage("Eve", "animateSpeaking2Start", "");
			UnityPlayer.UnitySendMessage("Eve", "animateSpeaking2Loop", "");
			break;
		case 7:
			Log.e("Mediaplayer Oncomplete:"," animateArtisticStart");
			UnityPlayer.UnitySendMessage("Eve", "animateArtisticStart", "");
			UnityPlayer.UnitySendMessage("Eve", "animateArtisticLoop", "");
			break;
		case 8:
			Log.e("Mediaplayer Oncomplete:"," animateThinking2Start");
			UnityPlayer.UnitySendMessage("Eve", "animateThinking2Start", "");
			UnityPlayer.UnitySendMessage("Eve", "animateThinking2Loop", "");
			break;
		case 9:
			Log.e("Mediaplayer Oncomplete:"," animateCountingStart");
			UnityPlayer.UnitySendMessage("Eve", "animateCountingStart", "");
			UnityPlayer.UnitySendMessage("Eve", "animateCountingLoop", "");
			break;
		case 10:
			Log.e("Mediaplayer Oncomplete:"," animateLaughingStart");
			UnityPlayer.UnitySendMessage("Eve", "animateLaughingStart", "");
			UnityPlayer.UnitySendMessage("Eve", "animateLaughingLoop", "");
			break;
		
		}
	}


	/**
	 * Uses introAnimPos, not position; the caller passes introAnimPos, so both agree. The list
	 * from selectIntroAnim must reach index 10. Synthesis, the animation and playback all run on
	 * the new thread.
	 */
	public void playIntroAnimSound(int position)
	{
	sl = new StringList();
	introSound = sl.selectIntroAnim().get(introAnimPos);

	new Thread(){
		  public void run(){ 
	 	 Utils u = new Utils();
			voi = u.getvoiceData(introSound, "en", voiceType);
			playIntroAnim();
			voicePlayIntro(voi);
			
		}
		  }.start();
	}
	

	/**
	 * Ends the speaking animation, restores the default caption when speech is on and the details
	 * panel is hidden, and marks the robot idle.
	 */
	public void stopRobotAnimations() {
		UnityPlayer.UnitySendMessage("Eve", "animateSpeaking2End", "");
		if(!(speechtype==0)){
			if(robotViewDetails.getVisibility()!=View.VISIBLE){
				roboTextView.setText(getResources().getText(R.string.robot_top_text));}
		}
		isidle = true;
	}

	/**
	 * Registers for utterance completion only after the engine has initialized successfully.
	 */
	public void onInit(int status) {
		if (status == TextToSpeech.SUCCESS) {
			tts.setOnUtteranceCompletedListener(this);
		}
	}

	/**
	 * Called on a TTS thread. Only "done" utterances from ttsPlay end the speaking state, and the
	 * caption change is posted to the UI thread.
	 */
	public void onUtteranceCompleted(final String utteranceId) {
        
        if(utteranceId.equalsIgnoreCase("done")){
        	if(preferenceManager.isRobotPurchased()){
        		UnityPlayer.UnitySendMessage("Eve", "animateSpeaking2End", "");
        		
        	runOnUiThread(new Runnable() {

                public void run() {
                			if(!(robotViewDetails.getVisibility()==View.VISIBLE)){
								roboTextView.setText(getResources().getText(R.string.robot_top_text));}

                }
			});
            	}
			isidle = true;
        	}
	}

	/**
	 * Records with the custom recorder. For example, 100 MiB free gives (104857600 - 20480) / 2 =
	 * 52418560 bytes as the limit. Recording ends when the recorder's listener fires or a tap
	 * stops it; both paths send the audio to SparklingSpeechRecognizer.
	 */
	public void customisedSpeechRecognizer() {
		if(preferenceManager.isRobotPurchased()){
			UnityPlayer.UnitySendMessage("Eve","animateListening1Start","");
			roboTextView.setText("Please say something");
		}
		micbutton.setBackgroundResource(R.drawable.roboheadmicwave_1);
		islistening = true;
		isidle = false;
		edittext.setText("");

		// Limit the recording to about half of the free internal storage.
		File filesDir = getFilesDir();
		StatFs status = new StatFs(filesDir.getPath());
		long bytesAvailable = (long)status.getBlockSize()*(long)status.getAvailableBlocks();

		// ensure 20Kb free space before occupying the rest.
		long minimumCachePadding = 1024 * 20;
		long maximumRecordingLength = (bytesAvailable - minimumCachePadding) / 2;
		soundrecorder = new Soundrecorder(maximumRecordingLength);
		soundrecorder.setStopRecordingListener(new StopRecordingListener() {

			public void onFinishRecording(int outputcode, int recordlength) {
				runOnUiThread(new Runnable() {
					public void run() {
						try{						
							micbutton.setBackgroundResource(R.drawable.roboheadmic_1);
							islistening = false;
							soundrecorder.stopRecording();
							new SparklingSpeechRecognizer().execute();
						}catch(Exception ex){
							Toast.makeText(Voiceanswer.this, "Please connect microphone.", Toast.LENGTH_SHORT).show();
						}
			
					}
				});
			}

		});

		// start recording.
		soundrecorder.startRecording();
	}

	boolean verifyDeveloperPayload(Purchase p) {
        String payload = p.getDeveloperPayload();
 
        // The payload is read but not checked; every purchase is accepted.
        return true;
    }
	
	/**
	 * Stores the ad-free flag and hides the no-ads button and the ad area.
	 */
	void activateAdsPurchase() {
		Log.e("Inapp","Activating ads purchase !");
		preferenceManager.setAddRemoved();
		
		inapp_noads_button.setVisibility(View.GONE);
		isno_adv_purchased = true;
		advtlayout.setVisibility(View.GONE);
	}
	/**
	 * Stores the wolfram_alpha flag and hides its buy button.
	 */
	void activateWolfarmPurchase() {
		Log.e("Inapp","Activating Wolfarm purchase !");
		preferenceManager.setWolframAlphaPurchased();
		iswolfram_apha_purchased = true;
		view.findViewById(R.id.inapp_wolfram_button).setVisibility(View.GONE);
		
	}


	/**
	 * Custom recognition: encodes speech.wav to FLAC, POSTs it as audio/x-flac at 16000 Hz to the
	 * URL in the voiceanswer.speech.url system property or its built-in default, and takes the
	 * first transcript. Any failure leaves output empty, and onPostExecute then resets the UI.
	 */
	private class SparklingSpeechRecognizer extends
			AsyncTask<Void, Void, Void> {
		private String output = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (preferenceManager.isRobotPurchased()) {
				UnityPlayer.UnitySendMessage("Eve", "animateListening1End", "");
				roboTextView.setText("Processing...");
			}
			showThinkingAnimation();
			loadingProgress.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Void... voids) {
			try {
				FLAC_FileEncoder encoder = new FLAC_FileEncoder();
				encoder.encode(
						new File(getFilesDir() + "/voiceanswer_paid/speech.wav"),
						new File(getFilesDir()
								+ "/voiceanswer_paid/speech.flac"));
				URL url = new URL(System.getProperty("voiceanswer.speech.url",
						"https://www.google.com/speech-api/v2/recognize?&output=json&lang=en-US&key=YOUR_API_KEY"));
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.setDefaultUseCaches(true);
				conn.setDoInput(true);
				conn.setDoOutput(true);
				conn.setInstanceFollowRedirects(true);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type",
						"audio/x-flac;rate=16000");

				File uploadFile = new File(getFilesDir()
						+ "/voiceanswer_paid/speech.flac");
				byte[] buffer = new byte[(int) uploadFile.length()];

				FileInputStream fileInputStream = new FileInputStream(
						uploadFile);
				fileInputStream.read(buffer);
				fileInputStream.close();
				OutputStream os = conn.getOutputStream();
				os.write(buffer);
				os.close();

				conn.connect();

				conn.getResponseMessage();
				InputStream is = conn.getInputStream();
				StringBuffer buf = new StringBuffer();
				String line = null;

				DataInputStream input = new DataInputStream(
						new BufferedInputStream(is));

				while (null != ((line = input.readLine()))) {
					buf.append(line + "\n");
				}

				input.close();
				conn.disconnect();
				String val = buf.toString();
				// The service sends an empty result object before the real one
				String x = val.replace("{\"result\":[]}", "");
				// Removing the empty result objects leaves the real one, which JSONObject can
				// parse. For example {"result":[]} followed by
				// {"result":[{"alternative":[{"transcript":"hello"}]}]} yields "hello".
				JSONObject json = new JSONObject(x);
				JSONArray array = json.getJSONArray("result");
				JSONObject json1 = array.getJSONObject(0);
				JSONArray array1 = json1.getJSONArray("alternative");

				output = array1.getJSONObject(0).getString("transcript");

			} catch (Exception e) {
				output = "";
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {

			super.onPostExecute(aVoid);
			islistening = false;
			micbutton.setEnabled(true);
			// An empty transcript returns the UI to idle; otherwise the text is shown and
			// submitted through CheckData.
			if (output.equals("")) {

				data_scroll.setVisibility(View.VISIBLE);
				edittext.setVisibility(View.INVISIBLE);

				micbutton.setBackgroundResource(R.drawable.roboheadmic_1);
				if (preferenceManager.isRobotPurchased()) {
					UnityPlayer.UnitySendMessage("Eve",
							"animateListening1End", "");
					if (robotViewDetails.getVisibility() != View.VISIBLE) {
						roboTextView.setText(getResources().getText(
								R.string.robot_top_text));
					}
				}
				isThinking = false;
				isidle = true;
				loadingProgress.setVisibility(View.INVISIBLE);
			} else {
				edittext.setText(output);

				CheckData(output);
			}
		}

	}

	/**
	 * Callbacks of the platform recognizer, delivered on the main thread.
	 */
	class listener implements RecognitionListener {
		public void onReadyForSpeech(Bundle params) {
			if (preferenceManager.isRobotPurchased()) {
				UnityPlayer.UnitySendMessage("Eve", "animateListening1Start", "");
				roboTextView.setText("Please say something");
			}
			micbutton.setBackgroundResource(R.drawable.roboheadmicwave_1);
			islistening = true;
			isidle = false;
		}

		public void onBeginningOfSpeech() {
		}

		public void onRmsChanged(float rmsdB) {
		}

		public void onBufferReceived(byte[] buffer) {

		}

		/**
		 * Speech has ended but recognition continues; the result arrives in onResults or onError.
		 */
		public void onEndOfSpeech() {

			micbutton.setBackgroundResource(R.drawable.roboheadmic_1);
			islistening = false;
		}

		/**
		 * Network errors and timeouts show a dialog; other errors only reset the mic and the
		 * robot.
		 */
		public void onError(int error) {

			micbutton.setBackgroundResource(R.drawable.roboheadmic_1);
			if (preferenceManager.isRobotPurchased()) {
				UnityPlayer.UnitySendMessage("Eve", "animateListening1End", "");
				if (robotViewDetails.getVisibility() != View.VISIBLE)
					roboTextView.setText(getResources().getText(
							R.string.robot_top_text));
			}
			islistening = false;

			if (error == SpeechRecognizer.ERROR_NETWORK_TIMEOUT
					|| error == SpeechRecognizer.ERROR_NETWORK) {
				AlertDialog.Builder alt_bld = new AlertDialog.Builder(
						Voiceanswer.this);
				alt_bld.setMessage("Connection problem.");
				alt_bld.setNeutralButton("Ok",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
								imm.hideSoftInputFromWindow(
										edittext.getWindowToken(), 0);

							}
						});
				alt_bld.show();
			}

			isidle = true;

		}

		public void onResults(Bundle results) {
			if (preferenceManager.isRobotPurchased()) {
				UnityPlayer.UnitySendMessage("Eve", "animateListening1End", "");
			}
			ArrayList<String> userSaid = results
					.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);

			// The first entry is the recognizer's best match.
			String str = userSaid.get(0).toString();
			edittext.setText(str);

			islistening = false;
			loadingProgress.setVisibility(View.VISIBLE);
			CheckData(str);
		}

		public void onPartialResults(Bundle partialResults) {

		}

		public void onEvent(int eventType, Bundle params) {

		}

	}

	public void onReturnPressed() {
		Log.e("", "onReturn Pressed .. ");
	}

	public void onEnterPressed() {

		Log.e("", "onEnter Pressed ");
	}

	public void onClearPressed() {
		Log.e("", "onClear Pressed ");
	}

	public void onDeletePressed() {

		Log.e("", "onDelete Pressed ");
	}

	public void onBackspacePressed() {

		Log.e("", "onBackspace Pressed ");
		// Removes the last character of the visible field on the UI thread, so "abc" becomes "ab".
		runOnUiThread(new Runnable() {
			public void run() {
				if (edittext != null && edittext.getVisibility() == View.VISIBLE) {
					String empty = edittext.getText().toString();

					if (empty != null && empty.length() > 0) {
						String text = empty.substring(0, empty.length() - 1);
						edittext.setText(text);
						edittext.setSelection(text.length());
					}
				}
			}
		});

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		Log.e("", "dispatchKeyEvent   ");
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		Log.e("", "onKeyUp   ");
		// Key releases go to Unity rather than to the activity.
		return mUnityPlayer.dispatchKeyEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		Log.e("", "onTouchEvent   ");
		return mUnityPlayer.onTouchEvent(event);
	}

	@Override
	public boolean onGenericMotionEvent(MotionEvent event) {

		Log.e("", "onGenericMotionEvent   ");
		return mUnityPlayer.onGenericMotionEvent(event);
	}

	/**
	 * A fling with more than 120 px of vertical travel is ignored. More than 40 px of horizontal
	 * travel flips pages: rightward (x from 100 to 300) calls showPrevious, leftward calls
	 * showNext.
	 */
	public class SwipeDetector extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {

			// currentPage keeps the child shown before the swipe, so the checks in onAnimationEnd
			// test the page that was left.
			currentPage = viewSwitcher.getDisplayedChild();
			imm.hideSoftInputFromWindow(edittext.getWindowToken(), 0);

			if (e1.getY() - e2.getY() > 120 || e2.getY() - e1.getY() > 120) {
				return false;
			}
			scrollToCurrentQuestion();
			if (e1.getX() - e2.getX() < -40) {
				Animation flipoutnext = AnimationUtils.loadAnimation(
						getApplicationContext(), R.anim.flipoutnext);
				viewSwitcher.setInAnimation(AnimationUtils
						.loadAnimation(getApplicationContext(),
								R.anim.flipinnext));
				viewSwitcher.setOutAnimation(flipoutnext);
				flipoutnext.setAnimationListener(new Animation.AnimationListener() {

					public void onAnimationStart(Animation animation) {
					}

					public void onAnimationRepeat(Animation animation) {
					}

					// Leaving page 0 rescrolls and, on first launch, cancels the shimmer hint.
					// Otherwise the empty-history hint shows when nothing has been asked and the
					// field is closed.
					public void onAnimationEnd(Animation animation) {
						if (currentPage == 0) {
							scrollToCurrentQuestion();
							if (preferenceManager.isInitialLaunch()) {
								preferenceManager.setIsInitialLaunch(false);
								if (shimmer != null)
									shimmer.cancel();
								if (shimmerTextView != null)
									shimmerTextView.setVisibility(View.GONE);
							}

						} else if (MainLayout.getChildCount() == 0
								&& edittext.getText().length() == 0
								&& edittext.getVisibility() != View.VISIBLE) {

							findViewById(R.id.textfield_msg).setVisibility(
									View.VISIBLE);
						}
					}
				});
				viewSwitcher.showPrevious();
				return true;
			} else if (e1.getX() - e2.getX() > 40) {
				Animation flipoutprevious = AnimationUtils.loadAnimation(
						getApplicationContext(), R.anim.flipoutprevious);
				viewSwitcher
						.setInAnimation(AnimationUtils.loadAnimation(
								getApplicationContext(), R.anim.flipinprevious));
				viewSwitcher.setOutAnimation(flipoutprevious);
				flipoutprevious.setAnimationListener(new Animation.AnimationListener() {

					public void onAnimationStart(Animation animation) {
					}

					public void onAnimationRepeat(Animation animation) {
					}

					public void onAnimationEnd(Animation animation) {

						if (currentPage == 0) {
							scrollToCurrentQuestion();

							if (preferenceManager.isInitialLaunch()) {
								preferenceManager.setIsInitialLaunch(false);
								if (shimmer != null)
									shimmer.cancel();
								if (shimmerTextView != null)
									shimmerTextView.setVisibility(View.GONE);
							}
						} else if (MainLayout.getChildCount() == 0
								&& edittext.getText().length() == 0
								&& edittext.getVisibility() != View.VISIBLE) {

							findViewById(R.id.textfield_msg).setVisibility(
									View.VISIBLE);
						}
					}
				});
				viewSwitcher.showNext();
				return true;
			} else {
				return false;
			}
		}
	}

	public void updateOrangesInView(int oranNumber, int currency) {

	}

	/**
	 * Every purchase log line uses the "Inapp" tag.
	 */
	void logDebug(String msg) {
		Log.d("Inapp", msg);
	}

	/**
	 * Posted to the UI thread. Stores the robot flag, hides robotView, sets the general purchase
	 * button by the other two purchases, and restarts the intro through its completion listener.
	 */
	void activateRobotPurchase() {
		guiThreadHandler.post(new Runnable() {
			public void run() {
				Log.e("Inapp", "Activating Robot purchase !");

				preferenceManager.setRobotPurchased();
				isrobot_purchased = true;
				if (preferenceManager.isAddRemoved()
						&& preferenceManager.isWolframAlphaPurchased())
					inapp_purchase_button.setVisibility(View.INVISIBLE);
				else
					inapp_purchase_button.setVisibility(View.VISIBLE);
				try {

					robotView.setVisibility(View.GONE);

				} catch (Exception e) {

				}
				stopRobotAnimations();

				if (introductionAudioCompleteListener != null)
					introductionAudioCompleteListener.onCompletion(null);

			}
		});
	}

	private void showDialog(Bundle savedDialogState) {

		Log.v("Translator ", " show dialog  ");

		if (alertDialogBuilder == null) {
			alertDialogBuilder = new AlertDialog.Builder(this);

			String flag = savedDialogState.getString("FLAG");
			final String packageName = savedDialogState
					.getString("PACKAGE_NAME");
			alertDialogBuilder.setTitle(savedDialogState.getString("TITLE"));
			alertDialogBuilder.setMessage(
					savedDialogState.getString("DESCRIPTION")).setCancelable(
					false);
			if (flag != null && flag.equals("1")) {

				alertDialogBuilder.setPositiveButton("Ok",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = new Intent(Intent.ACTION_VIEW);
								intent.setData(Uri.parse("market://details?id="
										+ packageName));

								startActivity(intent);
								dialog.dismiss();
								alertDialogBuilder = null;
							}
						});

			}
			alertDialogBuilder.setNegativeButton("Cancel",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							alertDialogBuilder = null;
						}
					});

			AlertDialog alertDialog = alertDialogBuilder.create();

			alertDialog.show();

		}

	}

	private int getAdmobBannerHeight() {
		return AdSize.BANNER.getHeightInPixels(this);
	}

	private int getAdmobBannerWidth() {
		return AdSize.BANNER.getWidthInPixels(this);
	}

	public void showMessage(String message) {

	}

	public void disableBuyOrangeButton() {

	}

	public void enableBuyOrangeButton() {

	}

	void setWaitScreen(boolean set) {

	}

}
