package com.obdenix.xxuntong.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.obdenix.xxuntong.model.BabyInfo;
import com.obdenix.xxuntong.util.AppState;
import com.obdenix.xxuntong.util.Utils;

/**
 * Selecting a bound baby makes it current and saves the index; selecting the empty "add" cell
 * changes nothing.
 */
class BabySelectListener implements AdapterView.OnItemSelectedListener{
	
	final SlideMenuFragment fragment;
	
	BabySelectListener(SlideMenuFragment fragment){
		this.fragment=fragment;
	}
	
	@Override
	public void onItemSelected(AdapterView arg0, View arg1, int arg2, long arg3) {
		BabyInfo baby = (BabyInfo) fragment.devices.get(arg2);
		fragment.selectedIndex = arg2;
		if(Utils.isNotEmpty(baby.barcode)){
			AppState.currentBaby = baby;
			fragment.session.setSelectedIndex(arg2);
			fragment.babyAdapter.setSelectedPosition(arg2);
		}
	}
	
	@Override
	public void onNothingSelected(AdapterView arg0) {
	}
	
}
