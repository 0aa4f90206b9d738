/*
 * Stand-in for the Twitter sign-in helper that the app was built with. The service is not
 * rebuilt: this helper never signs in, so it has no access token and posts nothing.
 */
package net.londatiga.android;

import android.content.Context;

import java.io.File;

public class TwitterApp {

	public interface TwDialogListener {
		void onComplete(String value);

		void onError(String value);
	}

	private TwDialogListener listener;

	/**
	 * All arguments are ignored here; the real helper uses them to set up its OAuth consumer and
	 * saved session.
	 */
	public TwitterApp(Context context, String consumerKey, String secretKey) {
	}

	public void setListener(TwDialogListener listener) {
		this.listener = listener;
	}

	public boolean hasAccessToken() {
		return false;
	}

	public String getUsername() {
		return "";
	}

	/** Sign-in is not available: the listener is told it failed. */
	public void authorize(File file) {
		if (listener != null) {
			listener.onError("Twitter sign-in is not available");
		}
	}

	public void updateStatus(String status) throws Exception {
		throw new IllegalStateException("Not signed in to Twitter");
	}
}
