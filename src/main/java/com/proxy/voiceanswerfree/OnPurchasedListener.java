package com.proxy.voiceanswerfree;

import com.proxy.amazon_inapp.MySku;

/**
 * Told what the store knows about an item: whether it can be bought and whether the user owns it.
 */
public interface OnPurchasedListener {

    /**
     * This is called for each listener in VoiceAnswerApplication's set, so an implementation is
     * not the only one told.
     */
    void onUpdate(MySku sku, boolean productAvailable, boolean userAlreadyPurchased);
}
