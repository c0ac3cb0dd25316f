/*
 * Touch handler on the photo popup's content view: a release above the top of the pop_layout panel
 * dismisses the popup, and every touch is consumed.
 */
package com.obdenix.xxuntong.widget;

import android.view.MotionEvent;
import android.view.View;

import com.obdenix.xxuntong.R;

class PhotoOutsideTouchListener implements View.OnTouchListener {
    final HeadPicPopup popup;

    PhotoOutsideTouchListener(HeadPicPopup headPicPopup) {
        this.popup = headPicPopup;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Example: with the panel top at 250, a release at y 80 dismisses, while a press at 80 or
        // a release at 260 does not.
        int panelTop = this.popup.contentView.findViewById(R.id.pop_layout).getTop();
        int y = (int) event.getY();
        // The popup closes on release.
        if (event.getAction() == MotionEvent.ACTION_UP && y < panelTop) {
            this.popup.dismiss();
        }
        return true;
    }
}
