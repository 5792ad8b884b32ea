package com.proxy.voiceanswerfree;

/**
 * Build settings of the app. This is the free build: its monetization type is fixed.
 */
public final class BuildConfig {

    public static final MonetizationType monetizationType = MonetizationType.FREE;
}
