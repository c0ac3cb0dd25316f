/*
 * Binds FamilyMember items to rows that show each member's description and mobile number,
 * recycling rows through a holder kept in the view tag.
 */
package com.obdenix.xxuntong.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdenix.xxuntong.R;
import com.obdenix.xxuntong.model.FamilyMember;

public class FamilyMemberAdapter extends BaseListAdapter {

    public FamilyMemberAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FamilyMember item = (FamilyMember) getItem(position);
        FamilyMemberViewHolder holder = null;
        // First-time rows are inflated and tagged with a new holder; recycled rows reuse the
        // tagged holder.
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.family_member_items_view, null);
            holder = new FamilyMemberViewHolder();
            convertView.setTag(holder);
        } else {
            holder = (FamilyMemberViewHolder) convertView.getTag();
        }
        // Both text views are looked up on every bind before their text is set, so a reused row
        // shows the current item's values.
        holder.descView = (TextView) convertView.findViewById(R.id.tv_desc);
        holder.mobileView = (TextView) convertView.findViewById(R.id.tv_mobile);
        holder.descView.setText(item.memberDesc);
        holder.mobileView.setText(item.memberMobile);
        return convertView;
    }

}
