package com.proxy.utils;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Called when the store's billing could not be set up: tells the user that purchases are not
 * available.
 */
public class PlayServicesUtils {

    /**
     * This needs a running activity. The dialog has no button listener: OK only closes it.
     */
    public static void checkGooglePlaySevices(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("Store not available")
                .setMessage("In-app purchases need Google Play billing, which is not available on this device.")
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
