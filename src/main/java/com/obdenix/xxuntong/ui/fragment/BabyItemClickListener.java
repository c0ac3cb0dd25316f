/*
 * Gallery tap handler for the side menu. Tapping the item with an empty barcode, the blank
 * BabyInfo that SlideMenuFragment appends, starts barcode capture to bind a device.
 */
package com.obdenix.xxuntong.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.obdenix.xxuntong.model.BabyInfo;
import com.obdenix.xxuntong.util.Utils;

class BabyItemClickListener implements AdapterView.OnItemClickListener{

	final SlideMenuFragment fragment;
	
	BabyItemClickListener(SlideMenuFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		BabyInfo baby = (BabyInfo) fragment.devices.get(position);
		// Taps on bound babies do nothing here; BabySelectListener handles selection.
		if(Utils.isEmpty(baby.barcode))
			fragment.startCapture();
	}

}
