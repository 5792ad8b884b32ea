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

/**
 * Main Voice Answer activity. Holds its constants and state: views, media,
 * speech, purchase and location handles, and preference values.
 */
public class Voiceanswer extends Activity implements View.OnClickListener, ProxyPlayer.onLoadCompleteListener,
        TextToSpeech.OnInitListener, TextToSpeech.OnUtteranceCompletedListener {

    public ProgressDialog progressDialog;
    private static final String TAG = "Voice Answer";

    /**
     * Request codes handed to the runtime permission API; the result callback tells requests apart
     * by these values, so each must stay distinct from the others and from every other request
     * code in this activity.
     */
    private static final int MY_PERMISSIONS_REQUEST_READ_PHONE_STATE = 101;
    private static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 102;
    private static final int MY_PERMISSIONS_REQUEST_OTHER_PERMISSIONS = 103;
    private static final int MY_PERMISSIONS_REQUEST_LOCATION_PERMISSIONS = 104;
    private static final int MY_PERMISSIONS_REQUEST_SEND_SMS = 105;

    private EditText edittext;
    private Button micbutton;
    private Button keyboardButton;
    private Button settingsButton;
    /**
     * Starts as an empty string rather than null.
     */
    private String permission = "";
    private boolean isResume;
    private boolean isboton;
    private Twitter mTwitter;
    private int speechtype;
    private int requestCode;
    private int[] lastlocation;
    private GestureDetector swipeDetector;
    private AdLoader adLoader;
    private View.OnTouchListener SwipeListener;
    private MediaPlayer mMediaPlayer;
    private UnityPlayer proxyPlayer;
    public MediaPlayer player;
    private String introSound;
    private AdView googleAdview;
    /**
     * Timers for the intro animation and the in-app button animation; each Timer keeps its own
     * background thread until it is cancelled.
     */
    public Timer intro_timer,  inapp_anim_timer;
    public TimerTask intro_ref, inapp_anim_ref;
    public int introAnimPos;
    public ImageLoader imageLoader;
    private Soundrecorder soundrecorder;
    private TemplateView templateView;
    public  int voiceType;
    View inapp_wolfram_button;
    View inapp_noads_button;
    View inapp_purchase_button;
    public TextView sku_price;
    private View robotView;
    private View robotViewDetails;

    boolean isFromBackground;
    private  Shimmer sku;
    private  Shimmer shimmer;
    ShimmerTextView shimmerTextView;
    private View view;
    private int historycount;
    SharedPreferences location;
    AlphaList AL;
    List<AlphaData> storedData;
    StringList sl;


    double latitude;
    double longitude;
    Location locationValue;
    String phoneId;
    public Utils utl;
    public ServiceConnector sc;

    private int scrollheight;
    LayoutInflater inflater;
    private ViewSwitcher viewSwitcher;

    public TextToSpeech tts;
    public HashMap<String, String> ttsHash;

    public MyLocation.LocationResult locationResult;
    /**
     * Static, so it outlives this activity instance and is shared by all of them; a value left
     * here keeps that listener and whatever it refers to alive.
     */
    public static MyLocation.LocationResult tempResult;

    public TextView roboTextView;

    public TableLayout MainLayout;
    public TableLayout itemTable;
    public TableRow tab_row;
    public TableRow row;
    TableRow row1;
    RelativeLayout rlv_btm_btn;
    public TextView back_button;
    public RelativeLayout msg_rlv;
    public ScrollView data_scroll;
    RelativeLayout advtlayout;
    public String requestId;
    private Handler guiThreadHandler;
    public Handler messageHandler;
    public SpeechRecognizer sr;
    public MediaPlayer mp, mpIntro;
    private MediaPlayer.OnCompletionListener introductionAudioCompleteListener;
    public Thread thread;

    public InputMethodManager imm;
    private boolean actionListFlag;

    public TextView robot_textView_description;
    public int displayWidth;
    public boolean isidle;
    public boolean isThinking;
    public boolean islistening;
    public boolean resultBlocked;
    private PreferenceManager preferenceManager;
    public boolean isAlarmInv,isReminderInv,smsDataStatus;
    public String ttsTextInput;
    /**
     * Public, static and non-final, so any code can reassign it at run time; its result is told
     * apart only while it differs from every other request code.
     */
    public static int VOICE_RECOGNITION_REQUEST_CODE = 8;
    public String yelpUrl;

    boolean pause_state;
    InputStream is;
    AlertDialog.Builder alertDialogBuilder;
    public boolean enterKeyPressed;
    /**
     * Kept apart from OTHER_PERMISSIONS (106) and the 101 to 105 range; reusing any of these
     * values would send a permission result to the wrong handler.
     */
    private final static int OTHER_PERMISSIONSS = 100;
    /**
     * Blank final with no initializer here, so every constructor must assign it exactly once or
     * the class will not compile.
     */
    private final int READ_PERMISSIONS;
    public int lastindex;

    /**
     * Purchase flags, one per product.
     */
    public boolean isno_adv_purchased;
    public boolean iswolfram_apha_purchased;
    public boolean isrobot_purchased;


    public boolean isInAppSupported;

    String speechinput;
    String dataInput;

    String oauthVerifier;
    String[] permissions;
    String[] external_storage_permission;
    public int currentPage;

    ActionProviderFactory APF;

    public ProgressBar loadingProgress;
    private RelativeLayout rootView;

    // Swipe tracking
    private float initialX;
    private float initialY;
    private float deltaX;
    private float deltaY;

    AccessToken at;

    String languageCode;

    int androidSdkVersion;

    SharedPreferences settings;
    SharedPreferences.Editor prefsEditor;

    SharedPreferences voiceTemp;
    SharedPreferences.Editor voiceEditor;

    /**
     * Name of the SharedPreferences file that holds the settings; changing it makes the app read a
     * new, empty file and lose values already saved.
     */
    public static final String SHARED_PREF_NAME = "voiceanswer_settings";

    public ArrayList<Boolean> alarmArray;

    public Context mContext;
    protected UnityPlayer mUnityPlayer;


    public int inapp_anim_count;


    WindowManager mWinMgr;


    /**
     * Shares the permission code space with the MY_PERMISSIONS_REQUEST_ values; 106 sits just past
     * SEND_SMS (105).
     */
    public static final int OTHER_PERMISSIONS = 106;
    public byte[] voi;
    public AssetFileDescriptor afd;
    public CookieSyncManager cookieSyncMngr;

    /**
     * Request code for the purchase flow's activity result; it must not clash with
     * VOICE_RECOGNITION_REQUEST_CODE (8) or the permission codes, or a result would be read as the
     * wrong kind.
     */
    private static final int purchase_requestCode = 848;


    ByteArrayBuffer baf;

    // The helper object
    IabHelper mHelper;


    // Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener;
    // Listener that's called when we finish querying the items available for purchase
    IabHelper.QueryInventoryFinishedListener mGotSkuInventoryListener;

    // Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener;

    /**
     * Starts as an empty string rather than null, so string calls on it cannot throw before a SKU
     * is chosen.
     */
    public String tempSku="";


    // Used by Amazon In-App Purchasing
    OnPurchasedListener amazonPurchaseListener;
    // the Amazon manager
    private SampleIapManager sampleIapManager;
}
