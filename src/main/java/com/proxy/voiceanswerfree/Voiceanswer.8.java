package com.proxy.voiceanswerfree;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;

import com.amazon.device.iap.PurchasingService;
import com.proxy.TwitterPost.TwitterMessagePost;
import com.proxy.actions.MusicPlayer;
import com.proxy.amazon_inapp.SampleIapManager;
import com.proxy.businessobject.CheckQuery;
import com.proxy.inapp.IabHelper;
import com.proxy.persistence.PreferenceManager;
import com.proxy.utils.AlphaData;
import com.proxy.utils.AlphaList;
import com.proxy.utils.ContextAnalyzer;
import com.unity3d.player.UnityPlayer;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import org.json.JSONException;
import org.json.JSONObject;

import twitter4j.Twitter;
import twitter4j.auth.AccessToken;

public class Voiceanswer extends Activity implements
        View.OnClickListener, ProxyPlayer.onLoadCompleteListener,
		TextToSpeech.OnInitListener, TextToSpeech.OnUtteranceCompletedListener {
	public int voiceType;
	private View view;
	public Handler messageHandler;
	public static int VOICE_RECOGNITION_REQUEST_CODE = 8;
    private int speechtype;
    private Button micbutton;
    private boolean isboton;
    private EditText edittext;
    private int historycount;

    public Context mContext;
    SharedPreferences settings;
    SharedPreferences voiceTemp;
    RelativeLayout advtlayout;
    View inapp_noads_button;
    View inapp_purchase_button;
    IabHelper mHelper;
    private PreferenceManager preferenceManager;
    private SampleIapManager sampleIapManager;
    public TableLayout MainLayout;
    public RelativeLayout msg_rlv;
    public ProgressBar loadingProgress;
    public TextToSpeech tts;
    public boolean isidle;
    public SpeechRecognizer sr;
    public boolean islistening;

    public MediaPlayer mpIntro;
    public byte[] voi;
    public int introAnimPos;
    public String ttsTextInput;
    public boolean isno_adv_purchased;
    public boolean iswolfram_apha_purchased;

    private Twitter mTwitter;
    String oauthVerifier;
    AccessToken at;

    private UnityPlayer proxyPlayer;
    boolean pause_state;
    AlphaList AL;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {


        super.onActivityResult(requestCode, resultCode, intent);
        settings = getSharedPreferences("voiceanswer_settings", 0);
        Log.d("Voice Answer", "onActivityResult:" + "inside activity result ");
        if (requestCode == VOICE_RECOGNITION_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                ArrayList<String> thingsYouSaid = intent
                        .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                String voicequery = "";
                for (int i = 0; i < thingsYouSaid.size(); i++) {
                    // Only the last recognition result survives: each pass overwrites voicequery
                    // rather than appending, so with results ["a","b"] the text becomes "b ". An
                    // empty list leaves it as "".
                    voicequery = thingsYouSaid.get(i) + " ";
                }
                this.edittext.setText(voicequery);
                loadingProgress.setVisibility(View.VISIBLE);
                CheckData(voicequery);
            }

        } else if (requestCode == 1333) {  // Twitter
            if (resultCode == RESULT_OK) {
                Bundle extrasp = intent.getExtras();
                Object Object11 = extrasp.get("oauth_verifier");
                oauthVerifier = (String) Object11;

                mTwitter = ((VoiceAnswerApplication) ((Activity) mContext)
                        .getApplication()).getTwitterObject();
                at = null;

                // The access token request is a network call, so it runs off the UI thread.
                // Posting then hops back with runOnUiThread, because TwitterMessagePost works with
                // UI state.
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
                // A cancelled login is reported in the normal result path: the list is replaced
                // with a single entry titled "Twitter post cancelled" and sent as what 200.
                AL.voiceactionflag = false;
                AL.alphaDataList.clear();
                AlphaData ALD = new AlphaData();
                ALD.imgLinkArrayList = null;
                ALD.podTitle = "Twitter post cancelled";
                ALD.plainText = null;
                AL.alphaDataList.add(ALD);

                Message message11 = new Message();
                // what 8 is used below for a spoken or shown closing remark; 200 carries an
                // AlphaList.
                message11.what = 200;            // For retrieving alphadata
                message11.obj = AL;
                messageHandler.sendMessage(message11);
            }

        } else if (requestCode == 80) { // Twitter Edit Dialog
            if (resultCode == RESULT_OK) {
                String voicequery = "";
                ArrayList<String> thingsYouSaid = intent
                        .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                // Same as the voice query path: only the final entry plus a trailing space is
                // kept, overwriting earlier ones.
                for (int i = 0; i < thingsYouSaid.size(); i++) {
                    voicequery = thingsYouSaid.get(i) + " ";
                }
                if (AL.twitterEditDialog != null) {
                    AL.twitterEditDialog.editText.setText(voicequery
                            + "\n\n\n\n\n\n\n\n");
                    // The mic button is re-enabled on both success and failure, so the dialog
                    // never stays with the mic disabled.
                    AL.twitterEditDialog.micButton.setEnabled(true);
                }
            } else {
                if (AL.twitterEditDialog != null) {
                    AL.twitterEditDialog.micButton.setEnabled(true);
                }
            }

        } else if (requestCode == 108) { // Settings
            // Settings are re-read after the settings screen closes, whether it was confirmed or
            // cancelled, so the fields match what was stored.
            historycount = settings.getInt("historycount", 6);
            voiceType = settings.getInt("voicetype", 1);

            Log.d("Voice Answer", "onCreate:" + "Voice type inside Voice answer " + voiceType);
            if (resultCode == RESULT_OK) {
                isboton = settings.getBoolean("isbot", true);
                historycount = settings.getInt("historycount", 6);
                speechtype = settings.getInt("speechtypesettings", 1);
                msg_rlv.setVisibility(View.VISIBLE);
                // A confirmed settings change clears the whole conversation table instead of
                // trimming it.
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
            // The purchase flags are read before the helper consumes the result, so they may not
            // yet reflect this purchase. The checks below query preferenceManager again.
            iswolfram_apha_purchased = preferenceManager.isWolframAlphaPurchased();
            isno_adv_purchased = preferenceManager.isAddRemoved();

            try {
                // The helper only gets the result in the FREE monetization build. Exceptions are
                // swallowed so that the preference-driven button updates below still run.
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
            Message message10 = new Message();
            message10.obj = "I hope you had a good talk.";
            message10.what = 8;
            messageHandler.sendMessage(message10);

        } else if (requestCode == 488) {
            Message message10 = new Message();
            message10.obj = "I hope the message was ok.";
            message10.what = 8;
            messageHandler.sendMessage(message10);

        } else if ((requestCode == 120) | (requestCode == 121)) {
            Message message10 = new Message();
            message10.obj = "I hope you found what you were looking for.";
            message10.what = 8;
            messageHandler.sendMessage(message10);

        } else {
            // Any other request code just reloads the preference-backed fields, using the same
            // defaults as above.
            isboton = settings.getBoolean("isbot", true);
            historycount = settings.getInt("historycount", 6);
            speechtype = settings.getInt("speechtypesettings", 1);
            voiceType = settings.getInt("voicetype", 1);

        }
    }

    @Override
    protected void onPause() {
        Log.d("Voice Answer", "onPause:");
        pause_state = true;
        ((VoiceAnswerApplication) getApplication()).setApplicationOnscreen(false);

        // Once the robot has been bought, leaving the screen during the intro animation records
        // that the intro was handled, so it is not replayed.
        if (preferenceManager.isRobotPurchased() && preferenceManager.isIntroAnimation()) {
            preferenceManager.setIntroAnimation();
        }
        edittext.setText("");

        try {
            // Cancelling an active recognizer and returning the avatar to idle keeps the mic state
            // consistent when the user returns.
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

        // Stepping introAnimPos back by one means onResume replays the intro step that was
        // interrupted. A value of -1 marks the intro as finished and is left unchanged.
        if (mpIntro != null) {
            mpIntro.reset();
            if (introAnimPos != -1) {
                introAnimPos--;
            }
        }

        super.onPause();
    }

    boolean isFromBackground;

    @Override
    protected void onResume() {

        pause_state = false;
        voiceTemp = getApplicationContext().getSharedPreferences("trial", 0);

        Log.d("Voice Answer", "onResume:" + voiceTemp.contains("flag"));
        boolean flag = voiceTemp.getBoolean("flag", false);


        // The Unity player must be resumed to mirror the pause done by the platform lifecycle.
        // Here it happens before the intro audio restarts.
        proxyPlayer.resume();


        Log.d("Voice Answer", "onActivityResult: Boolean flag:" + flag);
        Log.d("Voice Answer", "onResume:" + " introAnimPos" + introAnimPos);
        if (introAnimPos != -1) {
            introAudioProcess();
        }

        if (preferenceManager.isInitialPermissionsChecked()) {
            if (!preferenceManager.isIntroAnimation()) {
                preferenceManager.setManualIntroAnimation(true);
            }

            // Calling the completion listener with a null player advances the intro flow as if the
            // audio had finished. The listener must therefore accept null.
            if (introductionAudioCompleteListener != null)
                introductionAudioCompleteListener.onCompletion(null);
            // Clearing the flag makes this run only once after the permission check.
            preferenceManager.setInitialPermissionsChecked(false);
        }

        if (isFromBackground) {
            pushNotificationAlert();
        }

        ((VoiceAnswerApplication) getApplication()).setApplicationOnscreen(true);
        super.onResume();

        if (!isno_adv_purchased) {
            loadTemplateNativeAds();
        }

        // The Amazon store is only queried in the AMAZON_FREE build. Purchase updates are
        // requested with false, meaning only changes since the last sync.
        if (BuildConfig.monetizationType == MonetizationType.AMAZON_FREE && sampleIapManager != null) {
            sampleIapManager.activate();
            Log.d("VoiceAnswer", "onResume: call getUserData");
            PurchasingService.getUserData();
            Log.d("VoiceAnswer", "onResume: getPurchaseUpdates");
            PurchasingService.getPurchaseUpdates(false);
        }
    }

    public void pushNotificationAlert() {
        String pushNotificationString = preferenceManager.getPushNotificationString();
        Log.d("VoiceAnswerOnResume", "onresume : " + pushNotificationString);
        // An empty string means no pending notification. It is cleared before parsing, so a
        // malformed payload is dropped rather than retried on every resume.
        if (!pushNotificationString.equals("")) {
            preferenceManager.setPushNotificationString("");
            try {
                JSONObject jsonObject = new JSONObject(pushNotificationString);
                Iterator<?> keys = jsonObject.keys();
                Bundle bundle = new Bundle();
                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    // The single-letter JSON keys map onto the bundle keys that showDialog reads.
                    // Unknown keys are only logged.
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
                    // The notification with id 100 is dismissed because its contents are now being
                    // shown in the dialog.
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
        proxyPlayer.windowFocusChanged(hasFocus);
    }

    private void startAnimation() {
        if (!preferenceManager.isRobotPurchased()) {
            return;
        }

        // Animations are chosen from the query context. Each one sends a Start and then a Loop
        // message to the "Eve" object. Contexts that match none of these cases leave the current
        // animation running.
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

    private MediaPlayer.OnCompletionListener introductionAudioCompleteListener;

    /**
     * The bytes go through a temp cache file because MediaPlayer is given a file descriptor here,
     * not a byte array.
     */
    private void voicePlayIntro(byte[] voi) {  // Plays the given audio bytes as the introduction

        // Resetting first returns the player to the idle state, which setDataSource requires.
        if (mpIntro != null) {
            mpIntro.reset();
        }
        File temp = null;
        try {
            temp = File.createTempFile("voice", "", getCacheDir());
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        temp.deleteOnExit();
        FileOutputStream out = null;
        FileInputStream fs = null;
        // The guard checks the field this.voi, but the parameter voi is what gets written. They
        // differ unless callers pass the field.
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
        // The buffer is released after one playback attempt, so a second call with the field gives
        // no audio.
        this.voi = null;
    }

    public void ttsPlayIntro() {

        if (tts.isSpeaking()) {
            tts.stop();
        }

        // The locale is built from a single string used as the language tag.
        Locale loc = new Locale("eng_USA");
        tts.setLanguage(loc);
        // 1 is TextToSpeech.QUEUE_ADD: the intro text is queued after anything still pending,
        // although stop() above has already cleared the queue.
        tts.speak(ttsTextInput, 1, null);

    }
}
