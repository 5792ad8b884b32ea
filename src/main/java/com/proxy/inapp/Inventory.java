package com.proxy.inapp;

import java.util.HashMap;
import java.util.Map;

/**
 * What a query found: the details of the items asked about and the verified purchases, by SKU.
 */
public class Inventory {

    private final Map<String, SkuDetails> skuDetails = new HashMap<>();
    private final Map<String, Purchase> purchases = new HashMap<>();

    /** The item's details, or null when they were not asked for. */
    public SkuDetails getSkuDetails(String sku) {
        return skuDetails.get(sku);
    }

    /** The item's purchase, or null when the user does not own it. */
    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }

    void addSkuDetails(SkuDetails details) {
        // Keyed by SKU. A later entry with the same SKU replaces the earlier one, and a missing
        // productId keys under "".
        skuDetails.put(details.getSku(), details);
    }

    void addPurchase(Purchase purchase) {
        // Only verified purchases are added, so a null from getPurchase also covers ones that did
        // not verify.
        purchases.put(purchase.getSku(), purchase);
    }
}
