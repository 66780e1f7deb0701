/*
 * Stand-in for the old AdMob SDK: the banner sizes that the app asks for.
 */
package com.google.ads;

public enum AdSize {
	SMART_BANNER
}
