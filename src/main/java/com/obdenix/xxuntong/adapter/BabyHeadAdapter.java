/*
 * Binds BabyInfo items to head-image cells, drawing a placeholder, the remote head image or an add
 * button, and enlarges the selected cell.
 */
package com.obdenix.xxuntong.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout.LayoutParams;

import com.obdenix.xxuntong.R;
import com.obdenix.xxuntong.model.BabyInfo;
import com.obdenix.xxuntong.util.ApiConfig;
import com.obdenix.xxuntong.util.Utils;
import com.obdenix.xxuntong.widget.AsyncImageView;

public class BabyHeadAdapter extends BaseListAdapter {

    /**
     * -1 means no cell is enlarged; setSelectedPosition redraws the list so the new choice shows.
     */
    int selectedPosition = -1;

    public BabyHeadAdapter(Activity activity) {
        super(activity);
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BabyInfo item = (BabyInfo) getItem(position);
        // A fresh view is inflated on every call and convertView is not reused, so size and image
        // from an earlier position never carry over.
        convertView = activity.getLayoutInflater().inflate(R.layout.scroll_baby_head_item, null);
        AsyncImageView img_baby_head = (AsyncImageView) convertView.findViewById(R.id.img_baby_head);
        // The placeholder is set first so an item with no header URL still shows an image.
        img_baby_head.setImageResource(R.drawable.baby_head_btn);
        if (Utils.isNotEmpty(item.headerUrl)) {
            img_baby_head.setImageUrl(ApiConfig.photosUrl + item.headerUrl);
        }
        // An item without barcode is the add entry and always shows the add button, even if a head
        // image was set.
        if (Utils.isEmpty(item.barcode)) {
            img_baby_head.setImageResource(R.drawable.add_btn);
        }
        if (selectedPosition == position) {
            // Only the selected cell gets a fixed 96dp square; the other cells keep the layout's
            // own size.
            LayoutParams params = new LayoutParams(Utils.dipToPx(activity, 96.0F), Utils.dipToPx(activity, 96.0F));
            img_baby_head.setLayoutParams(params);
        }
        return convertView;
    }

}
