/*
 * For a main-relation user, a long press records the pressed area and shows a menu built from the
 * multimsg_long_click_safearea_menu array, whose choices SafeAreaMenuClickListener handles. Other
 * users get no menu and the press is left unconsumed.
 */
package com.obdenix.xxuntong.ui.fragment;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.obdenix.xxuntong.R;
import com.obdenix.xxuntong.util.AppState;

final class SafeAreaItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final SafeAreaFragment fragment;
	
	SafeAreaItemLongClickListener(SafeAreaFragment fragment){
		this.fragment = fragment;
	}
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		if(AppState.currentBaby.isMainRelation){
			// This must be set before the menu shows, because the delete choice reads selectedArea
			// later, after the dialog closes.
			this.fragment.selectedArea = AppState.safeAreas.get(position);
			AlertDialog.Builder builder = new AlertDialog.Builder(this.fragment.activity);
			
			builder.setItems(this.fragment.getResources().getStringArray(R.array.multimsg_long_click_safearea_menu), new SafeAreaMenuClickListener(this));
			
			builder.show();
		}
		// A long press that opened the menu is consumed, so no click follows it.
		return AppState.currentBaby.isMainRelation;
	}
}
