/*
 * Menu callback that SafeAreaFragment installs on the main activity: a tap on the activity's
 * other-function button opens AddSafeAreaView with no extras, and a tap on the user head does
 * nothing.
 */
package com.obdenix.xxuntong.ui.fragment;

import android.content.Intent;

import com.obdenix.xxuntong.ui.activity.ActionCallback;
import com.obdenix.xxuntong.ui.activity.AddSafeAreaView;

final class SafeAreaAddListener implements ActionCallback {
	final SafeAreaFragment fragment;
	
	SafeAreaAddListener(SafeAreaFragment fragment){
		this.fragment = fragment;
	}

	@Override
	public void onUserHeadClick() {
		
	}

	@Override
	public void onOtherFunctionClick() {
		Intent intent = new Intent(this.fragment.activity, AddSafeAreaView.class);
    	this.fragment.activity.startActivity(intent);
	}

}
