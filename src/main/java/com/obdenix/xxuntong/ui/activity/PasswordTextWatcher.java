package com.obdenix.xxuntong.ui.activity;

import com.obdenix.xxuntong.R;

/**
 * Shows the password field's clear button while the field has text.
 */
class PasswordTextWatcher extends ClearButtonWatcher
{
  PasswordTextWatcher(LoginView screen)
  {
    // On the login screen the clear button is button_pwd_clear.
    super(screen, R.id.edt_pwd, R.id.button_pwd_clear);
  }

  PasswordTextWatcher(RegStepTowView screen)
  {
    // On the registration screen the same field uses button_clear.
    super(screen, R.id.edt_pwd, R.id.button_clear);
  }
}
