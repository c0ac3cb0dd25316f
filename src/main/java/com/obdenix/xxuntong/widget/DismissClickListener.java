/*
 * Click handler for the grade picker's cancel button; it dismisses the popup it was built with and
 * does nothing else.
 */
package com.obdenix.xxuntong.widget;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final GrayPickerPopup popup;

    DismissClickListener(GrayPickerPopup grayPickerPopup) {
        this.popup = grayPickerPopup;
    }

    @Override
    public void onClick(View view) {
        this.popup.dismiss();
    }
}
