/*
 * Full-width popup offering take-photo, pick-photo and cancel buttons. Both photo buttons share
 * the caller's click listener, which can tell them apart by the clicked view. Cancel, and a
 * release above the pop_layout panel, dismiss the popup through two small listener classes.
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

/**
 * 头像选择弹出层
 */
public class HeadPicPopup extends PopupWindow {
    /**
     * Package-visible so the outside-touch listener can find the panel inside it.
     */
    View contentView;
    private Button takePhotoButton, pickPhotoButton, cancelButton;

    public HeadPicPopup(Activity context,
                        View.OnClickListener onClickListener) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated with a null parent; the layout takes its size from the setWidth and setHeight
        // calls below.
        contentView = inflater.inflate(R.layout.pop_photo_dialog_view, null);

        takePhotoButton = (Button) contentView.findViewById(R.id.btn_take_photo);
        pickPhotoButton = (Button) contentView.findViewById(R.id.btn_pick_photo);
        cancelButton = (Button) contentView.findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(new PhotoDismissClickListener(this));
        // Neither photo button dismisses the popup here; that is left to the caller's listener.
        pickPhotoButton.setOnClickListener(onClickListener);
        takePhotoButton.setOnClickListener(onClickListener);

        this.setContentView(contentView);
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.iPopuAnimStyle);
        // Transparent, so only the inflated layout is visible around the buttons.
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        contentView.setOnTouchListener(new PhotoOutsideTouchListener(this));

    }
}
