/*
 * Parses one details entry from IabHelper's getSkuDetails query, and Inventory stores it under
 * getSku.
 */
package com.proxy.inapp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An item the store sells, as the billing service describes it (JSON).
 */
public class SkuDetails {

    private final String sku;
    private final String description;
    private final String price;

    /**
     * optString gives "" for a missing field, so only input that is not a JSON object throws.
     */
    SkuDetails(String detailsJson) throws JSONException {
        JSONObject json = new JSONObject(detailsJson);
        sku = json.optString("productId");
        description = json.optString("description");
        price = json.optString("price");
    }

    public String getSku() {
        return sku;
    }

    public String getDescription() {
        return description;
    }

    public String getPrice() {
        return price;
    }
}
