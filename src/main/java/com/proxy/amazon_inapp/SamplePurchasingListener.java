/*
 * Turns each Amazon store callback into SampleIapManager updates: product data decides which items
 * can be bought, and receipts decide which are owned. The status of every response is logged, but
 * only SUCCESSFUL ones reach the manager, and the manager passes changes on to listeners only
 * while it is active.
 */
package com.proxy.amazon_inapp;

import android.util.Log;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserDataResponse;

/**
 * The Amazon store's answers, passed on to the SampleIapManager: which items can be bought and
 * which the user owns.
 */
public class SamplePurchasingListener implements PurchasingListener {

    private static final String TAG = "SamplePurchasingListener";

    private final SampleIapManager iapManager;

    public SamplePurchasingListener(SampleIapManager iapManager) {
        this.iapManager = iapManager;
    }

    @Override
    public void onUserDataResponse(UserDataResponse response) {
        // The user data is only logged; no user id or marketplace is kept.
        Log.d(TAG, "onUserDataResponse: " + response.getRequestStatus());
    }

    @Override
    public void onProductDataResponse(ProductDataResponse response) {
        Log.d(TAG, "onProductDataResponse: " + response.getRequestStatus());
        // A failed or unsupported product lookup changes nothing, so each item keeps its last
        // known availability.
        switch (response.getRequestStatus()) {
            case SUCCESSFUL:
                iapManager.updateProducts(response.getProductData(), response.getUnavailableSkus());
                break;
            default:
                break;
        }
    }

    @Override
    public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse response) {
        Log.d(TAG, "onPurchaseUpdatesResponse: " + response.getRequestStatus());
        switch (response.getRequestStatus()) {
            case SUCCESSFUL:
                // Each receipt goes through handleReceipt, which marks the SKU owned, or not owned
                // when canceled; SKUs that are not in MySku are ignored.
                for (Receipt receipt : response.getReceipts()) {
                    iapManager.handleReceipt(receipt);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPurchaseResponse(PurchaseResponse response) {
        Log.d(TAG, "onPurchaseResponse: " + response.getRequestStatus());
        switch (response.getRequestStatus()) {
            case SUCCESSFUL:
                // A single new purchase takes the same receipt path as the restored ones.
                iapManager.handleReceipt(response.getReceipt());
                break;
            default:
                break;
        }
    }
}
