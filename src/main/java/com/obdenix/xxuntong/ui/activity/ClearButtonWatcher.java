/*
 * Shows or hides a clear control depending on whether an input field has any non-blank text. It is
 * checked after every text change. One constructor is given both views directly. The other keeps
 * an activity and two view ids and resolves the views on the first change.
 */
package com.obdenix.xxuntong.ui.activity;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.obdenix.xxuntong.util.Utils;

class ClearButtonWatcher
  implements TextWatcher
{
  private View clearView;
  private EditText input;
  final BabyInfoView infoView;
  private Activity owner;
  private int inputId;
  private int clearId;

  ClearButtonWatcher(BabyInfoView infoView, EditText input, View clearView)
  {
    this.infoView = infoView;
    this.input = input;
    this.clearView = clearView;
  }

  /**
   * For a watcher made before the screen has its views: they are looked up by id at the first
   * change.
   */
  ClearButtonWatcher(Activity owner, int inputId, int clearId)
  {
    this.infoView = null;
    this.owner = owner;
    this.inputId = inputId;
    this.clearId = clearId;
  }

  public void afterTextChanged(Editable s)
  {
    // The lookup runs only once, because input is non-null afterwards, so the owner's content view
    // must already be set when the first change arrives.
    if (this.input == null)
    {
      this.input = (EditText) this.owner.findViewById(this.inputId);
      this.clearView = this.owner.findViewById(this.clearId);
    }
    // Text is trimmed first, so "   " counts as empty and hides the control. GONE also releases
    // its layout space.
    if (Utils.isEmpty(this.input.getText().toString().trim()))
    {
      this.clearView.setVisibility(View.GONE);
      return;
    }
    this.clearView.setVisibility(View.VISIBLE);
  }

  /**
   * Only the state after a change matters here, so the other two callbacks are left empty.
   */
  public void beforeTextChanged(CharSequence s, int start, int count, int after)
  {
  }

  public void onTextChanged(CharSequence s, int start, int before, int count)
  {
  }
}
