package com.proxy.voiceanswerfree;

import android.Manifest;
import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.StatFs;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.app.ActivityCompat;
import com.proxy.flacEncoder.Soundrecorder;
import com.proxy.flacEncoder.StopRecordingListener;
import com.proxy.inapp.Purchase;
import com.proxy.persistence.PreferenceManager;
import com.proxy.utils.StringList;
import com.proxy.utils.Utils;
import com.sbstrm.appirater.Appirater;
import com.unity3d.player.UnityPlayer;
import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class Voiceanswer extends Activity implements View.OnClickListener, ProxyPlayer.onLoadCompleteListener, TextToSpeech.OnInitListener, TextToSpeech.OnUtteranceCompletedListener{
	int androidSdkVersion = Build.VERSION.SDK_INT;
	public int voiceType;
    LayoutInflater inflater;
    RelativeLayout advtlayout;
    View inapp_noads_button;
	public TextView roboTextView;
	public Timer intro_timer;
	private MediaPlayer.OnCompletionListener introductionAudioCompleteListener;
	public TextToSpeech tts;
	public MediaPlayer player;
	public TimerTask intro_ref;
	private EditText edittext;
	public byte[] voi;
	public int introAnimPos;
	private Button micbutton;
	private View view,robotViewDetails;
	private RelativeLayout rootView;
	public boolean islistening,isidle;
	private Soundrecorder soundrecorder; 
	private PreferenceManager preferenceManager;
	public TimerTask inapp_anim_ref;
	public Timer inapp_anim_timer;
	public boolean isno_adv_purchased,iswolfram_apha_purchased,isrobot_purchased;
	public int inapp_anim_count;
	private String introSound;
	StringList sl;
	public ScrollView data_scroll;
	
	private int speechtype;
	public TableLayout MainLayout;
	private int scrollheight;
	private int[] lastlocation;
	private int historycount;
	public AssetFileDescriptor afd;
	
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
		if((androidSdkVersion>=23)&&(preferenceManager.isInitialLaunch()) ) {
			preferenceManager.setIsInitialLaunch(false);
			preferenceManager.setInitialPermissionsChecked(true);
			ActivityCompat.requestPermissions(Voiceanswer.this,
					new String[]{ Manifest.permission.RECORD_AUDIO,
							Manifest.permission.READ_CONTACTS,
							Manifest.permission.READ_EXTERNAL_STORAGE,
							Manifest.permission.ACCESS_COARSE_LOCATION
					}, 100);
		}
	}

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
                    player.prepare();
                    player.setVolume(0.0F, 0.0F);
                    player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                        public void onCompletion(MediaPlayer arg0) {
                            player.setVolume(0.0F,1.0F);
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


	public void buttonClickEnable() {
		Log.d("CLICK_ENABLE","Click enabled");
		findViewById(R.id.keyboard_button).setClickable(true);
		findViewById(R.id.microphone_button).setClickable(true);
		findViewById(R.id.settings_button).setClickable(true);
	}

	public void buttonClickDisable() {
		Log.d("CLICK_DISABLE","Click disabled");

		findViewById(R.id.keyboard_button).setClickable(false);
		findViewById(R.id.microphone_button).setClickable(false);
		findViewById(R.id.settings_button).setClickable(false);

	}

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


	public void playIntroAnimSound(int position)
	{
	sl = new StringList();
	introSound = (String) sl.selectIntroAnim().get(introAnimPos);

	new Thread(){
		  public void run(){ 
	 	 Utils u = new Utils();
			voi = u.getvoiceData(introSound, "en", voiceType);
			playIntroAnim();
			voicePlayIntro(voi);
			
		}
		  }.start();
	}
	

	public void stopRobotAnimations() {
		UnityPlayer.UnitySendMessage("Eve", "animateSpeaking2End", "");
		if(!(speechtype==0)){
			if(robotViewDetails.getVisibility()!=View.VISIBLE){
				roboTextView.setText(getResources().getText(R.string.robot_top_text));}
		}
		isidle = true;
	}

	public void onInit(int status) {
		if (status == TextToSpeech.SUCCESS) {
			tts.setOnUtteranceCompletedListener(this);
		}
	}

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
	
	void activateAdsPurchase() {
		Log.e("Inapp","Activating ads purchase !");
		preferenceManager.setAddRemoved();
		
		inapp_noads_button.setVisibility(View.GONE);
		isno_adv_purchased = true;
		advtlayout.setVisibility(View.GONE);
	}
	void activateWolfarmPurchase() {
		Log.e("Inapp","Activating Wolfarm purchase !");
		preferenceManager.setWolframAlphaPurchased();
		iswolfram_apha_purchased = true;
		view.findViewById(R.id.inapp_wolfram_button).setVisibility(View.GONE);
		
	}
}
