/*
 * Deletes one alarm message from the app database when clicked and reloads the adapter with the
 * current baby's remaining messages.
 */
package com.obdenix.xxuntong.adapter;

import android.view.View;
import android.view.View.OnClickListener;

import com.obdenix.xxuntong.ApplicationEx;
import com.obdenix.xxuntong.model.AlarmMessage;
import com.obdenix.xxuntong.util.AppState;

import java.util.ArrayList;

class DeleteClickListener implements OnClickListener {
    final MessageAlarmAdapter adapter;
    private final AlarmMessage message;

    DeleteClickListener(MessageAlarmAdapter adapter, AlarmMessage message) {
        this.adapter = adapter;
        this.message = message;
    }

    @Override
    public void onClick(View v) {
        ApplicationEx.getInstance().getDatabase().deleteMessage(message.baid);
        // Requeries instead of removing the item from the list in memory, so the shown list
        // matches the database; this needs AppState.currentBaby to be set.
        ArrayList items = ApplicationEx.getInstance().getDatabase().queryMessages(AppState.currentBaby.barcode);
        adapter.setItems(items);
    }
}
