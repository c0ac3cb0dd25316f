/*
 * Formats the current time for requests and reformats server days for charts; each call builds its
 * own SimpleDateFormat.
 */
package com.obdenix.xxuntong.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The server writes days as yyyy-MM-dd.
 */
public class DateUtils {

	public static String currentTimeString() {
		// Fourteen digits with no separators, year down to second, in local time.
		return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
	}

	public static String today() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
	}

	/** yyyy-MM-dd 转为图表用的 MM-dd */
	public static String formatDate(String day) {
		try {
			Date date = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(day);
			return new SimpleDateFormat("MM-dd", Locale.CHINA).format(date);
		} catch (ParseException e) {
			// An unparsable day such as "abc" comes back unchanged instead of failing the chart.
			return day;
		}
	}
}
