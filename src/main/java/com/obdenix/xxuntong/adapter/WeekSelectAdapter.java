/*
 * Shows week strings with a check mark on those in selectedWeeks, which row clicks toggle through
 * WeekClickListener, and joins the selection into one comma-separated string.
 */
package com.obdenix.xxuntong.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdenix.xxuntong.R;
import com.obdenix.xxuntong.util.Utils;

import java.util.ArrayList;

public class WeekSelectAdapter extends BaseListAdapter {

    /**
     * Kept in click order, so getSelectedWeeks returns weeks in the order they were picked, not in
     * list order.
     */
    ArrayList selectedWeeks = new ArrayList();

    public WeekSelectAdapter(Activity activity) {
        super(activity);
    }

    public String getSelectedWeeks() {
        StringBuilder ids = new StringBuilder();
        for (String id : (ArrayList<String>) selectedWeeks) {
            ids.append(id).append(",");
        }
        // With nothing selected the builder is empty and the trim below would fail, so an empty
        // string is returned instead.
        if (Utils.isEmpty(ids.toString()))
            return "";
        // Drops the trailing comma: selecting "1" then "3" builds "1,3," and returns "1,3".
        return ids.toString().substring(0, ids.toString().length() - 1);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String item = (String) getItem(position);
        // Each call inflates a new row and sets a fresh listener, so convertView is not reused.
        convertView = activity.getLayoutInflater().inflate(R.layout.safe_area_weeks_items_view, null);
        TextView tvWeek = (TextView) convertView.findViewById(R.id.tv_week);
        tvWeek.setText(item);
        ImageView imgSelect = (ImageView) convertView.findViewById(R.id.img_select);
        imgSelect.setVisibility(View.GONE);
        if (selectedWeeks.contains(item)) {
            imgSelect.setVisibility(View.VISIBLE);
        }
        convertView.setOnClickListener(new WeekClickListener(this, item));
        return convertView;
    }

}
