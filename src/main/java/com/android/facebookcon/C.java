/*
 * Static values for the Facebook login code: a request code, an app id, a log tag and a changeable
 * flag D.
 */
package com.android.facebookcon;

public class C {
	public static final int FACEBOOK_AUTH_CODE = 32665;
	public static final String FACEBOOK_APP_ID = "YOUR_FACEBOOK_APP_ID";
	public static final String LOG_TAG = "FacebookCon";
	public static boolean D = true;
}
