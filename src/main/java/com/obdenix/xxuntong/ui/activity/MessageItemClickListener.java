/*
 * Opens the detail screen for a tapped message: the AlarmMessage at the clicked position in the
 * message center's adapter is passed under "m_detail", and the message center stays open beneath
 * it.
 */
package com.obdenix.xxuntong.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.obdenix.xxuntong.model.AlarmMessage;

class MessageItemClickListener implements AdapterView.OnItemClickListener
{
   MessageItemClickListener(MessageCenterActivity messageCenter)
   {
     this.messageCenter = messageCenter;
   }
   
   public void onItemClick(AdapterView parent, View view, int position, long id)
   {
	Intent intent=new Intent(messageCenter,MessageDetailView.class);
	AlarmMessage alarm = (AlarmMessage)messageCenter.adapter.getItems().get(position);
	intent.putExtra("m_detail",alarm);
      messageCenter.startActivity(intent);
   }
   final MessageCenterActivity messageCenter;
}
