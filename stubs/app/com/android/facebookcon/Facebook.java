/*
 * Stand-in for the Facebook sign-in client that the app was built with. The service itself is
 * not rebuilt: this client never signs in, so it holds no access token and makes no request.
 */
package com.android.facebookcon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.io.IOException;

public class Facebook {

	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}

	private final String appId;
	private String accessToken;

	public Facebook(String appId) {
		this.appId = appId;
	}

	/** Sign-in is not available: the listener is told the dialog was cancelled. */
	public void authorize2(Activity activity, String[] permissions, DialogListener listener) {
		listener.onCancel();
	}

	/**
	 * Empty here; in the SDK, this call finishes a pending single sign-on and reports to the
	 * dialog listener.
	 */
	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String token) {
		accessToken = token;
	}

	public String request(String graphPath, Bundle params, String httpMethod) throws IOException {
		// The SDK sends a Graph API call over HTTP; this stub always throws, naming the app id and
		// path.
		throw new IOException("Facebook app " + appId + " is not signed in: " + graphPath);
	}

	/**
	 * The SDK's logout also clears cookies and asks the server to expire the session. Here only
	 * the token is cleared, and the reply is always "true".
	 */
	public String logout(Context context) {
		accessToken = null;
		return "true";
	}
}
