package com.proxy.voiceanswerfree;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;

import com.amazon.device.iap.PurchasingService;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.proxy.amazon_inapp.MySku;
import com.proxy.amazon_inapp.SampleIapManager;
import com.proxy.amazon_inapp.SamplePurchasingListener;
import com.proxy.persistence.PreferenceManager;
import com.proxy.utils.PermissionUtils;
import com.romainpiel.shimmer.Shimmer;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class Voiceanswer extends Activity implements View.OnClickListener,
		 ProxyPlayer.onLoadCompleteListener, TextToSpeech.OnInitListener,
		 TextToSpeech.OnUtteranceCompletedListener{

	private PreferenceManager preferenceManager;

	SharedPreferences settings;

	public TextView roboTextView;
	private View robotView;
	private Shimmer sku;
	public boolean isno_adv_purchased;
	public boolean iswolfram_apha_purchased;
	private Handler guiThreadHandler;
	OnPurchasedListener amazonPurchaseListener;
	private MediaPlayer.OnCompletionListener introductionAudioCompleteListener;
	
	

	@Override
	protected void onStart() {
		super.onStart();
		// Product data is requested only in the Amazon free build. It is requested on every
		// onStart, so returning to the activity queries again.
		if(BuildConfig.monetizationType==MonetizationType.AMAZON_FREE) {
			// MySku.values() is an array, so this logs the array reference rather than the SKU
			// strings.
			Log.d("VoiceAnswer", "onStart: call getProductData for skus: " + MySku.values());
			final Set<String> productSkus = new HashSet<>();
			for (final MySku mySku : MySku.values()) {
				productSkus.add(mySku.getSku());
			}
			PurchasingService.getProductData(productSkus);
		}
	}

	private SampleIapManager sampleIapManager;


	/**
	 * The Robot3D entitlement is activated only when the product is available and already
	 * purchased; every other combination deactivates it. The two other availability setters below
	 * follow the same rule.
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

	void deActivateAdsPurchase() {
		// All changes are posted to guiThreadHandler, so these methods can be called from purchase
		// callbacks on any thread. guiThreadHandler must be set before the first call.
		guiThreadHandler.post(new Runnable() {
			@Override
			public void run() {
				Log.e("Inapp", "Deactivating ads purchase !");
				preferenceManager.removeAddPurchase();
				isno_adv_purchased=false;
				// Ads reload as soon as the no-ads purchase is removed. The loaded callback still
				// checks the stored flags before showing an ad.
				loadTemplateNativeAds();
				advtlayout.setVisibility(View.VISIBLE);

				// With the robot purchase held, the separate no-ads button stays hidden. Only the
				// general purchase button is shown.
				if(preferenceManager.isRobotPurchased())
					inapp_noads_button.setVisibility(View.GONE);
				else
					inapp_noads_button.setVisibility(View.VISIBLE);
				inapp_purchase_button.setVisibility(View.VISIBLE);

			}
		});

	}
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

	void deActivateRobotPurchase() {
		guiThreadHandler .post(new Runnable() {
			@Override
			public void run() {
				Log.e("Inapp", "Deactivating Robot purchase !");
				preferenceManager.removeRobotPurchase();
				// The general purchase button is hidden only when both no-ads and Wolfram Alpha
				// are still held after the robot purchase is removed.
				if(preferenceManager.isAddRemoved() && preferenceManager.isWolframAlphaPurchased()) {
					inapp_purchase_button.setVisibility(View.INVISIBLE);
				} else {
					inapp_purchase_button.setVisibility(View.VISIBLE);
				}
				try {

					// A failure here is ignored so the animation stop and text reset below still
					// run.
					robotView.setVisibility(View.VISIBLE);
				}catch (Exception e){}
				stopRobotAnimations();
				// Calling the completion listener with null runs the end-of-introduction handling
				// without any player. The listener must accept a null MediaPlayer.
				if(introductionAudioCompleteListener!=null)
					introductionAudioCompleteListener.onCompletion(null);
				roboTextView.setText("");

			}
		});


	}

	private void setupIAPOnCreate() {
		// amazonPurchaseListener is read at this point, so it must be assigned before
		// setupIAPOnCreate runs. Otherwise both the manager and the application receive null.
		sampleIapManager = new SampleIapManager(this, amazonPurchaseListener);

		final SamplePurchasingListener purchasingListener = new SamplePurchasingListener(sampleIapManager);
		((VoiceAnswerApplication)getApplicationContext()).addAmazonPurchaseListeners(amazonPurchaseListener);

		Log.d("VoiceAnswer", "onCreate: registering PurchasingListener");
		// The listener is registered with the application context, not the activity.
		PurchasingService.registerListener(this.getApplicationContext(), purchasingListener);
		Log.d("VoiceAnswer", "IS_SANDBOX_MODE:" + PurchasingService.IS_SANDBOX_MODE);

	}

	private TemplateView templateView;

	/**
	 * Load templated native ads
	 */
	private void loadTemplateNativeAds() {
		// MobileAds is initialised again on every call, including each time deActivateAdsPurchase
		// runs.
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

	private AdLoader adLoader;
	private void refreshNativeAds() {

		// The timer is never cancelled here, so reloads continue for the life of the process.
		// adLoader must already have been built by loadTemplateNativeAds, or the first run throws.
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
		// The first reload runs immediately, then every 10 000 ms. Each load is marshalled onto
		// the UI thread.
		timer.schedule(timerTask, 0, 10000);

	}

	RelativeLayout advtlayout;

	View inapp_noads_button;
	View inapp_purchase_button;
	View inapp_wolfram_button;

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
										   int[] grantResults) {
		StringBuilder message = new StringBuilder();
		// Show the dialog with the denied permission appended to the message
		boolean showWithPermission = false;
		// Show the dialog with the message alone
		boolean showMessage = true;
		switch (requestCode) {
			case 102:
				if (!PermissionUtils.verifyPermissions(grantResults)) {
					Log.d("Voice Answer", "onRequestPermissionsResult: AFTER THIS ");
					// Only the first permission in the result is examined, and it is kept in the
					// field for later use. An empty permissions array would throw here.
					permission = permissions[0];
					if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
						// When no rationale should be shown (denied with "don't ask again"), the
						// name goes into the message. When a rationale should be shown, it is
						// appended only at dialog time.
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
						// message is empty on this path, so the dialog text is just the permission
						// name followed by a space.
						showDialogAlertDialog(message + permission + " ");
					} else if (showMessage) {
						showDialogAlertDialog(message.toString());
					}
				}

				break;
			case 1001:
				if (!PermissionUtils.verifyPermissions(grantResults)) {
					// Unlike 102, a dialog appears here only for a permanent denial, never when a
					// rationale should be shown.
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
			case 106:
				if (!PermissionUtils.verifyPermissions(grantResults)) {

					// Only the first known permission in the result is handled
					for (int i = 0; i < permissions.length; i++) {
						String currentPermission = permissions[i];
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

			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}

	}

	private String  permission = "";
	InputStream is;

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
		// Height is derived from screen width scaled by 648/810 (0.8); on a 1080-pixel-wide screen
		// this gives 1080 * 648 / 810 = 864. The names are swapped: this value is passed to
		// setLayout as the width.
		int dialogheight = displaymetrics.widthPixels * nativedialogWidth / nativewidth;
		// Scales the first value by 405/648; with 864 this is 864 * 405 / 648 = 540, passed to
		// setLayout as the height. Integer division truncates at each step.
		int dialogwidth = (dialogheight * 405 / nativedialogWidth);
		int interpretorimageWidth  = dialogheight * 144 / nativedialogWidth;
		// Uses device height times the ratio of the two dialog sizes; on a 1080x1920 screen this
		// is 1920 * 540 / 864 = 1200. It is assigned to the icon width below, while
		// interpretorimageWidth (864 * 144 / 648 = 192) goes to the icon height.
		int interpretorimageheight = (deviceHeight * dialogwidth / dialogheight);
		// Computed but never applied to any view.
		int interpretormargintop = (dialogwidth * (-52) / interpretorimageWidth);
		alertDialog.getWindow().setLayout(dialogheight, dialogwidth);
		LinearLayout dialog_popup = (LinearLayout) dialogView.findViewById(R.id.dialog_popup);
		final ImageView interpretor_icon = (ImageView) dialogView.findViewById(R.id.interpretor_icon);
		interpretor_icon.getLayoutParams().width = interpretorimageheight;
		interpretor_icon.getLayoutParams().height = interpretorimageWidth;


		alertDialog.setCancelable(false);
		// The message is matched by substring on the permission names appended by
		// onRequestPermissionsResult. The first three branches cover audio and storage, so a
		// message holding RECORD_AUDIO wins over any location, contacts or phone text. A message
		// matching none leaves the layout's default text.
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

		dialogView.findViewById(R.id.settings).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Opens this app's details page in system settings so the user can grant the
				// permission by hand.
				Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
				Uri uri = Uri.fromParts("package", getPackageName(), null);
				intent.setData(uri);
				// Request code 106 is reused for the settings screen result; it does not come back
				// through onRequestPermissionsResult.
				startActivityForResult(intent, 106);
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
		// Same sizing as showDialogAlertDialog: 0.8 of screen width, then 405/648 of that for the
		// second dimension.
		int dialogheight = displaymetrics.widthPixels * nativedialogWidth / nativewidth;
		int dialogwidth = (dialogheight * 405 / nativedialogWidth);
		int interpretorimageWidth  = dialogheight * 144 / nativedialogWidth;
		int interpretorimageheight = (deviceHeight * dialogwidth / dialogheight);
		int interpretormargintop = (dialogwidth * (-52) / interpretorimageWidth);
		alertDialog.getWindow().setLayout(dialogheight, dialogwidth);
		LinearLayout dialog_popup = (LinearLayout) dialogView.findViewById(R.id.dialog_popup);
		final ImageView interpretor_icon = (ImageView) dialogView.findViewById(R.id.interpretor_icon);
		interpretor_icon.getLayoutParams().width = interpretorimageheight;
		interpretor_icon.getLayoutParams().height = interpretorimageWidth;


		alertDialog.setCancelable(false);
		confirmText.setText("You need to switch on  location service to use this functionality");

		dialogView.findViewById(R.id.settings).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				startActivityForResult(intent, 106);
				alertDialog.dismiss();
			}
		});
		// The dialog cannot be cancelled and has no cancel button, so the settings button is the
		// only way out.
		dialogView.findViewById(R.id.cancel).setVisibility(View.GONE);

		alertDialog.show();
	}

}
