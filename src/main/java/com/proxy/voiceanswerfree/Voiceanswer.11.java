package com.proxy.voiceanswerfree;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;
import com.google.android.gms.ads.AdSize;
import com.proxy.flacEncoder.FLAC_FileEncoder;
import com.proxy.persistence.PreferenceManager;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONObject;

public class Voiceanswer extends Activity implements View.OnClickListener,
		ProxyPlayer.onLoadCompleteListener, TextToSpeech.OnInitListener,
		TextToSpeech.OnUtteranceCompletedListener {

	public boolean islistening = false;
	public boolean isThinking = false;
	public int currentPage = 0;
	public boolean isidle = false;
	private Button micbutton;

	private ViewSwitcher viewSwitcher;

	public ScrollView data_scroll;
	public InputMethodManager imm;
	public TextView roboTextView;
	private PreferenceManager preferenceManager;
	public TableLayout MainLayout;
	private MediaPlayer.OnCompletionListener introductionAudioCompleteListener;

	private EditText edittext;

	private Shimmer shimmer;
	ShimmerTextView shimmerTextView;
	public ProgressBar loadingProgress;
	public boolean isrobot_purchased = false;
	private View robotView, robotViewDetails;

	View inapp_purchase_button;
	private Handler guiThreadHandler;
	AlertDialog.Builder alertDialogBuilder;
	protected UnityPlayer mUnityPlayer;

	/**
	 * Encodes the recorded WAV to FLAC, posts it to the recognition service and passes the first
	 * transcript to CheckData on the UI thread.
	 */
	private class SparklingSpeechRecognizer extends
			AsyncTask<Void, Void, Void> {
		private String output = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Robot animation messages are only sent when the robot has been purchased; the Unity
			// scene is not driven otherwise.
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
				// The WAV recording must already exist at this path; the FLAC written here is the
				// file read back for upload below.
				encoder.encode(
						new File(getFilesDir() + "/voiceanswer_paid/speech.wav"),
						new File(getFilesDir()
								+ "/voiceanswer_paid/speech.flac"));
				URL url = new URL(
						"https://www.google.com/speech-api/v2/recognize?&output=json&lang=en-US&key=YOUR_API_KEY");
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.setDefaultUseCaches(true);
				conn.setDoInput(true);
				conn.setDoOutput(true);
				conn.setInstanceFollowRedirects(true);
				conn.setRequestMethod("POST");
				// The declared rate must match the sample rate of the encoded audio or the service
				// may return no transcript.
				conn.setRequestProperty("Content-Type",
						"audio/x-flac;rate=16000");

				File uploadFile = new File(getFilesDir()
						+ "/voiceanswer_paid/speech.flac");
				// The whole FLAC file is read into one array sized from its length, so the upload
				// is a single write and files over Integer.MAX_VALUE bytes cannot be sent.
				byte[] buffer = new byte[(int) uploadFile.length()];

				FileInputStream fileInputStream = new FileInputStream(
						uploadFile);
				fileInputStream.read(buffer);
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

				String val = buf.toString();
				// The service sends an empty result object before the real one
				String x = val.replace("{\"result\":[]}", "");
				JSONObject json = new JSONObject(x);
				JSONArray array = json.getJSONArray("result");
				// Only the first result and its first alternative are used; an empty array or
				// missing key throws, which the catch turns into an empty output.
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
			// An empty transcript restores the idle mic state and clears the thinking and loading
			// indicators; a non-empty one is handed to CheckData, which takes over those
			// indicators.
			if (output.equals("")) {

				data_scroll.setVisibility(View.VISIBLE);
				edittext.setVisibility(View.INVISIBLE);

				micbutton.setBackgroundResource(R.drawable.roboheadmic_1);
				if (preferenceManager.isRobotPurchased()) {
					UnityPlayer.UnitySendMessage("Eve",
							"animateListening1End", "");
					// The top prompt is only restored when the details view is hidden, so text
					// shown there is not overwritten.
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
	 * Receives SpeechRecognizer callbacks; islistening and isidle are kept in step with the mic
	 * button image here.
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

		public void onEndOfSpeech() {

			micbutton.setBackgroundResource(R.drawable.roboheadmic_1);
			islistening = false;
		}

		public void onError(int error) {

			micbutton.setBackgroundResource(R.drawable.roboheadmic_1);
			if (preferenceManager.isRobotPurchased()) {
				UnityPlayer.UnitySendMessage("Eve", "animateListening1End", "");
				if (robotViewDetails.getVisibility() != View.VISIBLE)
					roboTextView.setText(getResources().getText(
							R.string.robot_top_text));
			}
			islistening = false;

			// Only network errors show a dialog; other error codes just reset the mic and
			// listening state.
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
			ArrayList<String> userSaid = (ArrayList<String>) results
					.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);

			// Takes the recognizer's top-ranked hypothesis; a null or empty result list would
			// throw here.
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
		runOnUiThread(new Runnable() {
			public void run() {
				// Removes the last character and keeps the cursor at the end; does nothing when
				// the field is hidden or already empty.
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
		// Key-up events go to the Unity player instead of the activity, so its return value
		// decides whether the event was handled.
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

	public class SwipeDetector extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {

			// The page is recorded before the switch, so the animation listeners below test the
			// page that was showing when the fling began.
			currentPage = viewSwitcher.getDisplayedChild();
			imm.hideSoftInputFromWindow(edittext.getWindowToken(), 0);

			// A fling with more than 120 pixels of vertical travel is treated as a scroll, not a
			// page swipe.
			if (e1.getY() - e2.getY() > 120 || e2.getY() - e1.getY() > 120) {
				return false;
			}
			scrollToCurrentQuestion();
			// A rightward swipe of over 40 pixels shows the previous page; a leftward one of over
			// 40 shows the next. Anything shorter is ignored.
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

					public void onAnimationEnd(Animation animation) {
						if (currentPage == 0) {
							scrollToCurrentQuestion();
							// The first swipe away from page 0 ends the first-launch hint: the
							// flag is cleared and the shimmer stopped and hidden.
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

	void logDebug(String msg) {
		Log.d("Inapp", msg);
	}

	/**
	 * Posted to the GUI handler so the purchase can be activated from any thread while views are
	 * touched only on the UI thread.
	 */
	void activateRobotPurchase() {
		guiThreadHandler.post(new Runnable() {
			public void run() {
				Log.e("Inapp", "Activating Robot purchase !");

				preferenceManager.setRobotPurchased();
				isrobot_purchased = true;
				// The purchase button stays visible while any other purchase is still available.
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

				// Called with null to run the introduction completion step as if the audio had
				// finished.
				if (introductionAudioCompleteListener != null)
					introductionAudioCompleteListener.onCompletion(null);

			}
		});
	}

	private void showDialog(Bundle savedDialogState) {

		Log.v("Translator ", " show dialog  ");

		// A non-null builder means a dialog is already showing; it is reset to null on either
		// button so the next call can show a new one.
		if (alertDialogBuilder == null) {
			alertDialogBuilder = new AlertDialog.Builder(this);

			String flag = savedDialogState.getString("FLAG");
			final String packageName = savedDialogState
					.getString("PACKAGE_NAME");
			alertDialogBuilder.setTitle(savedDialogState.getString("TITLE"));
			alertDialogBuilder.setMessage(
					savedDialogState.getString("DESCRIPTION")).setCancelable(
					false);
			// Only flag "1" adds the button that opens the store page for the given package.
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
