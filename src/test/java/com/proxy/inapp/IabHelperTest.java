/*
 * Checks that the in-app billing helper accepts an owned item or a finished purchase only when its
 * data verifies against the RSA public key the helper was built with. Each test gets a fresh
 * 2048-bit key pair and a helper whose setup has succeeded against the billing service that AppRun
 * hands in. The sign method makes SHA1withRSA signatures with the matching private key. The owned
 * method loads an item into the billing service and queries the inventory, bought runs a purchase
 * flow and feeds its result back through handleActivityResult, and the after-hook clears the owned
 * item.
 */
package com.proxy.inapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;

import com.android.vending.billing.InAppBillingService;
import com.proxy.voiceanswerfree.AppRun;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IabHelperTest {

	/**
	 * Purchase JSON for the adsfree SKU in the purchased state with payload p; bought passes p as
	 * the payload, so a verified purchase carries it back.
	 */
	private static final String DATA = "{\"productId\":\"adsfree\",\"purchaseState\":0,\"developerPayload\":\"p\"}";
	/**
	 * The same JSON under another SKU, so a signature made over DATA no longer matches its bytes.
	 */
	private static final String TAMPERED = DATA.replace("adsfree", "wolfram_alpha");

	private KeyPair keys;
	private IabHelper helper;
	private IabResult result;
	private Inventory inventory;
	private Purchase purchase;

	@Before
	public void setUp() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(2048);
		keys = generator.generateKeyPair();
		// Binding must be in place before startSetup looks for the billing service, and the setup
		// result is awaited because it arrives through the main looper.
		AppRun.handInBilling();
		helper = new IabHelper(RuntimeEnvironment.getApplication(),
				Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP));
		helper.startSetup(r -> result = r);
		AppRun.waitFor(() -> result != null, 5000);
		assertTrue(result.isSuccess());
	}

	@After
	public void nothingOwned() {
		InAppBillingService.setOwned(null, null);
	}

	private String sign(String data) throws Exception {
		Signature signer = Signature.getInstance("SHA1withRSA");
		signer.initSign(keys.getPrivate());
		signer.update(data.getBytes(StandardCharsets.UTF_8));
		return Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
	}

	private Inventory owned(String data, String signature) throws Exception {
		InAppBillingService.setOwned(data, signature);
		// Cleared first so the wait below ends on this query's inventory and not on one left by an
		// earlier call.
		inventory = null;
		helper.queryInventorySkuAsync((r, inv) -> inventory = inv, "adsfree");
		AppRun.waitFor(() -> inventory != null, 5000);
		return inventory;
	}

	private IabResult bought(String data, String signature) {
		Activity buyer = Robolectric.buildActivity(Activity.class).setup().get();
		result = null;
		// The listener fills result and purchase, and the result is handed back below under the
		// same request code 91524.
		helper.launchPurchaseFlow(buyer, "adsfree", 91524, (r, p) -> {
			result = r;
			purchase = p;
		}, "p");
		// The intent carries what the store returns: response code 0, the purchase JSON and its
		// signature; a null signature puts a null extra.
		assertTrue(helper.handleActivityResult(91524, Activity.RESULT_OK, new Intent()
				.putExtra("RESPONSE_CODE", 0)
				.putExtra("INAPP_PURCHASE_DATA", data)
				.putExtra("INAPP_DATA_SIGNATURE", signature)));
		return result;
	}

	@Test
	public void anOwnedItemCountsOnlyWhenItsSignatureVerifies() throws Exception {
		Inventory verified = owned(DATA, sign(DATA));
		assertEquals("adsfree", verified.getPurchase("adsfree").getSku());
		assertEquals("$0.99", verified.getSkuDetails("adsfree").getPrice());

		// A signature over DATA sent with TAMPERED, an empty signature, and a signature that is
		// only base64 text all leave the item out of the inventory.
		assertNull(owned(TAMPERED, sign(DATA)).getPurchase("wolfram_alpha"));
		assertNull(owned(DATA, "").getPurchase("adsfree"));
		assertNull(owned(DATA, Base64.encodeToString("forged".getBytes(), Base64.NO_WRAP)).getPurchase("adsfree"));
	}

	@Test
	public void aPurchaseIsRefusedWhenItsSignatureDoesNotVerify() throws Exception {
		assertTrue(bought(DATA, sign(DATA)).isSuccess());
		assertEquals("adsfree", purchase.getSku());
		assertEquals("p", purchase.getDeveloperPayload());

		// Each refused case must report IABHELPER_VERIFICATION_FAILED and hand the listener a null
		// purchase, which also replaces the purchase left by the success above.
		for (String[] refused : new String[][] {{TAMPERED, sign(DATA)}, {DATA, ""}, {DATA, null}}) {
			IabResult r = bought(refused[0], refused[1]);
			assertEquals(IabHelper.IABHELPER_VERIFICATION_FAILED, r.getResponse());
			assertNull(purchase);
		}

		// A cancelled result with no extras maps to the user-cancelled response rather than to a
		// verification failure.
		Activity buyer = Robolectric.buildActivity(Activity.class).setup().get();
		helper.launchPurchaseFlow(buyer, "adsfree", 91524, (r, p) -> result = r, "p");
		helper.handleActivityResult(91524, Activity.RESULT_CANCELED, new Intent());
		assertEquals(IabHelper.BILLING_RESPONSE_RESULT_USER_CANCELED, result.getResponse());
	}
}
