/*
 * Binds RequestParams feedback items to chat-style rows, showing each message in either the right
 * or the left text view by its direction.
 */
package com.obdenix.xxuntong.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdenix.xxuntong.R;
import com.obdenix.xxuntong.model.RequestParams;

public class FeedbackAdapter extends BaseListAdapter {

    public FeedbackAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RequestParams item = (RequestParams) getItem(position);
        FeedbackViewHolder holder = null;
        // Rows are inflated once and tagged with a holder; recycled rows take the holder from the
        // tag, and the views are looked up again below.
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.feedback_item_view, null);
            holder = new FeedbackViewHolder();
            convertView.setTag(holder);
        } else {
            holder = (FeedbackViewHolder) convertView.getTag();
        }
        holder.rightView = (TextView) convertView.findViewById(R.id.tv_right);
        holder.leftView = (TextView) convertView.findViewById(R.id.tv_left);
        // Both sides are hidden first, so a recycled row that showed the other side does not keep
        // it visible.
        holder.rightView.setVisibility(View.GONE);
        holder.leftView.setVisibility(View.GONE);
        // The user's own items (direction "O") go on the right; every other value, null
        // included, goes on the left.
        if ("O".equals(item.direction)) {
            holder.rightView.setVisibility(View.VISIBLE);
            holder.rightView.setText(item.message);
        } else {
            holder.leftView.setVisibility(View.VISIBLE);
            holder.leftView.setText(item.message);
        }
        return convertView;
    }

}
