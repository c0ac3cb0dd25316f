package com.obdenix.xxuntong.ui.activity;

import com.obdenix.xxuntong.R;

/**
 * Shows the relation field's clear button while the field has text.
 */
class RelationTextWatcher extends ClearButtonWatcher
{
  RelationTextWatcher(BindDeviceView screen)
  {
    // On the bind screen the clear button is button_clear.
    super(screen, R.id.edt_baby_rl, R.id.button_clear);
  }

  RelationTextWatcher(SetRlView screen)
  {
    // On the relation screen the clear button is button_baby_clear.
    super(screen, R.id.edt_baby_rl, R.id.button_baby_clear);
  }
}
