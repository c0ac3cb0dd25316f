/*
 * Handles clicks inside the photo-source popup of a BabyInfoView and forwards each button to the
 * matching action on that view.
 */
package com.obdenix.xxuntong.ui.activity;

import android.view.View;

import com.obdenix.xxuntong.R;

// 拍照  相册  选择 弹出框
class PhotoDialogClickListener implements View.OnClickListener {
	
	final BabyInfoView infoView;

	PhotoDialogClickListener(BabyInfoView infoView) {
		this.infoView = infoView;
	}

	@Override
	public void onClick(View v) {

		// The popup is closed and its reference cleared for every click, including ids that match
		// no case, so a later check finds no open popup.
		if(null != infoView.headPicPopup){
			infoView.headPicPopup.dismiss();
			infoView.headPicPopup = null;
		}
		
		switch (v.getId()) {
		case R.id.btn_take_photo:
			infoView.takePhoto();
			break;
		case R.id.btn_pick_photo:
			infoView.pickPhoto();
			break;
		case R.id.ok:
			infoView.onGrayPicked();
			break;
		}
	}
}
