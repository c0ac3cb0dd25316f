/*
 * Handles the three buttons of the nickname dialog shown from BabyInfoView: clear empties the
 * field, confirm saves a non-empty trimmed name before closing, and cancel only closes.
 */
package com.obdenix.xxuntong.ui.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.obdenix.xxuntong.R;
import com.obdenix.xxuntong.util.AppState;
import com.obdenix.xxuntong.util.Utils;

class NickNameDialogListener implements View.OnClickListener
{
   NickNameDialogListener(BabyInfoView babyInfoView, EditText nameEditText, Dialog dialog)
   {
     this.babyInfoView = babyInfoView;
     this.nameEditText = nameEditText;
     this.dialog = dialog;
   }
   
  private final Dialog dialog;
  
  private final EditText nameEditText;
  
   final BabyInfoView babyInfoView;
  
 public void onClick(View view)
   {
     switch (view.getId())
     {
   // Any other id returns here without dismissing the dialog.
   default:
       return;
     case R.id.button_clear:
         this.nameEditText.setText("");
         return;
     case R.id.settings_pop_clear_ok:
         // The trimmed text is written to the view before it is checked, so a rejected empty name
         // still replaces pendingValue there.
         this.babyInfoView.pendingValue = this.nameEditText.getText().toString().trim();
         if (Utils.isEmpty(this.babyInfoView.pendingValue)) {
           this. nameEditText.requestFocus();
           Utils.showToast("姓名不能为空！", this.babyInfoView);
           return;
         }
          // Reached only with a non-empty name, which goes to both the shared baby record and the
          // on-screen label; on the empty path the dialog stays open so the user can type again.
          AppState.currentBaby.nickName = this.babyInfoView.pendingValue;
         this.babyInfoView.nickNameText.setText(this.babyInfoView.pendingValue);
         this.dialog.dismiss();
         return;
     // Cancel has no body of its own and falls out of the switch to the dismiss below.
     case R.id.settings_pop_clear_cancel:
     }
      this.dialog.dismiss();
   }
}
