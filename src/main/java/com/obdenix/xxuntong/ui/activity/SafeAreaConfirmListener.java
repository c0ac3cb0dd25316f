package com.obdenix.xxuntong.ui.activity;

import android.content.Intent;
import android.view.View;

class SafeAreaConfirmListener implements View.OnClickListener
{
   SafeAreaConfirmListener(SafeAreaWeeksView paramSafeAreaView)
   {
     this.safeAreaView = paramSafeAreaView;
   }
   
   /**
    * The opener must check result code 17 and read the selection as the "safe_area_week" string.
    */
   public void onClick(View paramView)
   {
     String selectedWeeks =  safeAreaView.weekAdapter.getSelectedWeeks();
      Intent localIntent = new Intent(this.safeAreaView, EditSafeAreaView.class);
     localIntent.putExtra("safe_area_week", selectedWeeks);
      this.safeAreaView.setResult(17, localIntent);
      this.safeAreaView.finish();
   }
  final SafeAreaWeeksView safeAreaView;
}
