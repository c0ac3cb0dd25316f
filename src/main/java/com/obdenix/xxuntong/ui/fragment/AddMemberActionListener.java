/*
 * Title-bar callback for the family member screen. Its right-hand button opens AddFMemberView only
 * for the baby's main relation, and shows a toast instead when six members are listed. The user
 * head button does nothing.
 */
package com.obdenix.xxuntong.ui.fragment;

import android.content.Intent;

import com.obdenix.xxuntong.ui.activity.ActionCallback;
import com.obdenix.xxuntong.ui.activity.AddFMemberView;
import com.obdenix.xxuntong.util.AppState;
import com.obdenix.xxuntong.util.Utils;

class AddMemberActionListener implements ActionCallback{

	final FamilyMemberFragment fragment;
	
	AddMemberActionListener(FamilyMemberFragment fragment){
		this.fragment=fragment;
	}
	
	@Override
	public void onUserHeadClick() { }

	@Override
	public void onOtherFunctionClick() {
		// Reads AppState.currentBaby, so a current baby must be set. Other users get a
		// no-permission toast.
		if (AppState.currentBaby.isMainRelation) {
			// A null list counts as not full, so the add screen can open before the first load
			// finishes.
			if (fragment.members != null && fragment.members.size() == 6) {
				Utils.showToast("添加成员超出数量，请删除之前的成员后继续添加", fragment.activity);
			} else {
				Intent iAddMember = new Intent(fragment.activity,
						AddFMemberView.class);
				fragment.activity.startActivity(iAddMember);
			}
		} else {
			Utils.showToast("您没有权限操作此功能！", fragment.activity);
		}
	}

}
