/*
 * Supplies the grade wheel's rows: the row count and each row's text come from the popup's grades
 * array, shown in the tv_gray view of the gray_items_view layout.
 */
package com.obdenix.xxuntong.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obdenix.xxuntong.R;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

class GradeWheelAdapter extends AbstractWheelTextAdapter {
    final GrayPickerPopup popup;

    protected GradeWheelAdapter(GrayPickerPopup grayPickerPopup, Context context) {
        // The 0 leaves the text view unset here, and setItemTextResource names it right after.
        super(context, R.layout.gray_items_view, 0);
        this.popup = grayPickerPopup;
        setItemTextResource(R.id.tv_gray);
    }

    @Override
    public int getItemsCount() {
        return this.popup.grades.length;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        return super.getItem(index, convertView, parent);
    }

    @Override
    protected CharSequence getItemText(int i) {
        // i runs from 0 to grades.length - 1, as reported by getItemsCount; for example, 2 gives
        // the third label.
        return this.popup.grades[i];
    }
}
