package com.obdenix.xxuntong.util;

public interface PickerResultListener {
	void onDateChosen(String dateString);
	void onTimeChosen(String timeString);
}
