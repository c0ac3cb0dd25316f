/*
 * Binds SafeArea items to rows that show the area's name, distance, address and related info,
 * recycling rows through a holder kept in the view tag.
 */
package com.obdenix.xxuntong.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdenix.xxuntong.R;
import com.obdenix.xxuntong.model.SafeArea;

public class SafeAreaAdapter extends BaseListAdapter {

    public SafeAreaAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SafeArea item = (SafeArea) getItem(position);
        SafeAreaViewHolder holder = null;
        // A new row is inflated and tagged with a holder; a recycled row reuses its tagged holder.
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.safe_area_item_view, null);
            holder = new SafeAreaViewHolder();
            convertView.setTag(holder);
        } else {
            holder = (SafeAreaViewHolder) convertView.getTag();
        }
        // The four text views are found again on every bind and then filled from the item, so no
        // value from an earlier item stays in a reused row.
        holder.nameView = (TextView) convertView.findViewById(R.id.tv_area_name);
        holder.distanceView = (TextView) convertView.findViewById(R.id.tv_area_distance);
        holder.addressView = (TextView) convertView.findViewById(R.id.tv_address);
        holder.extraAddressView = (TextView) convertView.findViewById(R.id.tv_rl_add);
        holder.nameView.setText(item.name);
        holder.distanceView.setText(item.distance);
        holder.addressView.setText(item.address);
        holder.extraAddressView.setText(item.relativeInfo);
        return convertView;
    }

}
