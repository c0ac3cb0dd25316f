/*
 * Shows each BabyInfo's nickname in a recycled list row, keeping a holder in the row's tag.
 */
package com.obdenix.xxuntong.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdenix.xxuntong.R;
import com.obdenix.xxuntong.model.BabyInfo;

public class BabyNameAdapter extends BaseListAdapter {

    public BabyNameAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BabyInfo item = (BabyInfo) getItem(position);
        BabyNameViewHolder holder = null;
        // A new row gets a holder in its tag; a recycled row takes its holder back from the tag.
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.baby_call_name_items_view, null);
            holder = new BabyNameViewHolder();
            convertView.setTag(holder);
        } else {
            holder = (BabyNameViewHolder) convertView.getTag();
        }

        // The text view is looked up again on every bind, so the holder's cached field is not
        // relied on.
        holder.nameView = (TextView) convertView.findViewById(R.id.tv_baby_name);
        holder.nameView.setText(item.nickName);
        return convertView;
    }

}
