package com.proxy.voiceanswerfree;

import android.app.Application;

import java.util.LinkedHashSet;
import java.util.Set;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.conf.ConfigurationBuilder;

/**
 * The application: knows the main screen and whether it is on screen, holds the app's one
 * Twitter client and the screens that want to hear about Amazon purchases.
 */
public class VoiceAnswerApplication extends Application {

    // Placeholders, like the app's other keys.
    private static final String TWITTER_CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY";
    private static final String TWITTER_CONSUMER_SECRET = "YOUR_TWITTER_CONSUMER_SECRET";

    /** The running application, for code that has no Context (the sound recorder). */
    private static VoiceAnswerApplication instance;

    private Voiceanswer voiceanswer;
    private boolean applicationOnscreen;
    private Twitter twitter;
    /** Every screen's listener; SampleIapManager tells them all, as the store has one listener. */
    private final Set<OnPurchasedListener> amazonPurchaseListeners = new LinkedHashSet<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this has run.
        instance = this;
    }

    public static VoiceAnswerApplication getInstance() {
        return instance;
    }

    public void setVoiceanswer(Voiceanswer voiceanswer) {
        this.voiceanswer = voiceanswer;
    }

    public void setApplicationOnscreen(boolean applicationOnscreen) {
        this.applicationOnscreen = applicationOnscreen;
    }

    /** The app's one Twitter client. twitter4j's own system properties still apply to it. */
    public synchronized Twitter getTwitterObject() {
        // The method is synchronized, so concurrent first callers still build only one client.
        if (twitter == null) {
            twitter = new TwitterFactory(new ConfigurationBuilder()
                    .setOAuthConsumerKey(TWITTER_CONSUMER_KEY)
                    .setOAuthConsumerSecret(TWITTER_CONSUMER_SECRET)
                    .build()).getInstance();
        }
        return twitter;
    }

    /**
     * The listeners form a set that keeps insertion order: they are told in the order they
     * registered, and adding one twice has no effect.
     */
    public void addAmazonPurchaseListeners(OnPurchasedListener listener) {
        amazonPurchaseListeners.add(listener);
    }

    /**
     * The live set is returned, so changes made through it change who is told.
     */
    public Set<OnPurchasedListener> getAmazonPurchaseListeners() {
        return amazonPurchaseListeners;
    }
}
