/*
 * Builds date or time picker dialogs preset to the current moment in the China locale. Each picked
 * value goes through DateSetListener or TimeSetListener to the MediaResultListener. The year,
 * month, day, hour and minute fields are refreshed each time a dialog is created.
 */
package com.obdenix.xxuntong.util;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;

import java.util.Calendar;
import java.util.Locale;

public class PickerHelper {
	
	protected int year;
	protected int month;
	protected int day;
	
	protected int hour;
	protected int minute;
	
	private DatePickerDialog.OnDateSetListener dateSetListener = new DateSetListener(this);

	private TimePickerDialog.OnTimeSetListener timeSetListener = new TimeSetListener(this);
	
	
	Activity activity;

	MediaResultListener listener;

	public PickerHelper(Activity activity, MediaResultListener listener) {
		this.activity = activity;
		this.listener = listener;
	}
	
	private void loadCurrentDate() {
		Calendar c = Calendar.getInstance(Locale.CHINA);

		// 默认的年、月、日
		year = c.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, which is what DatePickerDialog takes, so no adjustment is
		// made here; DateSetListener adds one afterwards.
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DATE);
	}
	
	private void loadCurrentTime() {
		Calendar c = Calendar.getInstance(Locale.CHINA);

		// 默认的时、分
		hour = c.get(Calendar.HOUR_OF_DAY);
		minute = c.get(Calendar.MINUTE);
	}

	/**
	 * Pads values below 10 with a leading zero: 7 gives 07, and 12 gives 12.
	 */
	final String formatTwoDigits(int v) {
		String ret = "0";
		if (v >= 10) {
			ret = String.valueOf(v);
		} else {
			ret = "0" + String.valueOf(v);
		}

		return ret;
	}

	/* 16: 日期选择, 17: 时间选择 */
	public Dialog createDialog(int pickerType) {
		// Any type other than 16 or 17 returns null.
		Dialog dialog = null;
		switch (pickerType) {
		case 16: {
			loadCurrentDate();
			dialog = new DatePickerDialog(activity, dateSetListener, year,
					month, day);
			break;
		} case 17: {
			loadCurrentTime();
			// false selects a 12-hour display, but the callback still receives hourOfDay from 0 to
			// 23.
			dialog = new TimePickerDialog(activity, timeSetListener, hour, minute, false);
			break;
		}
		}

		return dialog;
	}
}
