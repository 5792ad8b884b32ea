// Stand-in for Unity's player: a plain view the activity sets as its content, with no engine behind it.
// UnitySendMessage logs each message and keeps it in sentMessages, so a run or test can read which robot
// animations were asked for.
package com.unity3d.player;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer extends FrameLayout {

	/** Every message sent, as "object.method(argument)", oldest first. */
	public static final List<String> sentMessages = Collections.synchronizedList(new ArrayList<String>());

	public UnityPlayer(Context context) {
		super(context);
	}

	public static void UnitySendMessage(String obj, String method, String arg) {
		String message = obj + "." + method + "(" + arg + ")";
		Log.d("UnityPlayer", message);
		sentMessages.add(message);
	}

	public View getView() {
		return this;
	}

	// No engine runs, so there is nothing to resume or to tell about focus.
	public void resume() {
	}

	public void windowFocusChanged(boolean hasFocus) {
	}
}
