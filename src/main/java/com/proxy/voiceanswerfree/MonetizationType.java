package com.proxy.voiceanswerfree;

/**
 * The builds of the app: free or paid, for Google Play or for the Amazon store.
 */
public enum MonetizationType {
    /**
     * BuildConfig.monetizationType picks one of these; this build uses FREE.
     */
    FREE, PRO, AMAZON_FREE, AMAZON_PRO
}
