/*
 * Checks the settings screen, the store screens, and the main screen's ads and microphone dialog,
 * starting from the main screen that AppRun.toMainScreen reaches. Robolectric records activities
 * started for a result but does not run them. So the helpers read each started intent, build the
 * next activity from it, and hand its result back by hand. openSettings and returnResult use
 * request code 108, while openStore and completePurchase use 91524 and the billing purchase
 * screen. Settings are read from the voiceanswer_settings preferences, and the after-hook clears
 * any owned item from the billing service.
 */
package com.proxy.voiceanswerfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.speech.RecognitionService;
import android.util.Base64;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TextView;

import com.android.vending.billing.BuyActivity;
import com.android.vending.billing.InAppBillingService;
import com.proxy.inapp.IabHelper;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsAndStoreTest {

	/**
	 * Bind action of the billing service; declaring it unbindable makes the next store screen find
	 * no billing.
	 */
	private static final String BILLING = "com.android.vending.billing.InAppBillingService.BIND";

	@After
	public void nothingOwned() {
		InAppBillingService.setOwned(null, null);
	}

	private static SharedPreferences settings() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("voiceanswer_settings", 0);
	}

	private static void ask(Voiceanswer a, String question) throws Exception {
		TableLayout rows = a.findViewById(R.id.mainLayout);
		// Rows are counted before asking, so the wait ends only on a new row once thinking has
		// stopped.
		int before = rows.getChildCount();
		a.findViewById(R.id.keyboard_button).performClick();
		((EditText) a.findViewById(R.id.va_edittext)).setText(question + "\n");
		AppRun.waitFor(() -> rows.getChildCount() > before && !a.isThinking, 20000);
	}

	private static SettingsActivity openSettings(Voiceanswer a, int listcount) {
		a.findViewById(R.id.settings_button).performClick();
		// The settings screen is started for result 108 with listcount, the number of conversation
		// rows, as an extra.
		ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(108, started.requestCode);
		assertEquals(SettingsActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(listcount, started.intent.getIntExtra("listcount", -1));
		return Robolectric.buildActivity(SettingsActivity.class, started.intent).setup().get();
	}

	/**
	 * Delivers the finished screen's result code and result intent to the main screen, with the
	 * finished screen's own intent as the request.
	 */
	private static void returnResult(Voiceanswer a, Activity finished) {
		assertTrue(finished.isFinishing());
		shadowOf(a).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
				shadowOf(finished).getResultIntent());
	}

	private static PurchaseActivity openStore(Voiceanswer a) throws Exception {
		a.findViewById(R.id.inapp_purchase_button).performClick();
		ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(91524, started.requestCode);
		// The store is told that ads are not yet bought; the default of true makes a missing extra
		// fail this check.
		assertFalse(started.intent.getBooleanExtra("isadspurchased", true));
		PurchaseActivity store = Robolectric.buildActivity(PurchaseActivity.class, started.intent).setup().get();
		// Idling lets the store's setup and item query finish before the test reads the screen.
		AppRun.idle(300);
		return store;
	}

	/** Runs the store's purchase screen that the buy intent started and hands its result to the buyer. */
	private static void completePurchase(Activity buyer) throws Exception {
		// The buy intent reaches the application as a started BuyActivity, and setting that
		// activity up gives the result code and intent that the store returns.
		Intent buy = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(BuyActivity.class.getName(), buy.getComponent().getClassName());
		ShadowActivity store = shadowOf(Robolectric.buildActivity(BuyActivity.class, buy).setup().get());
		// The buyer started the purchase through an intent sender with request code 91524.
		int requestCode = shadowOf(buyer).getLastIntentSenderRequest().requestCode;
		assertEquals(91524, requestCode);
		// The result goes to the concrete buyer: Voiceanswer when buying from the main screen and
		// PurchaseActivity when buying from the store.
		if (buyer instanceof Voiceanswer) {
			((Voiceanswer) buyer).onActivityResult(requestCode, store.getResultCode(), store.getResultIntent());
		} else {
			((PurchaseActivity) buyer).onActivityResult(requestCode, store.getResultCode(), store.getResultIntent());
		}
		AppRun.idle(300);
	}

	@Test
	public void settingsAreStoredBackTrimsAndClearEmpties() throws Exception {
		Voiceanswer a = AppRun.toMainScreen();
		ask(a, "who are you");
		ask(a, "what is your name");
		TableLayout rows = a.findViewById(R.id.mainLayout);
		// Two answered questions give two rows, so the settings screen gets listcount 2.
		assertEquals(2, rows.getChildCount());

		SettingsActivity s = openSettings(a, 2);
		((CheckBox) s.findViewById(R.id.settings_bot)).setChecked(false);
		((EditText) s.findViewById(R.id.settings_historycount)).setText("1");
		s.findViewById(R.id.settings_speech_full).performClick();
		s.findViewById(R.id.settings_voice_1).performClick();
		s.onBackPressed();
		returnResult(a, s);
		assertFalse(settings().getBoolean("isbot", true));
		assertEquals(1, settings().getInt("historycount", 0));
		assertEquals(2, settings().getInt("speechtypesettings", 0));
		assertEquals(1, settings().getInt("voicetype", 0));
		assertEquals(1, rows.getChildCount());

		s = openSettings(a, 1);
		// Choosing no speech stores 0, and clear empties the conversation and finishes the screen
		// without a back press.
		s.findViewById(R.id.settings_speech_none).performClick();
		s.findViewById(R.id.settings_clear).performClick();
		returnResult(a, s);
		assertEquals(0, settings().getInt("speechtypesettings", 1));
		assertEquals(0, rows.getChildCount());
	}

	@Test
	public void storeScreenListsItemsAnUnverifiedPurchaseUnlocksNothingAndNoBillingShowsTheNotice()
			throws Exception {
		Voiceanswer a = AppRun.toMainScreen();
		PurchaseActivity store = openStore(a);
		View screen = store.getWindow().getDecorView();
		// The store lists each item with its Buy button, and after a purchase that does not
		// verify, the list is unchanged and adsfree stays false.
		assertEquals(Arrays.asList("Remove ads", "Buy", "Wolfram Alpha answers", "Buy"), AppRun.shownTexts(screen));

		store.adsfreeBtn.performClick();
		completePurchase(store);
		assertEquals(Arrays.asList("Remove ads", "Buy", "Wolfram Alpha answers", "Buy"), AppRun.shownTexts(screen));
		assertFalse(settings().getBoolean("adsfree", false));
		store.finish();

		// With billing unbindable, a fresh store screen shows the Store not available notice on
		// Buy and starts no purchase.
		shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable(BILLING);
		store = openStore(a);
		store.wolframBtn.performClick();
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(notice.isShowing());
		assertEquals("Store not available", shadowOf(notice).getTitle().toString());
		assertNull(shadowOf(store).getLastIntentSenderRequest());
	}

	@Test
	public void mainScreenStoreButtonShowsItemAndPriceAndBuyingUnverifiedUnlocksNothing() throws Exception {
		Voiceanswer a = AppRun.toMainScreen();
		// The robot button opens a detail view whose price comes from the item query, so the wait
		// ends once the price text is filled.
		a.findViewById(R.id.inapp_robot_button).performClick();
		TextView price = a.findViewById(R.id.sku_price);
		AppRun.waitFor(() -> price.length() > 0, 5000);
		View details = a.findViewById(R.id.robot_purchase_view);
		// Only shown texts are listed, so the hidden in-app view adds nothing, and the item text,
		// price and Back appear in layout order.
		assertEquals(Arrays.asList("The 3drobot item.", "Buy $0.99", "Back"), AppRun.shownTexts(details));
		assertFalse(a.findViewById(R.id.inapp_view).isShown());

		price.performClick();
		// A purchase that does not verify leaves 3drobot false and the robot button in the layout.
		completePurchase(a);
		assertFalse(settings().getBoolean("3drobot", false));
		assertNotNull(a.findViewById(R.id.inapp_robot_button));

		// Back hides the detail view and shows the in-app view with the robot button again.
		a.findViewById(R.id.back_button).performClick();
		assertFalse(details.isShown());
		assertTrue(a.findViewById(R.id.inapp_view).isShown());
		assertTrue(a.findViewById(R.id.inapp_robot_button).isShown());
	}

	@Test
	public void nativeAdShowsUnlessAdsAreRemoved() throws Exception {
		Voiceanswer a = AppRun.toMainScreen();
		// By default the ad container shows a single Ad text, and with adsfree stored before a
		// second launch both the ad and the remove-ads button are hidden.
		assertEquals(Collections.singletonList("Ad"), AppRun.shownTexts(a.findViewById(R.id.adv_rlv)));

		settings().edit().putBoolean("adsfree", true).commit();
		Voiceanswer b = AppRun.toMainScreen();
		assertFalse(b.findViewById(R.id.adv_rlv).isShown());
		assertFalse(b.findViewById(R.id.inapp_noads_button).isShown());
	}

	@Test
	public void refusedMicrophoneShowsDialogWhoseSettingsOpenTheAppDetails() throws Exception {
		// A resolvable recognition service is registered before launch, and the microphone click
		// then asks for permission under code 106.
		ResolveInfo recognizer = new ResolveInfo();
		recognizer.serviceInfo = new ServiceInfo();
		recognizer.serviceInfo.packageName = "recognizer";
		recognizer.serviceInfo.name = "recognizer.Service";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent(RecognitionService.SERVICE_INTERFACE), recognizer);
		Voiceanswer a = AppRun.toMainScreen();
		a.findViewById(R.id.microphone_button).performClick();
		ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
		assertEquals(106, asked.requestCode);
		// Denying the permission shows a dialog, and its settings button opens this app's details
		// screen for a result under the same code 106 and dismisses the dialog.
		a.onRequestPermissionsResult(106, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("You need to allow permission for recording audio",
				((TextView) dialog.findViewById(R.id.text_view)).getText().toString());

		dialog.findViewById(R.id.settings).performClick();
		ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(106, started.requestCode);
		assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", started.intent.getAction());
		assertEquals(Uri.fromParts("package", a.getPackageName(), null), started.intent.getData());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void anOwnedItemCountsOnlyWithItsKeyAndThenHidesItsButton() throws Exception {
		// The item is signed with a key pair made here, and after launch the robot button still
		// shows and 3drobot stays false.
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(2048);
		KeyPair keys = generator.generateKeyPair();
		String data = "{\"productId\":\"3drobot\",\"purchaseState\":0}";
		Signature signer = Signature.getInstance("SHA1withRSA");
		signer.initSign(keys.getPrivate());
		signer.update(data.getBytes(StandardCharsets.UTF_8));
		InAppBillingService.setOwned(data, Base64.encodeToString(signer.sign(), Base64.NO_WRAP));

		Voiceanswer a = AppRun.toMainScreen();
		assertTrue(a.findViewById(R.id.inapp_robot_button).isShown());
		assertFalse(settings().getBoolean("3drobot", false));

		// A second helper built with the matching public key feeds its inventory to the activity's
		// own listener, which stores 3drobot as true, removes the robot button from the layout and
		// leaves the in-app view shown.
		IabHelper helper = new IabHelper(a, Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP));
		helper.startSetup(result -> helper.queryInventoryAsync(a.mGotInventoryListener));
		AppRun.waitFor(() -> settings().getBoolean("3drobot", false), 5000);
		assertNull(a.findViewById(R.id.inapp_robot_button));
		assertTrue(a.findViewById(R.id.inapp_view).isShown());
	}
}
