package com.proxy.voiceanswerfree;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;
import com.facebook.android.SessionStore;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.proxy.actions.MusicPlayer;
import com.proxy.businessobject.CheckQuery;
import com.proxy.businessobject.ServiceConnector;
import com.proxy.flacEncoder.Soundrecorder;
import com.proxy.inapp.IabHelper;
import com.proxy.inapp.IabResult;
import com.proxy.persistence.PreferenceManager;
import com.proxy.utils.Utils;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;
import com.unity3d.player.UnityPlayer;
import java.io.InputStream;
import java.util.HashMap;

/**
 * Main voice screen. It inflates its layout into a detached view tree first, then hands the window
 * to a ProxyPlayer surface; the inflated views are reached only through that tree.
 */
public class Voiceanswer extends Activity implements
		View.OnClickListener, ProxyPlayer.onLoadCompleteListener, TextToSpeech.OnInitListener, TextToSpeech.OnUtteranceCompletedListener {

	public TableLayout MainLayout;
	RelativeLayout advtlayout;
	public TextView back_button;
	public CookieSyncManager cookieSyncMngr;
	public ScrollView data_scroll;
	public int displayWidth;
	private EditText edittext;
	private AdView googleAdview;
	private Handler guiThreadHandler;
	private int historycount;
	public InputMethodManager imm;
	View inapp_noads_button;
	View inapp_purchase_button;
	View inapp_wolfram_button;
	LayoutInflater inflater;
	private Button keyboardButton;
	private int[] lastlocation;
	public ProgressBar loadingProgress;
	public Context mContext;
	IabHelper mHelper;
	protected UnityPlayer mUnityPlayer;
	WindowManager mWinMgr;
	private Button micbutton;
	public RelativeLayout msg_rlv;
	private PreferenceManager preferenceManager;
	SharedPreferences.Editor prefsEditor;
	private UnityPlayer proxyPlayer;
	public TextView roboTextView;
	private View robotView;
	private View robotViewDetails;
	public TextView robot_textView_description;
	public ServiceConnector sc;
	SharedPreferences settings;
	private Button settingsButton;
	private Shimmer shimmer;
	ShimmerTextView shimmerTextView;
	public TextView sku_price;
	private Soundrecorder soundrecorder;
	private int speechtype;
	public SpeechRecognizer sr;

	/**
	 * 
	 * Swipe detector used for left and right swipe navigation
	 */
	private GestureDetector swipeDetector;
	private View.OnTouchListener SwipeListener;
	private TemplateView templateView;
	public TextToSpeech tts;
	public HashMap<String, String> ttsHash;
	public Utils utl;
	private View view;
	private ViewSwitcher viewSwitcher;
	public int voiceType;
	private boolean isboton;
	InputStream is;
	public MediaPlayer mp;
	public MediaPlayer mpIntro;
	public boolean isAlarmInv;
	public boolean isReminderInv;
	public boolean enterKeyPressed;
	int androidSdkVersion;
	public boolean islistening;
	public boolean isidle;
	public boolean isThinking;
	public boolean isno_adv_purchased;
	public boolean iswolfram_apha_purchased;
	public boolean isrobot_purchased;
	public boolean isInAppSupported;
	private MediaPlayer.OnCompletionListener introductionAudioCompleteListener;
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener;


	@Override
	public void onCreate(Bundle savedInstanceState) {

		// The layout is inflated before super.onCreate and before setContentView, so view lookups
		// below work on this detached tree.
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.voiceanswer, null);
		super.onCreate(savedInstanceState);
		androidSdkVersion = Build.VERSION.SDK_INT;
		mContext = this;		
		((VoiceAnswerApplication) getApplication()).setVoiceanswer(this);

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}
		// Stored purchase flags and voice settings. Defaults are used when a key is absent: bot
		// on, history count 6, speech type 1, voice type 2, and nothing purchased.
		settings = getSharedPreferences("voiceanswer_settings", 0);
		prefsEditor = settings.edit();
		isboton = settings.getBoolean("isbot", true);
		historycount = settings.getInt("historycount", 6);
		speechtype = settings.getInt("speechtypesettings", 1);
		voiceType = settings.getInt("voicetype", 2);
		guiThreadHandler = new Handler();
		tts = new TextToSpeech(this, this);
		ttsHash = new HashMap<>();
		// A fixed utterance id of "done" is set so every spoken reply reports completion under the
		// same id.
		ttsHash.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID,"done");
		utl = new Utils();
		
		
		isno_adv_purchased = settings.getBoolean("adsfree", false);
		iswolfram_apha_purchased = settings.getBoolean("wolfram_alpha", false);
		isrobot_purchased = settings.getBoolean("3drobot", false);
		preferenceManager=new PreferenceManager(this);

		// First billing setup. It runs for every monetization type and queries inventory only when
		// setup succeeds; on failure it returns silently.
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

		// One touch listener shared by several views, so left and right swipes are caught wherever
		// the user touches.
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


		// The shimmer hint shows only on the first launch of the FREE build. In every other case
		// the text view is hidden.
		if(preferenceManager.isInitialLaunch()&&BuildConfig.monetizationType==MonetizationType.FREE){
			shimmer = new Shimmer();
			shimmer.start(shimmerTextView);
		}else{
			shimmerTextView.setVisibility(View.GONE);
		}


		view.findViewById(R.id.inapp_purchase_button).setOnClickListener(this);
		// When the robot is bought, the purchase button stays visible only while ads removal or
		// Wolfram Alpha is still unbought.
		if (isrobot_purchased) {
			if (isno_adv_purchased && iswolfram_apha_purchased) {
				inapp_purchase_button.setVisibility(View.INVISIBLE);
			} else {
				inapp_purchase_button.setVisibility(View.VISIBLE);
			}
			try {
				// This removes the child at index 1 of robotView's parent. The index depends on
				// the layout's child order, and a failure is swallowed.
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

		advtlayout = (RelativeLayout) view.findViewById(R.id.adv_rlv);
		advtlayout.setVisibility(View.GONE);
		googleAdview=(AdView)view.findViewById(R.id.adView) ;
		googleAdview.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				// The ad container is shown only if neither the stored "adsfree" flag nor the
				// PreferenceManager flag marks ads as removed. Both are rechecked at load time
				// because a purchase can finish after the request starts.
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



		// Native ads load only in the ad-supported builds, and only while ads removal is unbought;
		// otherwise the ad container is emptied and hidden.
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
		// The same visibility and removal rules as above, driven by PreferenceManager instead of
		// the SharedPreferences flags. A second removeViewAt(1) here can take away a different
		// child if both checks pass.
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
				view.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {

						// While the intro animation is pending, a tap only ends the intro and
						// stops the robot animations; it never starts listening.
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



						// A tap while listening stops listening. The platform recognizer is used
						// when available; otherwise the custom recorder is stopped and its audio
						// is sent to SparklingSpeechRecognizer.
						if (islistening) {
							if (sr!=null&&SpeechRecognizer.isRecognitionAvailable(mContext)) {
								sr.stopListening();
							} else {
								micbutton.setBackgroundResource(R.drawable.roboheadmic_1);
								islistening = false;
								soundrecorder.stopRecording();
								new SparklingSpeechRecognizer().execute();
							}

						}else if (!isThinking) {

							// Playback is interrupted and any running MusicPlayer service is
							// stopped before listening, so the recognizer does not hear the app's
							// own audio.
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

		// mp and mpIntro are not created in this method; they must be non-null by this point or
		// these calls throw.
		mp.setScreenOnWhilePlaying(true);
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer arg0) {
				// When speaking ends, the "Eve" Unity object is told to stop its speaking
				// animation. The top text is reset unless both purchase panels are showing.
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
		isAlarmInv = getIntent().getBooleanExtra("isAlarm",false);
		isReminderInv = getIntent().getBooleanExtra("isReminder",false);
		cookieSyncMngr=CookieSyncManager.createInstance(mContext);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();
		SessionStore.clear(mContext);

		// Amazon builds drop the platform recognizer. A null sr routes every request to the custom
		// recorder path.
		sr = SpeechRecognizer.createSpeechRecognizer(this);
		if(BuildConfig.monetizationType==MonetizationType.AMAZON_FREE||BuildConfig.monetizationType==MonetizationType.AMAZON_PRO){
			sr=null;
		}else{
			sr.setRecognitionListener(new listener());
		}

		mWinMgr = (WindowManager) (this).getSystemService(Context.WINDOW_SERVICE);
		displayWidth = mWinMgr.getDefaultDisplay().getWidth();

		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		MainLayout = (TableLayout) view.findViewById(R.id.mainLayout);


		sc = new ServiceConnector(getApplicationContext());
		micbutton = (Button) view.findViewById(R.id.microphone_button);
		keyboardButton = (Button) view.findViewById(R.id.keyboard_button);
		settingsButton = (Button) view.findViewById(R.id.settings_button);
		micbutton.setOnClickListener(this);
		keyboardButton.setOnClickListener(this);
		settingsButton.setOnClickListener(this);
		view.findViewById(R.id.Voice_main_layout).setOnClickListener(this);
		view.findViewById(R.id.Voice_main_layout).setOnTouchListener(SwipeListener);

		// The window surface is handed to the Unity player view, so the content view becomes
		// proxyPlayer rather than the inflated layout.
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

		// onLoadComplete is forced after 2500 ms, which also covers the case where the player
		// never reports loading.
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

		edittext.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable arg0) {

				Log.e("", "text changed... " + arg0);
				// A newline in the field counts as Enter and submits the typed text.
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




		// A second billing helper replaces the first in the FREE build. Its result sets
		// isInAppSupported, and on success it queries inventory again.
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


			// In the FREE build loadTemplateNativeAds can run a second time here after the earlier
			// call above.
			if(!isno_adv_purchased){

				loadTemplateNativeAds();

			}
		}else if(BuildConfig.monetizationType==MonetizationType.PRO){

			// Paid builds hide the store view and record all three products as owned.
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

		// The final check uses the PreferenceManager flag, which paid builds have just set, so ads
		// and the no-ads button are hidden for them.
		if(preferenceManager.isAddRemoved()){

			inapp_noads_button.setVisibility(View.GONE);
			advtlayout.setVisibility(View.GONE);
		}


	}

}
