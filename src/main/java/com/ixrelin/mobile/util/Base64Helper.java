/*
 * Wraps Android Base64 with DEFAULT flags, so encoded text includes line breaks.
 */
package com.ixrelin.mobile.util;

import android.util.Base64;

public class Base64Helper {

	public final static String encode(byte[] buf) {
		return Base64.encodeToString(buf, Base64.DEFAULT);
	}

	public final static byte[] decode(String buf) {
		return Base64.decode(buf, Base64.DEFAULT);
	}
}
