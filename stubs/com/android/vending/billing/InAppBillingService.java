// Stand-in for Google Play's billing service, which can't be had here. It answers unpaid: billing is
// supported; asked items are listed with a description and a price; nothing is owned unless a test's own
// call to setOwned marks an item; a purchase goes to BuyActivity, whose result carries no valid signature.
// Robolectric connects a bound service only when a run hands one in, e.g.
//   shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(bindIntent,
//       new ComponentName(application, InAppBillingService.class),
//       Robolectric.setupService(InAppBillingService.class).onBind(bindIntent));
// where bindIntent has action "com.android.vending.billing.InAppBillingService.BIND" and package
// "com.android.vending".
package com.android.vending.billing;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class InAppBillingService extends Service {

	private static String ownedPurchaseData;
	private static String ownedSignature;

	/** A test's own call: the item in purchaseData (JSON with "productId") is owned; null clears it. */
	public static synchronized void setOwned(String purchaseData, String signature) {
		ownedPurchaseData = purchaseData;
		ownedSignature = signature;
	}

	private static synchronized String ownedSku() {
		if (ownedPurchaseData == null) {
			return null;
		}
		try {
			return new JSONObject(ownedPurchaseData).optString("productId");
		} catch (JSONException e) {
			return null;
		}
	}

	private final IInAppBillingService.Stub binder = new IInAppBillingService.Stub() {

		@Override
		public int isBillingSupported(int apiVersion, String packageName, String type) {
			// This stub always answers 0 (supported), whatever the version or type; Play answers 3
			// for a version it does not support.
			return 0;
		}

		@Override
		public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
			ArrayList<String> details = new ArrayList<>();
			for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
				try {
					details.add(new JSONObject()
							.put("productId", sku)
							.put("description", "The " + sku + " item.")
							.put("price", "$0.99")
							.toString());
				} catch (JSONException e) {
					throw new IllegalStateException(e);
				}
			}
			Bundle reply = new Bundle();
			reply.putInt("RESPONSE_CODE", 0);
			reply.putStringArrayList("DETAILS_LIST", details);
			return reply;
		}

		@Override
		public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
				String developerPayload) {
			Bundle reply = new Bundle();
			if (sku.equals(ownedSku())) {
				reply.putInt("RESPONSE_CODE", 7); // already owned
				return reply;
			}
			Intent buy = new Intent(InAppBillingService.this, BuyActivity.class)
					.putExtra("packageName", packageName)
					.putExtra("sku", sku)
					.putExtra("developerPayload", developerPayload);
			reply.putInt("RESPONSE_CODE", 0);
			reply.putParcelable("BUY_INTENT", PendingIntent.getActivity(InAppBillingService.this, 0, buy,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
			return reply;
		}

		@Override
		public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
			ArrayList<String> data = new ArrayList<>();
			ArrayList<String> signatures = new ArrayList<>();
			synchronized (InAppBillingService.class) {
				if (ownedPurchaseData != null) {
					data.add(ownedPurchaseData);
					signatures.add(ownedSignature);
				}
			}
			Bundle reply = new Bundle();
			reply.putInt("RESPONSE_CODE", 0);
			reply.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
			reply.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
			return reply;
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
}
