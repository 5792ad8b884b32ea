/*
 * Wraps one SharedPreferences file with a getter and a setter per key. Each write goes through
 * apply, so reads on the same preferences see the new value at once while the disk write happens
 * later.
 */
package com.proxy.persistence;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored flags, in the "voiceanswer_settings" preferences the activity also reads.
 * The purchase flags are the booleans "adsfree", "wolfram_alpha" and "3drobot".
 */
public class PreferenceManager {

    /**
     * Opened in private mode; every instance made with this name shares the same stored values.
     */
    private static final String PREF_NAME = "voiceanswer_settings";
    private static final String ADS_FREE = "adsfree";
    private static final String WOLFRAM_ALPHA = "wolfram_alpha";
    private static final String ROBOT = "3drobot";
    private static final String INITIAL_LAUNCH = "initial_launch";
    private static final String INITIAL_PERMISSIONS_CHECKED = "initial_permissions_checked";
    private static final String INTRO_ANIMATION = "intro_animation";
    private static final String PREF_NOADDS = "pref_noadds";
    private static final String PUSH_NOTIFICATION = "push_notification";

    private final SharedPreferences preferences;

    public PreferenceManager(Context context) {
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    private void putBoolean(String key, boolean value) {
        // apply updates memory at once and writes to disk in the background, so a process killed
        // right after may lose the value.
        preferences.edit().putBoolean(key, value).apply();
    }

    /**
     * Purchase flags default to false and change only through their set and remove methods.
     */
    public boolean isAddRemoved() {
        return preferences.getBoolean(ADS_FREE, false);
    }

    public void setAddRemoved() {
        putBoolean(ADS_FREE, true);
    }

    public void removeAddPurchase() {
        putBoolean(ADS_FREE, false);
    }

    public boolean isWolframAlphaPurchased() {
        return preferences.getBoolean(WOLFRAM_ALPHA, false);
    }

    public void setWolframAlphaPurchased() {
        putBoolean(WOLFRAM_ALPHA, true);
    }

    public void removeWolframAlphaPurchase() {
        putBoolean(WOLFRAM_ALPHA, false);
    }

    public boolean isRobotPurchased() {
        return preferences.getBoolean(ROBOT, false);
    }

    public void setRobotPurchased() {
        putBoolean(ROBOT, true);
    }

    public void removeRobotPurchase() {
        putBoolean(ROBOT, false);
    }

    /**
     * Defaults to true, so a fresh install reads as a first launch until setIsInitialLaunch(false)
     * is called.
     */
    public boolean isInitialLaunch() {
        return preferences.getBoolean(INITIAL_LAUNCH, true);
    }

    public void setIsInitialLaunch(boolean initialLaunch) {
        putBoolean(INITIAL_LAUNCH, initialLaunch);
    }

    public boolean isInitialPermissionsChecked() {
        return preferences.getBoolean(INITIAL_PERMISSIONS_CHECKED, false);
    }

    public void setInitialPermissionsChecked(boolean checked) {
        putBoolean(INITIAL_PERMISSIONS_CHECKED, checked);
    }

    /** True while the intro is still to be played. */
    public boolean isIntroAnimation() {
        // Defaults to true when the key was never written.
        return preferences.getBoolean(INTRO_ANIMATION, true);
    }

    /** Marks the intro as done. */
    public void setIntroAnimation() {
        putBoolean(INTRO_ANIMATION, false);
    }

    /**
     * Writes the pending state as given, so it can set the intro to play again.
     */
    public void setManualIntroAnimation(boolean pending) {
        putBoolean(INTRO_ANIMATION, pending);
    }

    /** Keeps the request id of the last Amazon purchase. */
    public void setPrefNoadds(String requestId) {
        // Stored as a string under pref_noadds; no getter in this class reads it back.
        preferences.edit().putString(PREF_NOADDS, requestId).apply();
    }

    /** The stored notice as JSON, or "" when there is none. */
    public String getPushNotificationString() {
        return preferences.getString(PUSH_NOTIFICATION, "");
    }

    public void setPushNotificationString(String notice) {
        // A null notice removes the key, so it then reads back as "".
        preferences.edit().putString(PUSH_NOTIFICATION, notice).apply();
    }
}
