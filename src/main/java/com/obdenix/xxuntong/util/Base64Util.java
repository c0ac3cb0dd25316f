/*
 * Encodes bytes as a single Base64 line; NO_WRAP drops the line breaks that the default flags
 * would insert.
 */
package com.obdenix.xxuntong.util;

import android.util.Base64;

public class Base64Util {

	public static String encode(byte[] bytes) {
		return Base64.encodeToString(bytes, Base64.NO_WRAP);
	}
}
