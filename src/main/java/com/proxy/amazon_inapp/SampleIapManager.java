package com.proxy.amazon_inapp;

import android.content.Context;
import android.util.Log;

import com.amazon.device.iap.model.Receipt;
import com.proxy.voiceanswerfree.OnPurchasedListener;
import com.proxy.voiceanswerfree.VoiceAnswerApplication;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Keeps what the Amazon store said about the app's items (which can be bought, which the user owns)
 * and, while its screen is active, tells the screens' OnPurchasedListeners. The store answers only
 * its one registered listener, so every listener the application holds is told as well.
 */
public class SampleIapManager {

    private static final String TAG = "SampleIapManager";

    private final Context context;
    private final OnPurchasedListener listener;
    /**
     * Both sets last across responses. An item in neither set counts as available and not owned.
     */
    private final Set<String> unavailableSkus = new HashSet<>();
    private final Set<String> ownedSkus = new HashSet<>();
    private boolean active;

    public SampleIapManager(Context context, OnPurchasedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void activate() {
        active = true;
    }

    public void deactivate() {
        active = false;
    }

    public static void showMessage(String message) {
        Log.d(TAG, message);
    }

    /** The store's product data: the items in it can be bought, the unavailable ones can't. */
    void updateProducts(Map<String, ?> products, Set<String> unavailable) {
        // An item back in the product data stops being unavailable before this response's
        // unavailable ones are added.
        unavailableSkus.removeAll(products.keySet());
        unavailableSkus.addAll(unavailable);
        for (MySku sku : MySku.values()) {
            // Only the items this response names are announced.
            if (products.containsKey(sku.getSku()) || unavailable.contains(sku.getSku())) {
                update(sku);
            }
        }
    }

    /** A receipt: the user owns the item, unless the purchase was canceled. */
    void handleReceipt(Receipt receipt) {
        MySku sku = find(receipt.getSku());
        // Receipts for SKUs outside MySku are ignored.
        if (sku == null) {
            return;
        }
        if (receipt.isCanceled()) {
            ownedSkus.remove(sku.getSku());
        } else {
            ownedSkus.add(sku.getSku());
        }
        update(sku);
    }

    private static MySku find(String sku) {
        for (MySku mySku : MySku.values()) {
            if (mySku.getSku().equals(sku)) {
                return mySku;
            }
        }
        return null;
    }

    private void update(MySku sku) {
        // While inactive the sets still change, but listeners only hear of an item at its next
        // update after activate.
        if (!active) {
            return;
        }
        // The own listener comes first, and a listener also held by the application is told only
        // once.
        Set<OnPurchasedListener> listeners = new LinkedHashSet<>();
        listeners.add(listener);
        listeners.addAll(((VoiceAnswerApplication) context.getApplicationContext()).getAmazonPurchaseListeners());
        boolean available = !unavailableSkus.contains(sku.getSku());
        boolean owned = ownedSkus.contains(sku.getSku());
        for (OnPurchasedListener l : listeners) {
            l.onUpdate(sku, available, owned);
        }
    }
}
