package com.obdenix.xxuntong.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.obdenix.xxuntong.model.AlarmMessage;

class MessageItemClickListener implements AdapterView.OnItemClickListener
{
   MessageItemClickListener(MessageCenterActivity paramMessageCenterActivity)
   {
     this.messageCenter = paramMessageCenterActivity;
   }
   
   /**
    * The row position indexes the adapter's list directly.
    */
   public void onItemClick(AdapterView paramAdapterView, View paramView, int position, long paramLong)
   {
	Intent intent=new Intent(messageCenter,MessageDetailView.class);
	AlarmMessage alarm = (AlarmMessage)messageCenter.adapter.getItems().get(position);
	// The whole AlarmMessage travels as the "m_detail" extra, so it must be Serializable or
	// Parcelable.
	intent.putExtra("m_detail",alarm);
      messageCenter.startActivity(intent);
   }
   final MessageCenterActivity messageCenter;
}
