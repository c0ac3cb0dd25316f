/*
 * Returns a fresh random UUID in its 36-character hyphenated form.
 */
package com.obdenix.xxuntong.util;

import java.util.UUID;

public class IdUtils {
	static int counter = 0;

	public static String generateUuid() {
		return UUID.randomUUID().toString();
	}
}
