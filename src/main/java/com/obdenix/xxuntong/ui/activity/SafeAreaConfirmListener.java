/*
 * Confirms the week selection for a safe area: the adapter's selected-weeks string goes back to
 * the caller under "safe_area_week" with result code 17, then the screen finishes.
 */
package com.obdenix.xxuntong.ui.activity;

import android.content.Intent;
import android.view.View;

class SafeAreaConfirmListener implements View.OnClickListener
{
   SafeAreaConfirmListener(SafeAreaWeeksView safeAreaView)
   {
     this.safeAreaView = safeAreaView;
   }
   
   public void onClick(View view)
   {
     String selectedWeeks =  safeAreaView.weekAdapter.getSelectedWeeks();
      Intent intent = new Intent(this.safeAreaView, EditSafeAreaView.class);
     intent.putExtra("safe_area_week", selectedWeeks);
      this.safeAreaView.setResult(17, intent);
      this.safeAreaView.finish();
   }
  final SafeAreaWeeksView safeAreaView;
}
