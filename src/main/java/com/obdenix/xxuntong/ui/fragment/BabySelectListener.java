/*
 * Gallery selection handler that makes the chosen bound baby current, saves its position in the
 * session and highlights it.
 */
package com.obdenix.xxuntong.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.obdenix.xxuntong.model.BabyInfo;
import com.obdenix.xxuntong.util.AppState;
import com.obdenix.xxuntong.util.Utils;

class BabySelectListener implements AdapterView.OnItemSelectedListener{
	
	final SlideMenuFragment fragment;
	
	BabySelectListener(SlideMenuFragment fragment){
		this.fragment=fragment;
	}
	
	@Override
	public void onItemSelected(AdapterView parent, View view, int position, long id) {
		BabyInfo baby = (BabyInfo) fragment.devices.get(position);
		// The index follows every selection, including the blank bind item. The current baby, the
		// session index and the highlight change only for items with a barcode, so selecting the
		// blank item keeps the previous baby current.
		fragment.selectedIndex = position;
		if(Utils.isNotEmpty(baby.barcode)){
			AppState.currentBaby = baby;
			fragment.session.setSelectedIndex(position);
			fragment.babyAdapter.setSelectedPosition(position);
		}
	}
	
	@Override
	public void onNothingSelected(AdapterView parent) {
	}
	
}
