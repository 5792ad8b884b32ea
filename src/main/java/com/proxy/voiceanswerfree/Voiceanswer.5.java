package com.proxy.voiceanswerfree;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.RequestId;
import com.proxy.amazon_inapp.MySku;
import com.proxy.flacEncoder.Soundrecorder;
import com.proxy.inapp.IabHelper;
import com.proxy.inapp.IabResult;
import com.proxy.persistence.PreferenceManager;
import com.proxy.utils.Utils;
import com.unity3d.player.UnityPlayer;
import java.util.Timer;
import java.util.TimerTask;

public class Voiceanswer extends Activity implements View.OnClickListener,
        ProxyPlayer.onLoadCompleteListener, TextToSpeech.OnInitListener,
        TextToSpeech.OnUtteranceCompletedListener {
    public TableLayout MainLayout;
    public TextView roboTextView;
    public ScrollView data_scroll;
    public InputMethodManager imm;
    private ViewSwitcher viewSwitcher;
    public ProgressBar loadingProgress;
    private EditText edittext;
    public Context mContext;
    public boolean islistening;
    public Timer intro_timer;
    public TimerTask intro_ref;
    IabHelper mHelper;
    public SpeechRecognizer sr;
    private View robotView, robotViewDetails;
    public boolean isidle;
    public boolean enterKeyPressed;
    public boolean isThinking, isno_adv_purchased, iswolfram_apha_purchased,
            isrobot_purchased;
    public boolean isInAppSupported;
    private Button micbutton;
    private Soundrecorder soundrecorder;
    public MediaPlayer mp, mpIntro;
    public int introAnimPos;
    private PreferenceManager preferenceManager;

    public String tempSku = "";

    IabHelper.QueryInventoryFinishedListener mGotInventoryListener;
    IabHelper.QueryInventoryFinishedListener mGotSkuInventoryListener;
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener;

    private void showConfigurationDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(
                new ContextThemeWrapper(Voiceanswer.this, R.style.myDialog));
        View dialog = LayoutInflater.from(Voiceanswer.this).inflate(
                R.layout.alert_dialog_custom, null);
        builder.setView(dialog);
        TextView textView = (TextView) dialog.findViewById(R.id.text_view);
        final AlertDialog alert = builder.create();
        alert.getWindow()
                .setBackgroundDrawableResource(android.R.color.transparent);
        int set_width = 810;
        int set_height = 648;
        int image_Width = 648;
        int image_height = 144;
        int textview_padding_top_split = -52;

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int deviceHeight = metrics.heightPixels;

        // Dialog width and height are scaled from screen width using the 810x648 design size.
        // Example: a screen 1080 px wide gives dynamicHeight 1080*648/810 = 864,
        // ratio_based_height 864*405/648 = 540, and dialogLayoutHeight 864*144/648 = 192. All
        // steps use integer division, so each result is truncated.
        int dynamicHeight = ((metrics.widthPixels * set_height) / set_width);
        int ratio_based_height = (dynamicHeight * 405) / set_height;
        int dialogLayoutHeight = (dynamicHeight * image_height) / image_Width;
        // This scales the image width by deviceHeight/dynamicHeight. A screen taller than
        // dynamicHeight makes the icon wider than ratio_based_height. Example: a 1080x1920 screen
        // gives 1920*540/864 = 1200.
        int gravity_by_height = (deviceHeight * ratio_based_height)
                / dynamicHeight;
        // This comes out negative because the padding constant is -52. With the numbers above it
        // is 540*-52/192 = -146. It is divided by dialogLayoutHeight, which is zero on a very
        // narrow screen and would throw ArithmeticException there.
        int dialogTextViewPadding = (ratio_based_height
                * textview_padding_top_split) / dialogLayoutHeight;

        // dynamicHeight is passed as the window width here, so the dialog is sized as a width x
        // height box, for example 864x540.
        alert.getWindow().setLayout(dynamicHeight, ratio_based_height);
        LinearLayout str = (LinearLayout) dialog.findViewById(R.id.dialog_popup);
        ImageView image = (ImageView) dialog
                .findViewById(R.id.interpretor_icon);

        // The themed getDrawable overload exists only from Lollipop onward. Older devices must use
        // the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            image.setImageDrawable(getResources().getDrawable(
                    R.drawable.no_internet, getApplicationContext().getTheme()));

        } else {
            image.setImageDrawable(getResources().getDrawable(
                    R.drawable.no_internet));
        }
        image.getLayoutParams().width = gravity_by_height;
        image.getLayoutParams().height = dialogLayoutHeight;

        // The dialog can't be cancelled, so the OK button is the only way to close it.
        alert.setCancelable(false);

        textView.setText("No internet Connection");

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
        // Only the single OK button is shown, because the layout's cancel button is hidden.
        dialog.findViewById(R.id.cancel).setVisibility(View.GONE);
        alert.show();

    }

    /**
     * The intro sound clips are stepped through one at a time while the intro flag is set.
     * introAnimPos runs 1..10, and each call plays the next clip.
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
                // The timer is created only once. After the first run intro_ref fires every 12
                // seconds, starting 12 seconds from now. A second schedule on the same TimerTask
                // would throw, and the null check prevents that.
                if (intro_timer == null) {
                    intro_timer = new Timer();
                    intro_timer.schedule(intro_ref, 12 * 1000,
                            12 * 1000);
                }
            }
        }

    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {

        Log.e("", "on key down");
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Pressing back also ends the intro for robot owners, so it does not replay on return.
            if (preferenceManager.isRobotPurchased() && preferenceManager.isIntroAnimation()) {
                preferenceManager.setIntroAnimation();
            }
            // If the keyboard input is showing, back closes it and returns to the conversation
            // view. It returns true so the event is consumed and the app stays open.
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

                // With nothing left to close, back sends the app to the home screen instead of
                // finishing it, so the activity state is kept.
                minimizeApp();

            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * This launches the launcher as a new task. The activity stays alive behind it.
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

        // Back is routed through onKeyDown so both paths share the same handling. event is null
        // here.
        onKeyDown(KeyEvent.KEYCODE_BACK, null);
    }

    private void startVoiceRecognitionActivity() {
        try {
            // Speech recognition needs the network, so the no-connection dialog is shown instead
            // when it is offline.
            if (new Utils().isInternetAvailable(Voiceanswer.this)) {
                Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE,
                        getApplication().getPackageName());

                intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 5);
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-US");

                // Listening starts only once RECORD_AUDIO is granted. Otherwise the user is asked,
                // with request code 106, and must tap again after granting.
                if (ContextCompat.checkSelfPermission(Voiceanswer.this,
                        Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(Voiceanswer.this,
                            new String[]{Manifest.permission.RECORD_AUDIO},
                            106);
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

        // In the free build, a purchase button pressed while offline shows the no-connection
        // dialog. The switch below still runs for that button.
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
            case R.id.inapp_wolfram_button: {
                if (BuildConfig.monetizationType == MonetizationType.FREE) {
                    loadingProgress.setVisibility(View.VISIBLE);
                    if (mHelper.isSetupDone()) {
                        logDebug("Purchase wolfarm. Starting purchase");
                        // This null check runs after mHelper has already been dereferenced in
                        // isSetupDone, so it cannot guard that call.
                        if (mHelper != null) {
                            // This clears any async operation the helper still marks as running,
                            // so the new query is not refused.
                            mHelper.flagEndAsync();
                            // tempSku holds the item whose price is queried now. It is bought
                            // later by the sku_price button.
                            tempSku = "wolfram_alpha";
                            robotView.setVisibility(View.GONE);
                            roboTextView.setText("");
                            robotViewDetails.setVisibility(View.VISIBLE);
                            mHelper.queryInventorySkuAsync(mGotSkuInventoryListener, tempSku);

                        }
                    } else {
                        // If billing is not ready yet, setup is started instead and the user has
                        // to press the button again.
                        initializeHelper();
                    }
                } else if (BuildConfig.monetizationType == MonetizationType.AMAZON_FREE) {
                    RequestId requestId = PurchasingService.purchase(MySku.WOLFRAM_ALPHA.getSku());
                    // On Amazon the purchase request id is stored in preferences.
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
            case R.id.inapp_purchase_button: {
                isno_adv_purchased = preferenceManager.isAddRemoved();
                iswolfram_apha_purchased = preferenceManager.isWolframAlphaPurchased();
                Intent intent = new Intent(Voiceanswer.this,
                        PurchaseActivity.class);
                intent.putExtra("isadspurchased", isno_adv_purchased);
                intent.putExtra("iswolframpurchased", iswolfram_apha_purchased);
                // The purchase screen is opened with request code 848 on Amazon builds and 91524
                // otherwise, so the result can be told apart.
                if (BuildConfig.monetizationType == MonetizationType.AMAZON_FREE) {
                    startActivityForResult(intent, 848);
                } else {
                    startActivityForResult(intent, 91524);
                }
                break;
            }
            case R.id.sku_price: {
                // This buys whatever SKU the last purchase button stored in tempSku. With no
                // earlier press, tempSku is the empty string.
                mHelper.launchPurchaseFlow(this, tempSku, 91524,
                        mPurchaseFinishedListener, payload);
                break;
            }
            case R.id.keyboard_button: {

                if (mpIntro != null)
                    mpIntro.reset();

                if (preferenceManager.isIntroAnimation()) {
                    preferenceManager.setIntroAnimation();
                }
                stopRobotAnimations();

                // While an answer is being worked out, the keyboard is not opened.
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
                // Any running voice capture is stopped before the keyboard opens. The system
                // recognizer is cancelled; otherwise the local recorder is stopped.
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
            case R.id.microphone_button: {

                if (mpIntro != null)
                    mpIntro.reset();

                if (preferenceManager.isIntroAnimation()) {
                    preferenceManager.setIntroAnimation();
                }
                stopRobotAnimations();
                // If the keyboard input is open, it is closed before listening starts.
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

                    // The system recognizer is used when it exists. Otherwise the app's own
                    // recorder is used.
                    if (null != sr && SpeechRecognizer.isRecognitionAvailable(mContext)) {

                        startVoiceRecognitionActivity();

                    } else {

                        customisedSpeechRecognizer();
                    }
                } else {

                    // A second tap ends listening. With the system recognizer the captured speech
                    // is still processed. With the local recorder the recording is stopped and
                    // sent to SparklingSpeechRecognizer.
                    if (null != sr && SpeechRecognizer.isRecognitionAvailable(mContext)) {

                        sr.stopListening();
                    } else {

                        micbutton.setBackgroundResource(
                                R.drawable.roboheadmic_1);
                        islistening = false;
                        // soundrecorder is used here without a null check, unlike the other
                        // branches.
                        soundrecorder.stopRecording();
                        new SparklingSpeechRecognizer().execute();
                    }

                    UnityPlayer.UnitySendMessage("Eve",
                            "animateListening1End", "");
                }
                break;
            }

            case R.id.Voice_main_layout: {

                // A tap on the main layout stops listening and still submits the local recording,
                // while the system recognizer is cancelled.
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
                // The settings screen is given the number of conversation entries, through
                // listcount.
                intent.putExtra("listcount", MainLayout.getChildCount());

                startActivityForResult(intent, 108);

                // Listening is stopped after the settings screen has been launched.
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
     * After a successful setup, owned items are queried through mGotInventoryListener. On failure
     * only isInAppSupported is cleared, and no query is made.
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
}
