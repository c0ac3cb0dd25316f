/*
 * Keeps the popup's scrolling flag in step with the grade wheel, and on each scroll end stores the
 * label at the wheel's final current item as selectedGrade.
 */
package com.obdenix.xxuntong.widget;

import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;

class GradeWheelScrollListener implements OnWheelScrollListener {
    final GrayPickerPopup popup;

    GradeWheelScrollListener(GrayPickerPopup grayPickerPopup) {
        this.popup = grayPickerPopup;
    }

    @Override
    public void onScrollingStarted(WheelView wheelView) {
        // While this is true, the changed listener ignores item changes.
        this.popup.scrolling = true;
    }

    @Override
    public void onScrollingFinished(WheelView wheelView) {
        this.popup.scrolling = false;
        this.popup.selectedGrade = this.popup.grades[wheelView.getCurrentItem()];
    }
}
