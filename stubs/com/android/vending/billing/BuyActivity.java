// Stand-in for Google Play's purchase screen, started from the billing stand-in's BUY_INTENT. It takes
// no payment and has no key to sign with: it finishes at once with the purchase data and an empty
// signature, so the app's signature check refuses the purchase.
package com.android.vending.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class BuyActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent request = getIntent();
		String purchaseData;
		try {
			// Play's purchase data also holds orderId and purchaseToken; this data holds neither.
			purchaseData = new JSONObject()
					.put("packageName", request.getStringExtra("packageName"))
					.put("productId", request.getStringExtra("sku"))
					.put("purchaseTime", System.currentTimeMillis())
					.put("purchaseState", 0)
					.put("developerPayload", request.getStringExtra("developerPayload"))
					.toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		setResult(RESULT_OK, new Intent()
				.putExtra("RESPONSE_CODE", 0)
				.putExtra("INAPP_PURCHASE_DATA", purchaseData)
				.putExtra("INAPP_DATA_SIGNATURE", ""));
		finish();
	}
}
