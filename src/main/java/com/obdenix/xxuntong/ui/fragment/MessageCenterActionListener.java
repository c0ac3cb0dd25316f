/*
 * Title-bar callback for the message center. Each press flips the fragment's editMode and passes
 * the new value to the adapter, e.g. false becomes true.
 */
package com.obdenix.xxuntong.ui.fragment;

import com.obdenix.xxuntong.ui.activity.ActionCallback;

class MessageCenterActionListener implements ActionCallback{

	final MessageCenterFragment fragment;
	
	MessageCenterActionListener(MessageCenterFragment fragment){
		this.fragment=fragment;
	}
	
	@Override
	public void onUserHeadClick(){ }

	@Override
	public void onOtherFunctionClick(){
		fragment.messageAdapter.setShowDelete(fragment.editMode = !fragment.editMode);
	}

}
