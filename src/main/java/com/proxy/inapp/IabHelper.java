/*
 * Setup, queries and purchases share one bound service and the setupDone flag: startSetup binds,
 * and once the service reports in-app items as supported it sets setupDone, which startAsync
 * checks before every query or purchase. startAsync and flagEndAsync guard the single
 * asyncInProgress flag under the helper's lock. A query clears that flag on its worker thread
 * before posting its result. A purchase keeps the flag set until handleActivityResult reads the
 * store's answer or the purchase fails to start. Owned items and finished purchases both pass
 * through verifyPurchase before they become Purchase objects.
 */
package com.proxy.inapp;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Collections;

/**
 * The app's client of Google Play's in-app billing service (version 3): binds to the service,
 * asks whether in-app billing is supported, lists owned items and item details, starts a purchase
 * and reads its result. A purchase counts only when its signature (SHA1withRSA over the purchase
 * data) verifies against the public key given to the constructor.
 *
 * One asynchronous operation (a query or a purchase) runs at a time; another one is refused with
 * a failure result until it ends or flagEndAsync is called. Query results arrive on the main thread.
 */
public class IabHelper {

    /**
     * Codes the service returns under RESPONSE_CODE; the helper also uses ERROR and
     * BILLING_UNAVAILABLE for its own failures, such as a RemoteException or a failed bind.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int BILLING_RESPONSE_RESULT_ERROR = 6;
    /** The helper's own code: the purchase's signature did not verify. */
    public static final int IABHELPER_VERIFICATION_FAILED = -1003;

    private static final String TAG = "IabHelper";
    /**
     * Billing API version passed to every service call; setup checks it through
     * isBillingSupported.
     */
    private static final int API_VERSION = 3;
    /**
     * Every service call passes this item type.
     */
    private static final String ITEM_TYPE_INAPP = "inapp";
    /**
     * Key of the response code in the service's Bundles and in the purchase Intent; Bundle.getInt
     * reads a missing key as 0, which is OK.
     */
    private static final String RESPONSE_CODE = "RESPONSE_CODE";

    /**
     * Always the application context (see the constructor), which binds and unbinds the service.
     */
    private final Context context;
    private final String base64PublicKey;
    /**
     * Carries query results from the worker thread to the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean debugLogging;
    private ServiceConnection serviceConnection;
    /**
     * Set when the service connects, cleared on disconnect or dispose.
     */
    private IInAppBillingService service;
    /**
     * True only after the service connected and reported in-app billing supported; startAsync
     * refuses every operation until then.
     */
    private boolean setupDone;
    /**
     * Read and set through the synchronized startAsync and flagEndAsync, and also cleared from the
     * query thread.
     */
    private boolean asyncInProgress;
    /**
     * Request code of the open purchase screen; handleActivityResult matches results against it.
     */
    private int purchaseRequestCode;
    /**
     * Non-null only while a purchase screen is pending; handleActivityResult clears it, so a
     * second result with the same code is ignored.
     */
    private OnIabPurchaseFinishedListener purchaseListener;

    /**
     * Called on the main thread from the service connection, or at once on the caller's thread
     * when the bind fails.
     */
    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    /**
     * Called on the main thread after a query runs; when the query is refused it is called at once
     * on the caller's thread with a null inventory.
     */
    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    /**
     * purchase is non-null only when result is OK.
     */
    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    /**
     * The key is kept as given and decoded on each verification, so a malformed key shows up only
     * as failed verifications.
     */
    public IabHelper(Context context, String base64PublicKey) {
        this.context = context.getApplicationContext();
        this.base64PublicKey = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        debugLogging = enable;
    }

    private void logDebug(String message) {
        if (debugLogging) {
            Log.d(TAG, message);
        }
    }

    /** Binds to the store's billing service; the listener hears whether in-app billing can be used. */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        // Calling startSetup again unbinds the previous connection first, so only one connection
        // stays registered.
        if (serviceConnection != null) {
            context.unbindService(serviceConnection);
        }
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // A null binder gives a null interface, which is reported as billing unavailable.
                service = IInAppBillingService.Stub.asInterface(binder);
                if (service == null) {
                    listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                            "Billing service unavailable on device."));
                    return;
                }
                try {
                    // Any code other than OK ends setup with that code, and setupDone stays false.
                    int response = service.isBillingSupported(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP);
                    if (response != BILLING_RESPONSE_RESULT_OK) {
                        listener.onIabSetupFinished(new IabResult(response, "In-app billing is not supported."));
                        return;
                    }
                } catch (RemoteException e) {
                    listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_ERROR,
                            "Billing service failed: " + e));
                    return;
                }
                // setupDone is set before the listener runs, so the listener may start a query at
                // once.
                setupDone = true;
                logDebug("Setup successful.");
                listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // After a disconnect, operations are refused until setup succeeds again; an
                // operation already in progress keeps its flag.
                service = null;
                setupDone = false;
            }
        };
        // The intent is tied to the store's package, so bindService reaches only that package's
        // service.
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        intent.setPackage("com.android.vending");
        // A false return means the service could not be bound; the connection is dropped and the
        // listener is told on the caller's thread.
        if (!context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)) {
            serviceConnection = null;
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing service unavailable on device."));
        }
    }

    public boolean isSetupDone() {
        return setupDone;
    }

    /** Lists the owned items whose purchase verifies. */
    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        queryAsync(null, listener);
    }

    /** Lists the owned items whose purchase verifies, and the details of sku. */
    public void queryInventorySkuAsync(QueryInventoryFinishedListener listener, String sku) {
        queryAsync(sku, listener);
    }

    private void queryAsync(final String sku, final QueryInventoryFinishedListener listener) {
        // A refusal comes when setup is not done or another operation is running; the listener
        // then gets it with a null inventory, and no thread starts.
        IabResult refused = startAsync("query inventory");
        if (refused != null) {
            listener.onQueryInventoryFinished(refused, null);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Inventory inventory = new Inventory();
                // The blocking service calls run here, off the main thread.
                final IabResult result = queryInventory(inventory, sku);
                // The flag is cleared before the result is posted, so the listener can start
                // another operation from its callback.
                flagEndAsync();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onQueryInventoryFinished(result, inventory);
                    }
                });
            }
        }).start();
    }

    private IabResult queryInventory(Inventory inventory, String sku) {
        try {
            // getPurchases is called once, with a null continuation token.
            Bundle owned = service.getPurchases(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP, null);
            int response = owned.getInt(RESPONSE_CODE);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                return new IabResult(response, "Error listing owned items.");
            }
            ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            // The data list and the signature list run in parallel: entry i of one goes with entry
            // i of the other.
            for (int i = 0; i < data.size(); i++) {
                // Only verified purchases enter the inventory, so getPurchase returns null for an
                // item whose signature fails, just as for an item that is not owned.
                if (verifyPurchase(base64PublicKey, data.get(i), signatures.get(i))) {
                    inventory.addPurchase(new Purchase(data.get(i)));
                } else {
                    Log.w(TAG, "Purchase signature does not verify, not counted: " + data.get(i));
                }
            }
            // Owned items found above stay in the inventory even when this step fails, but the
            // result is then a failure.
            if (sku != null) {
                Bundle query = new Bundle();
                query.putStringArrayList("ITEM_ID_LIST", new ArrayList<>(Collections.singletonList(sku)));
                Bundle details = service.getSkuDetails(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP, query);
                response = details.getInt(RESPONSE_CODE);
                if (response != BILLING_RESPONSE_RESULT_OK) {
                    return new IabResult(response, "Error getting item details.");
                }
                // Example: asking for one sku the store knows gives one JSON entry, which is
                // stored under its productId.
                for (String json : details.getStringArrayList("DETAILS_LIST")) {
                    inventory.addSkuDetails(new SkuDetails(json));
                }
            }
            return new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refreshed.");
        } catch (RemoteException | JSONException e) {
            // A details or purchase entry that is not valid JSON also ends the query with ERROR.
            return new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Error querying inventory: " + e);
        }
    }

    /** Starts the store's purchase screen; its result comes back through handleActivityResult. */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String developerPayload) {
        // The flag set here stays set until handleActivityResult runs or a step below fails; if no
        // result ever comes back, only flagEndAsync lets another operation start.
        IabResult refused = startAsync("launch purchase flow");
        if (refused != null) {
            listener.onIabPurchaseFinished(refused, null);
            return;
        }
        try {
            Bundle buy = service.getBuyIntent(API_VERSION, context.getPackageName(), sku, ITEM_TYPE_INAPP,
                    developerPayload);
            int response = buy.getInt(RESPONSE_CODE);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                flagEndAsync();
                listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item " + sku + "."), null);
                return;
            }
            PendingIntent buyIntent = buy.getParcelable("BUY_INTENT");
            // Code and listener are stored before the screen starts, so that handleActivityResult
            // can recognise the result.
            purchaseRequestCode = requestCode;
            purchaseListener = listener;
            // The result arrives in the activity's onActivityResult, which has to pass it to
            // handleActivityResult.
            activity.startIntentSenderForResult(buyIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (RemoteException | IntentSender.SendIntentException e) {
            // When the screen cannot start, the flag and listener are reset so the next purchase
            // is not refused.
            flagEndAsync();
            purchaseListener = null;
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ERROR,
                    "Failed to start the purchase: " + e), null);
        }
    }

    /**
     * Reads the purchase screen's result. Returns false when it is not the result of this helper's
     * purchase.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code, or no pending purchase, leaves the result to the caller.
        if (requestCode != purchaseRequestCode || purchaseListener == null) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = purchaseListener;
        // Listener and flag are cleared before any callback, so each purchase is reported once and
        // the listener may start a new operation.
        purchaseListener = null;
        flagEndAsync();
        // Checks run in order: missing data, then an activity result other than OK (reported as
        // USER_CANCELED), then the service's code, then the signature.
        if (data == null) {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ERROR, "No purchase result."), null);
            return true;
        }
        if (resultCode != Activity.RESULT_OK) {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "Purchase canceled."), null);
            return true;
        }
        // A result with no response code is taken as OK.
        int response = data.getIntExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
        if (response != BILLING_RESPONSE_RESULT_OK) {
            listener.onIabPurchaseFinished(new IabResult(response, "Purchase failed."), null);
            return true;
        }
        // Missing purchase data, a missing signature or a signature that fails to verify all give
        // IABHELPER_VERIFICATION_FAILED and no purchase.
        if (purchaseData == null || !verifyPurchase(base64PublicKey, purchaseData, signature)) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_VERIFICATION_FAILED,
                    "Purchase signature does not verify."), null);
            return true;
        }
        try {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Purchase successful."),
                    new Purchase(purchaseData));
        } catch (JSONException e) {
            // Verified data that is not a JSON object is reported as ERROR.
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Bad purchase data."), null);
        }
        return true;
    }

    /**
     * Synchronized with flagEndAsync, so the check and the set happen as one step, even against
     * the query thread; it returns null when the operation may start.
     */
    private synchronized IabResult startAsync(String operation) {
        if (!setupDone) {
            return new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Billing is not set up: can't " + operation + ".");
        }
        if (asyncInProgress) {
            return new IabResult(BILLING_RESPONSE_RESULT_ERROR,
                    "Another billing operation is running: can't " + operation + ".");
        }
        asyncInProgress = true;
        return null;
    }

    /** Ends the running asynchronous operation, so that a new one is not refused. */
    public synchronized void flagEndAsync() {
        asyncInProgress = false;
    }

    /**
     * After dispose every operation is refused until setup succeeds again, and a pending purchase
     * result is ignored because its listener is gone.
     */
    public void dispose() {
        setupDone = false;
        if (serviceConnection != null) {
            context.unbindService(serviceConnection);
            serviceConnection = null;
        }
        service = null;
        purchaseListener = null;
    }

    /** True when signature is base64PublicKey's SHA1withRSA signature of signedData. */
    static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
        // A missing signature never verifies.
        if (signature == null) {
            return false;
        }
        try {
            // The key must be Base64 of an X.509-encoded RSA public key.
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            // The signature covers the UTF-8 bytes of the purchase JSON exactly as received, so
            // verification happens before parsing.
            verifier.update(signedData.getBytes(StandardCharsets.UTF_8));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            Log.w(TAG, "Signature not verified: " + e);
            return false;
        }
    }
}
