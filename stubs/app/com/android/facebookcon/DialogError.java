/*
 * Stand-in for the Facebook client's dialog error; see Facebook.java.
 */
package com.android.facebookcon;

/**
 * Unlike the Facebook SDK's DialogError, this stub holds no message, error code or URL.
 */
public class DialogError extends Throwable {
	private static final long serialVersionUID = 1L;
}
