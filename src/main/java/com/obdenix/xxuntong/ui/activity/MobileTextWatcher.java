package com.obdenix.xxuntong.ui.activity;

import android.app.Activity;

import com.obdenix.xxuntong.R;

/**
 * Shows the mobile field's clear button while the field has text.
 */
class MobileTextWatcher extends ClearButtonWatcher
{
  MobileTextWatcher(Activity screen)
  {
    // The screen's layout must contain both edt_mobile and button_clear.
    super(screen, R.id.edt_mobile, R.id.button_clear);
  }
}
