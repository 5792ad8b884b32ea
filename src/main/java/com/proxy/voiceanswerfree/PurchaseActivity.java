package com.proxy.voiceanswerfree;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.RequestId;
import com.proxy.amazon_inapp.MySku;
import com.proxy.amazon_inapp.SampleIapManager;
import com.proxy.amazon_inapp.SamplePurchasingListener;
import com.proxy.inapp.IabHelper;
import com.proxy.inapp.IabResult;
import com.proxy.inapp.Inventory;
import com.proxy.inapp.Purchase;
import com.proxy.persistence.PreferenceManager;
import com.proxy.utils.PlayServicesUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * Screen for buying the wolfram alpha and ad-removal items through Google Play or Amazon,
 * depending on the build. Each item is shown either as an enabled button or as a "Purchased"
 * label.
 */
public class PurchaseActivity extends Activity implements View.OnClickListener {

    public ProgressDialog progressDialog;
    RelativeLayout progress_container;
    public Button adsfreeBtn;
    public Button wolframBtn;
    private boolean isnoads_purchased;
    private boolean iswolfram_purchased;
    public TextView text_noads_purchased;
    public TextView text_wolf_purchased;
    private LinearLayout wolframTextContainer;
    private LinearLayout noadsTextContainer;
    private PreferenceManager preferenceManager;
    public String requestId = "";
    public String tempSku = "";
    private Handler guiThreadHandler;
    IabHelper mHelper;
    /**
     * This handles the reply to the inventory query started after billing setup. It only ever
     * unlocks items. It never relocks an item that is missing from the inventory.
     */
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Log.d(TAG, "Query inventory finished.");

            // Is it a failure?
            if (result.isFailure()) {
                return;
            }
            Log.d(TAG, "Query inventory was successful.");
            /*
             * Check for items we own. Notice that for each purchase, we check
             * the developer payload to see if it's correct! See
             * verifyDeveloperPayload().
             */
            // Do we have the ads-free upgrade?
            Purchase ads = inventory.getPurchase("adsfree");
            Purchase wolf = inventory.getPurchase("wolfram_alpha");
            inventory.getPurchase("3drobot");
            if (ads != null && verifyDeveloperPayload(ads)) {
                Log.v(TAG, "We have item.");
                preferenceManager.setAddRemoved();
                adsfreeBtn.setEnabled(false);
                adsfreeBtn.setVisibility(View.GONE);
                // Setting width 0 as well as GONE keeps the row collapsed even if visibility is
                // later set back without the width.
                adsfreeBtn.getLayoutParams().width = 0;
                ((TextView) noadsTextContainer.getChildAt(1)).setText("Purchased");
                ((TextView) noadsTextContainer.getChildAt(1)).getLayoutParams().height = LayoutParams.WRAP_CONTENT;
            }
            // Do we have the wolfram upgrade?
            if (wolf != null && verifyDeveloperPayload(wolf)) {
                Log.v(TAG, "We have item.");
                preferenceManager.setWolframAlphaPurchased();
                wolframBtn.setEnabled(false);
                wolframBtn.getLayoutParams().width = 0;
                ((TextView) wolframTextContainer.getChildAt(1)).setText("Purchased");
                ((TextView) wolframTextContainer.getChildAt(1)).getLayoutParams().height = LayoutParams.WRAP_CONTENT;
                wolframBtn.setVisibility(View.GONE);
            }
            setWaitScreen(false);
        }
    };
    private String TAG = "PurchaseActivity";

    /**
     * Verifies the developer payload of a purchase.
     */
    boolean verifyDeveloperPayload(Purchase p) {
        p.getDeveloperPayload();
        return true;
        // TODO: Verify that the developer payload of the purchase is correct.
        // It will be the same one that
        // you sent when initiating the purchase.
        //
        // WARNING: Locally generating a random string when starting a purchase
        // and verifying it here might seem
        // like a good approach, but this will fail in the case where the user
        // purchases an item on one
        // device and then uses your app on a different device, because on the
        // other device you will not
        // have access to the random string you originally generated.
        //
        // So a good developer payload has these characteristics:
        //
        // 1. If two different users purchase an item, the payload is different
        // between them, so that one user's
        // purchase can't be replayed to another user.
        //
        // 2. The payload must be such that you can verify it even when the app
        // wasn't the one who initiated the
        // purchase flow (so that items purchased by the user on one device work
        // on other devices owned by the user).
        //
        // Using your own server to store and verify developer payloads across
        // app installations is recommended.
    }

    /**
     * Marks wolfram alpha as purchased and shows it as purchased in the UI.
     */
    void activateWolfarmPurchase() {
        preferenceManager.setWolframAlphaPurchased();
        iswolfram_purchased = true;
        wolframBtn.setEnabled(false);
        wolframBtn.getLayoutParams().width = 0;
        ((TextView) wolframTextContainer.getChildAt(1)).setText("Purchased");
        ((TextView) wolframTextContainer.getChildAt(1)).getLayoutParams().height = LayoutParams.WRAP_CONTENT;
        wolframBtn.setVisibility(View.GONE);
    }

    /**
     * This reverses activateWolfarmPurchase in full, including the stored preference. Only the
     * Amazon availability callback calls it, so there a "not purchased" report clears a stored
     * purchase.
     */
    void deActivateWolfarmPurchase() {
        preferenceManager.removeWolframAlphaPurchase();
        iswolfram_purchased = false;
        wolframBtn.setEnabled(true);
        wolframBtn.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
        ((TextView) wolframTextContainer.getChildAt(1)).setText("");
        ((TextView) wolframTextContainer.getChildAt(1)).getLayoutParams().height = 0;
        wolframBtn.setVisibility(View.VISIBLE);
    }

    /**
     * Marks ad removal as purchased and shows it as purchased in the UI.
     */
    void activateAdsPurchase() {
        preferenceManager.setAddRemoved();
        adsfreeBtn.setEnabled(false);
        adsfreeBtn.setVisibility(View.GONE);
        isnoads_purchased = true;
        adsfreeBtn.getLayoutParams().width = 0;
        ((TextView) noadsTextContainer.getChildAt(1)).setText("Purchased");
        ((TextView) noadsTextContainer.getChildAt(1)).getLayoutParams().height = LayoutParams.WRAP_CONTENT;
    }

    /**
     * This mirrors deActivateWolfarmPurchase for ad removal. The stored flag is cleared whenever
     * Amazon reports the item as not purchased.
     */
    void deActivateAdsPurchase() {
        Log.e(TAG, "deActivateAdsPurchase");
        preferenceManager.removeAddPurchase();
        adsfreeBtn.setEnabled(true);
        adsfreeBtn.setVisibility(View.VISIBLE);
        isnoads_purchased = false;
        adsfreeBtn.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
        ((TextView) noadsTextContainer.getChildAt(1)).setText("");
        ((TextView) noadsTextContainer.getChildAt(1)).getLayoutParams().height = 0;
    }

    private boolean isInappSupported = false;
    /**
     * This is the completion callback for Google Play purchases started from onClick.
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            if (result.isFailure()) {
                // The purchase object is not used on this path, so tempSku, set in onClick just
                // before the flow starts, decides which item to unlock.
                if (result.getResponse() == 7) {
                    // item already owned so we must active this items
                    if (tempSku.equals("wolfram_alpha")) {
                        activateWolfarmPurchase();
                    }
                    if (tempSku.equals("adsfree")) {
                        activateAdsPurchase();
                    }
                }
                setWaitScreen(false);
                return;
            }
            if (!verifyDeveloperPayload(purchase)) {
                setWaitScreen(false);
                return;
            }
			/*
			 * TODO: verify that the developer payload of the purchase is
			 * correct. It will be the same one that you sent when initiating
			 * the purchase. WARNING: Locally generating a random string when
			 * starting a purchase and verifying it here might seem like a good
			 * approach, but this will fail in the case where the user purchases
			 * an item on one device and then uses your app on a different
			 * device, because on the other device you will not have access to
			 * the random string you originally generated. So a good developer
			 * payload has these characteristics:
			 * 
			 * 1. If two different users purchase an item, the payload is
			 * different between them, so that one user's purchase can't be
			 * replayed to another user.
			 * 
			 * 2. The payload must be such that you can verify it even when the
			 * app wasn't the one who initiated the purchase flow (so that items
			 * purchased by the user on one device work on other devices owned
			 * by the user).
			 * 
			 * Using your own server to store and verify developer payloads
			 * across app installations is recommended.
			 */

            if (purchase != null) {
                // The SKU strings here must match those passed to launchPurchaseFlow and looked up
                // in the inventory.
                if (purchase.getSku().equals("wolfram_alpha")) {
                    activateWolfarmPurchase();
                }
                if (purchase.getSku().equals("adsfree")) {
                    activateAdsPurchase();
                }
            }

        }
    };
    /**
     * Amazon reports each SKU's availability and ownership here. A null sku is ignored, and so is
     * any MySku value not listed in the switch.
     */
    OnPurchasedListener amazonPurchaseListener = new OnPurchasedListener(){
        @Override
        public void onUpdate(final MySku sku, final boolean productAvailable,
                             final boolean userAlreadyPurchased) {
            if (sku == null) {
                return;
            }
            switch (sku) {
                case WOLFRAM_ALPHA:
                    setWolframAlphaAvailbility(productAvailable, userAlreadyPurchased);
                    break;
                case ADS_FREE:
                    setAdsFreeAvailbility(productAvailable, userAlreadyPurchased);
                    break;
            }
        }
    };
    private SampleIapManager sampleIapManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.purchase_items);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        guiThreadHandler = new Handler();
        progress_container = (RelativeLayout) findViewById(R.id.progress_container);
        // The intent extras give the first state shown. Later store answers can still activate, or
        // on Amazon deactivate, each item.
        isnoads_purchased = this.getIntent().getBooleanExtra("isadspurchased", false);
        iswolfram_purchased = this.getIntent().getBooleanExtra("iswolframpurchased", false);
        //Setup your button listeners
        adsfreeBtn = (Button) findViewById(R.id.inapp_ads_free_button);
        adsfreeBtn.setOnClickListener(this);
        wolframBtn = (Button) findViewById(R.id.inapp_wolfram_alpha_button);
        wolframBtn.setOnClickListener(this);
        text_wolf_purchased = (TextView) findViewById(R.id.text_wolf_purchased);
        text_noads_purchased = (TextView) findViewById(R.id.text_noads_purchased);
        wolframTextContainer = (LinearLayout) findViewById(R.id.purchase_items_wolfram_text_container);
        noadsTextContainer = (LinearLayout) findViewById(R.id.purchase_items_noads_text_container);
        ((TextView) wolframTextContainer.getChildAt(1)).getLayoutParams().height = 0;
        ((TextView) noadsTextContainer.getChildAt(1)).getLayoutParams().height = 0;

        preferenceManager = new PreferenceManager(this);
        if (isnoads_purchased) {
            adsfreeBtn.setEnabled(false);
            adsfreeBtn.setVisibility(View.GONE);
            adsfreeBtn.getLayoutParams().width = 0;
            ((TextView) noadsTextContainer.getChildAt(1)).setText("Purchased");
            ((TextView) noadsTextContainer.getChildAt(1)).getLayoutParams().height = LayoutParams.WRAP_CONTENT;
        }
        if (iswolfram_purchased) {
            wolframBtn.setEnabled(false);
            wolframBtn.getLayoutParams().width = 0;
            ((TextView) wolframTextContainer.getChildAt(1)).setText("Purchased");
            ((TextView) wolframTextContainer.getChildAt(1)).getLayoutParams().height = LayoutParams.WRAP_CONTENT;
            wolframBtn.setVisibility(View.GONE);
        }
        // The build type picks the billing backend. FREE uses IabHelper, and AMAZON_FREE uses
        // PurchasingService. Any other type sets up neither, so mHelper stays null and both
        // buttons do nothing.
        if(BuildConfig.monetizationType == MonetizationType.FREE) {
            mHelper = new IabHelper(this, "YOUR_BASE64_ENCODED_PUBLIC_KEY");
            mHelper.enableDebugLogging(false);

            // Start up the billing service. No purchases are made until we
            // specifically ask to buy something
            mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                public void onIabSetupFinished(IabResult result) {
                    Log.d(TAG, "Setup finished.");
                    if (!result.isSuccess()) {
                        // Oh noes, there was a problem.
                        isInappSupported = false;
                        return;
                    }

                    // onClick starts a purchase only once this flag is true. Until setup succeeds,
                    // a tap runs the Play services check instead.
                    isInappSupported = true;
                    // IAB is fully set up. Now, let's get an inventory of stuff
                    // we own.
                    Log.d(TAG, "Setup successful. Querying inventory.");
                    // The inventory query reports items already owned, so a fresh install unlocks
                    // them without buying again.
                    mHelper.queryInventoryAsync(mGotInventoryListener);
                }
            });
        } else if (BuildConfig.monetizationType == MonetizationType.AMAZON_FREE) {
            setupIAPOnCreate();
        }
    }

    /**
     * Only AMAZON_FREE builds create sampleIapManager, which is why the lifecycle methods check it
     * for null. The same listener is also handed to the application object.
     */
    private void setupIAPOnCreate() {
        sampleIapManager = new SampleIapManager(PurchaseActivity.this,amazonPurchaseListener);
        VoiceAnswerApplication app = (VoiceAnswerApplication) getApplicationContext();
        app.addAmazonPurchaseListeners(amazonPurchaseListener);
        SamplePurchasingListener samplePurchasingListener =
                new SamplePurchasingListener(sampleIapManager);
        Log.e(TAG, "onCreate: registering PurchasingListener");
        PurchasingService.registerListener(getApplicationContext(),
                samplePurchasingListener);
    }

    @Override
    protected void onDestroy() {
        try {
            // Amazon builds never create mHelper. Any exception from dispose is dropped so that
            // super.onDestroy always runs.
            if (BuildConfig.monetizationType != MonetizationType.AMAZON_FREE) {
                if (mHelper != null) mHelper.dispose();
            }
        } catch (Exception e) {

        }

        super.onDestroy();
    }


    @Override
    public void onClick(View view) {
        if (view == wolframBtn) {
            if(BuildConfig.monetizationType == MonetizationType.FREE) {
                if (mHelper != null) {
                    if (isInappSupported) {
                        // tempSku has to be set before launchPurchaseFlow, because the "already
                        // owned" failure path reads it to know which item was being bought.
                        tempSku = "wolfram_alpha";
                        mHelper.launchPurchaseFlow(this, "wolfram_alpha", 91524, mPurchaseFinishedListener, "");
                    } else PlayServicesUtils.checkGooglePlaySevices(this);
                }
            } else if (BuildConfig.monetizationType == MonetizationType.AMAZON_FREE) {
                final RequestId requestId = PurchasingService.purchase(MySku.WOLFRAM_ALPHA.getSku());
                Log.e(TAG, "onBuyWOLFRAM_ALPHAClick: requestId (" + requestId + ")");
            }
        } else if (view == adsfreeBtn) {
            if(BuildConfig.monetizationType == MonetizationType.FREE) {
                if (mHelper != null) {
                    if (isInappSupported) {
                        tempSku = "adsfree";
                        mHelper.launchPurchaseFlow(this, "adsfree", 91524, mPurchaseFinishedListener, "");
                    } else PlayServicesUtils.checkGooglePlaySevices(this);
                }
            } else if(BuildConfig.monetizationType == MonetizationType.AMAZON_FREE){
                final RequestId requestId = PurchasingService.purchase(MySku.ADS_FREE.getSku());
                Log.e(TAG, "onBuyADS_FREEClick: requestId (" + requestId + ")");
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This must stay equal to the request code passed to launchPurchaseFlow in onClick.
        // Results with any other code never reach mHelper, and the purchase listener would not be
        // called.
        if (requestCode == 91524) {
            try {

                // Exceptions are printed and not rethrown, so a bad result never crashes the
                // activity.
                if (mHelper != null) mHelper.handleActivityResult(requestCode, resultCode, data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    void setWaitScreen(boolean set) {
    }

    @Override
    protected void onStart() {
        Log.d(TAG, "onStart");
        super.onStart();
        if (BuildConfig.monetizationType == MonetizationType.AMAZON_FREE) {
            Log.e(TAG, "onStart: call getProductData for skus: "+MySku.values());
            // Product data is requested for every MySku value each time the activity starts. The
            // set removes duplicate SKU strings.
            final Set<String> mySKUs = new HashSet<String>();
            for (MySku sku : MySku.values()) {
                mySKUs.add(sku.getSku());
            }
            PurchasingService.getProductData(mySKUs);
        }
    }

    @Override
    protected void onPause() {
        Log.d(TAG, "onPause");
        if (BuildConfig.monetizationType == MonetizationType.AMAZON_FREE) {
            // activate in onResume and deactivate in onPause keep the manager active only while
            // this screen is in the foreground.
            if (sampleIapManager != null) {
                sampleIapManager.deactivate();
            }
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        Log.e(TAG, "onResume");
        super.onResume();
        if (BuildConfig.monetizationType == MonetizationType.AMAZON_FREE) {
            if (sampleIapManager != null) {
                sampleIapManager.activate();
            }

            Log.d(TAG, "onResume: call getUserData");
            PurchasingService.getUserData();

            Log.d(TAG, "onResume: getPurchaseUpdates");
            // With false, Amazon returns only updates since the last call rather than the full
            // purchase history.
            PurchasingService.getPurchaseUpdates(false);
        }
    }

    /**
     * Shows wolfram alpha as bought or not bought according to Amazon's report. productAvailable
     * is only shown as a message and never changes the UI.
     */
    public void setWolframAlphaAvailbility(final boolean productAvailable, final boolean userAlreadyPurchased) {
        // The handler was created in onCreate on the main thread, so posting here runs the view
        // changes on the main thread whatever thread the store reports on.
        guiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                SampleIapManager.showMessage("WolframAlpha : productAvailable : " + productAvailable);
                SampleIapManager.showMessage("WolframAlpha : userAlreadyPurchased : " + userAlreadyPurchased);
                if (userAlreadyPurchased) {
                    activateWolfarmPurchase();
                } else {
                    deActivateWolfarmPurchase();
                }
            }
        });
    }

    /**
     * The same as setWolframAlphaAvailbility, but for the ad-removal item.
     */
    public void setAdsFreeAvailbility(final boolean productAvailable, final boolean userAlreadyPurchased) {
        guiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                SampleIapManager.showMessage("AdsFree : productAvailable : " + productAvailable);
                SampleIapManager.showMessage("AdsFree : userAlreadyPurchased : " + userAlreadyPurchased);
                if (userAlreadyPurchased) {
                    activateAdsPurchase();
                } else {
                    deActivateAdsPurchase();
                }
            }
        });
    }

}
