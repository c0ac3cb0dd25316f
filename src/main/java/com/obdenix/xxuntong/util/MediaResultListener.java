/*
 * Callbacks for picker results: dates as year-MM-dd, times as HH:mm:00.
 */
package com.obdenix.xxuntong.util;

public interface MediaResultListener {
	void onDateChosen(String dateString);
	void onTimeChosen(String timeString);
}
