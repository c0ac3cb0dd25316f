/*
 * Copies the label at the wheel's new current item into the popup's selectedGrade whenever the
 * item changes outside a scroll.
 */
package com.obdenix.xxuntong.widget;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

class GradeWheelChangedListener implements OnWheelChangedListener {
    final GrayPickerPopup popup;

    GradeWheelChangedListener(GrayPickerPopup grayPickerPopup) {
        this.popup = grayPickerPopup;
    }

    @Override
    public void onChanged(WheelView wheelView, int oldValue, int newValue) {
        // While scrolling, intermediate items are skipped, and the scroll listener records the
        // final one when scrolling ends.
        if (!this.popup.scrolling) {
            this.popup.selectedGrade = this.popup.grades[newValue];
        }
    }
}
