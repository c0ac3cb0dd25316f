/*
 * Turns a date picked in the dialog into a year-MM-dd string and passes it to the helper's
 * listener. monthOfYear is zero-based, so index 2 with day 5 gives -03-05.
 */
package com.obdenix.xxuntong.util;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class DateSetListener implements DatePickerDialog.OnDateSetListener {
	
	final PickerHelper owner;

	DateSetListener(PickerHelper helper) {
		owner = helper;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		String month = owner.formatTwoDigits(monthOfYear + 1);
		String day = owner.formatTwoDigits(dayOfMonth);
		owner.listener.onDateChosen(year + "-" + month + "-" + day);
	}

}
