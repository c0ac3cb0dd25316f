/*
 * Tapping a family member opens AddFMemberView with that member under the update_fmember extra.
 */
package com.obdenix.xxuntong.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.obdenix.xxuntong.ui.activity.AddFMemberView;

import java.io.Serializable;

class MemberClickListener implements AdapterView.OnItemClickListener{
	
	final FamilyMemberFragment fragment;
	
	MemberClickListener(FamilyMemberFragment fragment){
		this.fragment=fragment;
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		Intent iDetail = new Intent(fragment.activity, AddFMemberView.class);
		// The position indexes members. The cast needs the element to be Serializable.
		iDetail.putExtra("update_fmember",(Serializable)fragment.members.get(position));
		fragment.startActivity(iDetail);
	}
}
