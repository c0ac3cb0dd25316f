package com.obdenix.xxuntong.ui.fragment;

import android.content.DialogInterface;

/**
 * Handles the long-press menu. Item 0 requests deletion of the recorded selectedArea, and the
 * result comes back through onRequestResult with id 281.
 */
final class SafeAreaMenuClickListener implements DialogInterface.OnClickListener {
	final SafeAreaItemLongClickListener longClickListener;
	
	SafeAreaMenuClickListener(SafeAreaItemLongClickListener listener){
		this.longClickListener = listener;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch(which){
		case 0:
			this.longClickListener.fragment.showProgress("Loading");
			// selectedArea must be non-null here; it is set on long press and cleared only after a
			// successful delete.
			this.longClickListener.fragment.store.requestDeleteArea(281, this.longClickListener.fragment.handler, this.longClickListener.fragment.selectedArea.id);
			break;
		default:
			break;
		}
	}

}
