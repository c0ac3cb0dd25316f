/*
 * Full-width popup holding a wheel of six grade labels with confirm and cancel buttons. The popup
 * object is the shared state: its grades array feeds the adapter, the changed and scroll listeners
 * write selectedGrade, and the scrolling flag tells the changed listener whether a scroll is
 * running. The caller's click listener runs on confirm and can read the choice through
 * getSelectedGrade. Cancel, and a release above the pop_layout panel, both dismiss the popup.
 */
package com.obdenix.xxuntong.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.obdenix.xxuntong.R;

import kankan.wheel.widget.WheelView;

/**
 * 年级选择弹出层
 */
public class GrayPickerPopup extends PopupWindow {
    private Button confirmButton, cancelButton;
    /**
     * Set true at scroll start and false at scroll end by the scroll listener; read by the changed
     * listener.
     */
    boolean scrolling = false;
    /**
     * Starts as the grade the wheel opens on, and follows the wheel when it reports a change or a
     * scroll ends.
     */
    String selectedGrade = "";
    /**
     * Read by the outside-touch listener to find the pop_layout panel.
     */
    View contentView;
    private WheelView wheel;
    /**
     * Index i on the wheel is grades[i], and the array length sets both the item count and the
     * number of visible rows.
     */
    String[] grades = {"一年级", "二年级", "三年级", "四年级", "五年级", "六年级"};


    public GrayPickerPopup(Activity context, View.OnClickListener onClickListener) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated with a null parent, so the root's layout attributes do not apply until
        // setContentView and the size calls below.
        contentView = inflater.inflate(R.layout.pop_gray_dialog_view, null);

        confirmButton = (Button) contentView.findViewById(R.id.ok);
        wheel = (WheelView) contentView.findViewById(R.id.wv_gray);

        cancelButton = (Button) contentView.findViewById(R.id.cancel);
        cancelButton.setOnClickListener(new DismissClickListener(this));
        // Confirm is handled only by the caller's listener, so closing the popup on confirm is
        // left to that listener.
        confirmButton.setOnClickListener(onClickListener);
        // Shows all six labels at once, so no row is scrolled out of view.
        wheel.setVisibleItems(grades.length);
        wheel.setViewAdapter(new GradeWheelAdapter(this, context));
        // Listeners are added after this, so the first value comes straight from the wheel's
        // current item.
        selectedGrade = grades[wheel.getCurrentItem()];
        wheel.addChangingListener(new GradeWheelChangedListener(this));
        wheel.addScrollingListener(new GradeWheelScrollListener(this));
        this.setContentView(contentView);
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        // Focusable lets the popup receive key events, such as back, while it is shown.
        this.setFocusable(true);
        this.setAnimationStyle(R.style.iPopuAnimStyle);
        // Transparent background; on older platform versions a popup with no background ignores
        // outside touches and the back key.
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Touches anywhere on the content view go to this listener.
        contentView.setOnTouchListener(new GradeOutsideTouchListener(this));


    }

    /**
     * Returns the last label a listener stored, or the initial one if the wheel never moved.
     */
    public String getSelectedGrade() {
        return selectedGrade;
    }
}
