/*
 * Returns the tapped family member to the calling screen: the member at the clicked position goes
 * into the result intent under "update_fmember" with result code 16, and the picker closes.
 */
package com.obdenix.xxuntong.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.io.Serializable;

class FMemberItemClickListener implements AdapterView.OnItemClickListener
{
   FMemberItemClickListener(SelectFMemberActivity memberActivity)
   {
     this.memberActivity = memberActivity;
   }
   
   public void onItemClick(AdapterView parent, View view, int position, long id)
   {
     Intent intent = new Intent(memberActivity, SetDialView.class);
      intent.putExtra("update_fmember", (Serializable) memberActivity.members.get(position));
      memberActivity.setResult(16, intent);
      memberActivity.finish();
   }

  final SelectFMemberActivity memberActivity;
}
