package com.obdenix.xxuntong.ui.activity;

import android.app.Activity;

import com.obdenix.xxuntong.R;

/**
 * Shows the watch number field's clear button while the field has text.
 */
class BabyMobileWatcher extends ClearButtonWatcher
{
  BabyMobileWatcher(Activity screen)
  {
    super(screen, R.id.edt_mobile, R.id.button_clear);
  }
}
