/*
 * Formats a picked time as HH:mm with seconds fixed at 00 and passes it to the helper's listener;
 * hour 9 and minute 5 give 09:05:00.
 */
package com.obdenix.xxuntong.util;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

class TimeSetListener implements TimePickerDialog.OnTimeSetListener {
	
	final PickerHelper owner;

	TimeSetListener(PickerHelper helper) {
		owner = helper;
	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		String time = owner.formatTwoDigits(hourOfDay) + ":" + owner.formatTwoDigits(minute) + ":00";
		owner.listener.onTimeChosen(time);
	}

}
