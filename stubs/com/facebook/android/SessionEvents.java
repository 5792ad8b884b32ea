// Replacement for the Facebook SDK's helper that tells registered listeners about sign-in and logout.
// A registered listener that also implements LogoutListener hears the logout events too.
package com.facebook.android;

import java.util.ArrayList;
import java.util.List;

public class SessionEvents {

	private static final List<AuthListener> authListeners = new ArrayList<AuthListener>();

	public static synchronized void addAuthListener(AuthListener listener) {
		authListeners.add(listener);
	}

	public static synchronized void onLoginSuccess() {
		for (AuthListener listener : authListeners) {
			listener.onAuthSucceed();
		}
	}

	public static synchronized void onLoginError(String error) {
		for (AuthListener listener : authListeners) {
			listener.onAuthFail(error);
		}
	}

	public static synchronized void onLogoutBegin() {
		for (AuthListener listener : authListeners) {
			if (listener instanceof LogoutListener) {
				((LogoutListener) listener).onLogoutBegin();
			}
		}
	}

	public static synchronized void onLogoutFinish() {
		for (AuthListener listener : authListeners) {
			if (listener instanceof LogoutListener) {
				((LogoutListener) listener).onLogoutFinish();
			}
		}
	}

	public interface AuthListener {

		void onAuthSucceed();

		void onAuthFail(String error);
	}

	public interface LogoutListener {

		void onLogoutBegin();

		void onLogoutFinish();
	}
}
