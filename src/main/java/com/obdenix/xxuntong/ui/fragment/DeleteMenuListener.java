/*
 * Long-press menu handler. Choosing the first item shows progress and asks the server to delete
 * the selected member; other items do nothing.
 */
package com.obdenix.xxuntong.ui.fragment;

import android.content.DialogInterface;

class DeleteMenuListener implements DialogInterface.OnClickListener{

	final MemberLongClickListener parent;
	
	DeleteMenuListener(MemberLongClickListener parent){
		this.parent=parent;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) { 
		case 0:
			// Code 284 must match the case in FamilyMemberFragment.onRequestResult, which calls
			// deleteMember on the reply.
			parent.fragment.showProgress("Loading");
			// 删除家庭成员
			parent.fragment.store.requestDeleteFamilyMember(284, parent.fragment.handler, parent.fragment.selectedMember.fmid);
			break; 
		}
	}
}
