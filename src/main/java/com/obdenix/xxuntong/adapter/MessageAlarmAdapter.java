/*
 * Binds AlarmMessage items to rows with a title, a message and a delete button, which shows on
 * every row only while delete mode is on. Each delete button gets a DeleteClickListener that
 * removes that message and reloads the list.
 */
package com.obdenix.xxuntong.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdenix.xxuntong.R;
import com.obdenix.xxuntong.model.AlarmMessage;

public class MessageAlarmAdapter extends BaseListAdapter {

    /**
     * Applies to all rows at once; setShowDelete redraws the list so every visible row picks up
     * the change.
     */
    boolean showDelete = false;

    public MessageAlarmAdapter(Activity activity) {
        super(activity);
    }

    public void setShowDelete(boolean showDelete) {
        this.showDelete = showDelete;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AlarmMessage item = (AlarmMessage) getItem(position);
        MessageAlarmViewHolder holder = null;
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.message_alarm_item_view, null);
            holder = new MessageAlarmViewHolder();
            convertView.setTag(holder);
        } else {
            holder = (MessageAlarmViewHolder) convertView.getTag();
        }
        holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
        holder.messageView = (TextView) convertView.findViewById(R.id.tv_message);
        holder.deleteView = (TextView) convertView.findViewById(R.id.tv_del);
        // Hidden by default and shown only in delete mode, so a recycled row always matches the
        // current flag.
        holder.deleteView.setVisibility(View.GONE);
        if (showDelete)
            holder.deleteView.setVisibility(View.VISIBLE);
        holder.titleView.setText(item.title);
        holder.messageView.setText(item.message);
        // A new listener is set on each bind, so a recycled row deletes the item it now shows and
        // not the one it showed before.
        holder.deleteView.setOnClickListener(new DeleteClickListener(this, item));
        return convertView;
    }

}
