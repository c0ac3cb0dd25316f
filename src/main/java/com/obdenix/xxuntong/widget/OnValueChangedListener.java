/*
 * Declares one callback, onValueChanged, which receives an int value.
 */
package com.obdenix.xxuntong.widget;

public interface OnValueChangedListener {
	public void onValueChanged(int value);
}
