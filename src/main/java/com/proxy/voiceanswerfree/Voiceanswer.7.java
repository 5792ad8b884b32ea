package com.proxy.voiceanswerfree;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import com.proxy.actions.ActionsServiceDataProvider;
import com.proxy.actions.MusicPlayer;
import com.proxy.actions.RequestData;
import com.proxy.businessobject.CheckQuery;
import com.proxy.businessobject.ServiceConnector;
import com.proxy.persistence.PreferenceManager;
import com.proxy.utils.AlphaList;
import com.proxy.utils.ContextAnalyzer;
import com.proxy.utils.ImageLoader;
import com.proxy.utils.Utils;
import java.io.FileNotFoundException;

public class Voiceanswer extends Activity implements View.OnClickListener,
		ProxyPlayer.onLoadCompleteListener, TextToSpeech.OnInitListener,
		TextToSpeech.OnUtteranceCompletedListener {
	public InputMethodManager imm;
	AlphaList AL;
	public int voiceType;
	public ScrollView data_scroll;
	public Handler messageHandler;
	public boolean enterKeyPressed;
	public boolean isidle;
	public boolean isThinking;
	public int displayWidth;
	public String ttsTextInput;
	public byte[] voi;
	public ServiceConnector sc;
	SharedPreferences settings;
	String speechinput;
	String dataInput;
	public TableLayout itemTable;
	TableRow row1;
	public ProgressBar loadingProgress;
	private EditText edittext;
	private PreferenceManager preferenceManager;
	private TableLayout musicorcontactSelectorTableLayout;
	SharedPreferences location;
	private boolean actionListFlag;
	private int speechtype;
	public boolean smsDataStatus;
	public ImageLoader imageLoader;
	public TextView roboTextView;
	String phoneId;




	public Bitmap imglinktoBmp(String url) {
		try {
			Bitmap bmImg = imageLoader.getBitmap(url, true);
			float height = bmImg.getHeight();
			float width = bmImg.getWidth();

			// Images no wider than displayWidth - 20 are returned unscaled. Wider ones are scaled
			// so their longer side fits that limit, which keeps the aspect ratio. With
			// displayWidth 720, a 1000x500 image gets factor 700/1000 = 0.7 and becomes 700x350.
			if (width > displayWidth - 20) {
				float scaleFactor = 0;
				if (height > width) {
					scaleFactor = (displayWidth - 20) / height;
				} else {
					scaleFactor = (displayWidth - 20) / width;
				}
				int widtht = (int) width;
				int heightt = (int) height;
				Matrix matrix = new Matrix();
				matrix.postScale(scaleFactor, scaleFactor);
				bmImg = Bitmap.createBitmap(bmImg, 0, 0, widtht, heightt,
						matrix, false);
			}

			return bmImg;

		} catch (Exception e) {

			// Any failure while loading or scaling returns null, so callers must handle a null
			// bitmap.
			return null;
		}

	}

	public void keyboardbtn_action() {
		imm.toggleSoftInput(0, 0);
		data_scroll.setVisibility(ScrollView.INVISIBLE);
		edittext.setVisibility(EditText.VISIBLE);
		edittext.setText("");
		edittext.requestFocus();
	}

	public void getEditText() {

		CheckQuery checkQuery = new CheckQuery();
		boolean serviceRunning = checkQuery.isMyServiceRunning(Voiceanswer.this);
		if (serviceRunning) {
			Intent stopIntent = new Intent(Voiceanswer.this, MusicPlayer.class);
			stopService(stopIntent);
		}
		Utils utils = new Utils();
		boolean isInternetConnected = utils.isInternetAvailable(Voiceanswer.this);

		// Surrounding whitespace and every newline are removed before the text is written back
		// into the field, so it is both what the user sees and what is sent.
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

			// Empty input after trimming is not sent. The answer list is shown again and the edit
			// field is hidden.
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
		// This is set on every path, including when there is no connection or the input is empty.
		enterKeyPressed = true;

	}

	/**
	 * Adds one row with the given text to itemTable. When a voice action is offering a list of
	 * contacts or music, the row is numbered from position + 1 and tagged so that tapping it
	 * selects that entry.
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

		// The asset typeface is only used when actionType is 10 and the language is "hi". All
		// other cases use the default typeface.
		if (AL.actionType == 10 && AL.language.equals("hi"))
			tView.setTypeface(Typeface.createFromAsset(getAssets(),
					"MANGAL.TTF"));
		else
			tView.setTypeface(Typeface.DEFAULT);



			tView.setText(text);
		// This numbered, selectable form is only used while a voice action is pending with a
		// contact list and smsDataStatus is false. Otherwise the selector table reference is
		// cleared.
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
			musicorcontactSelectorTableLayout = itemTable;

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
				tView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						actionListFlag = false;
						TableLayout tableLayout = (TableLayout) v.getParent()
								.getParent();

						// The loop starts at child 1, leaving row 0 untouched. Every later row is
						// disabled so only one choice can be made.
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

		// smsDataStatus only affects the next call, because it is reset after every row.
		smsDataStatus = false;

		tView.setGravity(Gravity.LEFT);
		tView.setGravity(Gravity.TOP);
		tView.setPadding(10, 10, 5, 0);
		row1.addView(tView, layoutParams);

		itemTable.addView(row1);

	}

	/**
	 * Runs the query on a background thread and reports results through messageHandler. The UI
	 * state is set first on the calling thread: buttons are disabled, the thinking animation is
	 * shown, and older selectable rows are disabled.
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
		// Rows from an earlier selection list are disabled so they cannot fire after a new query
		// has started.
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
				// "cancel" or "quit" only resets the state while an action is pending, meaning
				// actionType is not 0. Otherwise the words are sent as an ordinary query.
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
						// The two check results are added together, so the sum equals
						// PERMISSION_GRANTED (0) only when both permissions are granted. Request
						// code 106 identifies this request in the permission result callback.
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
											106);
						} else {
							messageHandler.sendEmptyMessage(13);
						}
					}
					location = getSharedPreferences("coordinates",
							MODE_PRIVATE);
					// When no coordinates have been stored, both default to "0", so the query is
					// sent with 0.0, 0.0.
					String templatitude = location.getString("latitude", "0");
					String templongitude = location
							.getString("longitude", "0");
					Log.d("Voice Answer", "run: templatitude"+templatitude+"templongitude "+templongitude);
					Double lastLattitude = Double.parseDouble(templatitude);
					Double lastLongitude = Double.parseDouble(templongitude);
					Log.d("Voice Answer", "run: lastLattitude"+lastLattitude+" lastLongitude"+lastLongitude);
					try {
						// The raw dataInput is sent here, not the lower-cased copy. A failure is
						// only logged, and execution goes on to read whatever getAlphaValue
						// returns.
						sc.getResponse(dataInput, lastLattitude,
								lastLongitude, settings.getBoolean("isbot",
										true), phoneId, Voiceanswer.this);

					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						AL = sc.getAlphaValue();

					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
					speechinput = AL.textSummary;

					// speechtype 0 means silent, 1 means the summary and 2 means the full text.
					// For translations, 1 and 2 both use the full text.
					if (!AL.translateLanguageStatus) {

						if (speechtype == 0) {
							// No voice answer needed

						} else if (speechtype == 1) {
							// Summary voice answer needed
							speechinput = (String) AL.textSummary;

						}

						else if (speechtype == 2) {
							// full voice answer needed
							speechinput = (String) AL.textFull;
						}

						// actionType 1 and 2 depend on the SIM state. Without it, a fixed message
						// is spoken instead.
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
								// Voice data is only fetched when the service has not already
								// performed an action. In that case the final message 0 is also
								// skipped.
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
								speechinput = (String) AL.textFull;

							if (AL.actionType != 10) {
								// Every run of characters other than letters, digits, commas and
								// periods becomes one space, unless actionType is 10. For example,
								// "Hola! ¿Qué?" becomes "Hola Qu ".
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
					// While a voice action is pending, no query context is kept for the animation.
					if(AL.voiceactionflag){
						AL.contextOfQuery = ContextAnalyzer.roboContext.ContextTypeNone;
					}
					isThinking = false;
					if (!sc.isActionPerformed)
					messageHandler.sendEmptyMessage(0);

				}
			}
		}.start();
	}


}
