/*
 * Stand-in for the old AdMob SDK: a request for an ad, and why one did not come.
 */
package com.google.ads;

public class AdRequest {
	public enum ErrorCode {
		NO_FILL
	}
}
