/*
 * Opens AddSafeAreaView to edit the tapped area, passing it under the extra key safe_area; the
 * same activity opened without that extra is the add path from SafeAreaAddListener. Only
 * main-relation users get through, and others see a permission toast. The position indexes
 * AppState.safeAreas directly.
 */
package com.obdenix.xxuntong.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.obdenix.xxuntong.util.AppState;
import com.obdenix.xxuntong.util.Utils;
import com.obdenix.xxuntong.ui.activity.AddSafeAreaView;

final class SafeAreaItemClickListener implements AdapterView.OnItemClickListener {
	final SafeAreaFragment fragment;
	
	SafeAreaItemClickListener(SafeAreaFragment fragment){
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(AppState.currentBaby.isMainRelation){
			Intent intent = new Intent(this.fragment.activity, AddSafeAreaView.class);
			// SafeArea is Serializable, so it travels in the intent as it is.
			intent.putExtra("safe_area", AppState.safeAreas.get(position));
			this.fragment.startActivity(intent);
		} else{
			Utils.showToast("您没有权限操作此功能！", this.fragment.activity);
		}
	}
}
