/*
 * Weak-keyed map; hasValue requires the key present and mapped to non-null.
 */
package com.obdenix.xxuntong.util;

import java.util.WeakHashMap;

public class ImageCache extends WeakHashMap {

	public boolean hasValue(String key) {
		return containsKey(key) && get(key) != null;
	}
}
