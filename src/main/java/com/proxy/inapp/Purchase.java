package com.proxy.inapp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An owned item, as the billing service describes it (JSON), with the signature that vouches for it.
 */
public class Purchase {

    private final String sku;
    private final String developerPayload;

    Purchase(String purchaseData) throws JSONException {
        JSONObject json = new JSONObject(purchaseData);
        // Absent fields read as "". Only unparsable JSON throws.
        sku = json.optString("productId");
        developerPayload = json.optString("developerPayload");
    }

    public String getSku() {
        return sku;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }
}
