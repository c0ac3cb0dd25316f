package com.obdenix.xxuntong.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.io.Serializable;

class FMemberItemClickListener implements AdapterView.OnItemClickListener
{
   FMemberItemClickListener(SelectFMemberActivity paramSelectFMemberActivity)
   {
     this.memberActivity = paramSelectFMemberActivity;
   }
   
   /**
    * The row position indexes members directly.
    */
   public void onItemClick(AdapterView paramAdapterView, View paramView, int position, long paramLong)
   {
     Intent localIntent = new Intent(memberActivity, SetDialView.class);
      // The cast selects the Serializable overload; the opener reads "update_fmember" after
      // checking result code 16.
      localIntent.putExtra("update_fmember", (Serializable) memberActivity.members.get(position));
      memberActivity.setResult(16, localIntent);
      memberActivity.finish();
   }

  final SelectFMemberActivity memberActivity;
}
