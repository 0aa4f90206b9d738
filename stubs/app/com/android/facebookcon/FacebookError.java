/*
 * Stand-in for the Facebook client's service error; see Facebook.java.
 */
package com.android.facebookcon;

/**
 * Unlike the SDK's FacebookError, this stub carries no message, error type or code.
 */
public class FacebookError extends RuntimeException {
	private static final long serialVersionUID = 1L;
}
