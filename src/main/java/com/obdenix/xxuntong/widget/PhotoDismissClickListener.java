/*
 * Click handler for the photo popup's cancel button; it only dismisses the popup it was created
 * with.
 */
package com.obdenix.xxuntong.widget;

import android.view.View;

class PhotoDismissClickListener implements View.OnClickListener {
    final HeadPicPopup popup;

    PhotoDismissClickListener(HeadPicPopup headPicPopup) {
        this.popup = headPicPopup;
    }

    @Override
    public void onClick(View view) {
        this.popup.dismiss();
    }
}
