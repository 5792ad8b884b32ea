package com.proxy.voiceanswerfree;

import android.content.Context;

import com.unity3d.player.UnityPlayer;

/**
 * The app's robot view: Unity's player, set as the activity's content.
 *
 * The activity does not wait for the player to report loading: it calls its own onLoadComplete
 * 2.5 s after creating the player, and onLoadComplete adds the splash each time it runs, so the
 * player does not call it a second time.
 */
public class ProxyPlayer extends UnityPlayer {

    /**
     * Give it the activity that implements onLoadCompleteListener; the player becomes that
     * activity's content view.
     */
    public ProxyPlayer(Context context) {
        super(context);
    }

    /** Implemented by the activity that shows the player. */
    public interface onLoadCompleteListener {
        void onLoadComplete();
    }
}
