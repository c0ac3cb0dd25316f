/*
 * Opens the message detail screen for a tapped message-center row, passing the adapter's item at
 * that position as the "m_detail" extra.
 */
package com.obdenix.xxuntong.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.obdenix.xxuntong.model.AlarmMessage;
import com.obdenix.xxuntong.ui.activity.MessageDetailView;

class MessageItemClickListener implements AdapterView.OnItemClickListener {
    MessageItemClickListener(MessageCenterFragment fragment) {
        this.messageFragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        Intent intent = new Intent(this.messageFragment.activity, MessageDetailView.class);
        // The cast requires the adapter's items to be AlarmMessage instances, and the position
        // must match the adapter's current list.
        intent.putExtra("m_detail", (AlarmMessage) this.messageFragment.messageAdapter.getItems().get(position));
        this.messageFragment.startActivity(intent);
    }

    final MessageCenterFragment messageFragment;
}
