/*
 * Stand-in for the Facebook SDK 3 (a sign-in service that is not in this source).
 */
package com.facebook;

public class FacebookException extends RuntimeException {
	public FacebookException(String message) {
		super(message);
	}
}
