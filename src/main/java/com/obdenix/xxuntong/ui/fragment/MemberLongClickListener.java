package com.obdenix.xxuntong.ui.fragment;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.obdenix.xxuntong.R;
import com.obdenix.xxuntong.model.FamilyMember;
import com.obdenix.xxuntong.util.AppState;

/**
 * Admin long press on a member offers deletion; non-admins get no response.
 */
class MemberLongClickListener implements AdapterView.OnItemLongClickListener{
	
	final FamilyMemberFragment fragment;
	
	MemberLongClickListener(FamilyMemberFragment fragment){
		this.fragment=fragment;
	}
	
	@Override
	public boolean onItemLongClick(AdapterView parent, View view, int position,
			long id) {
		if(AppState.currentBaby.isMainRelation){
			// The member stays listed until the server confirms its deletion.
			fragment.selectedMember = (FamilyMember) fragment.members.get(position);
			AlertDialog.Builder builder = new AlertDialog.Builder(fragment.activity);
			builder.setItems(fragment.getResources().getStringArray(
					R.array.multimsg_long_click_safearea_menu), new DeleteMenuListener(this));
			builder.show();
		}
		
		// A long press that opened the menu is consumed, so no click follows it.
		return AppState.currentBaby.isMainRelation;
	}
}
