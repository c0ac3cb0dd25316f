/*
 * Holds an untyped item list behind a BaseAdapter, where a null list reads as empty; subclasses
 * supply only getView.
 */
package com.obdenix.xxuntong.adapter;

import android.app.Activity;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public abstract class BaseListAdapter extends BaseAdapter {

    protected Activity activity;

    /**
     * Null until setItems runs; until then getCount reports 0 and getItem returns null.
     */
    protected ArrayList items = null;

    public BaseListAdapter(Activity activity) {
        this.activity = activity;
    }

    public ArrayList getItems() {
        return items;
    }

    @SuppressWarnings("unchecked")
    public void setItems(ArrayList items) {
        // The list is kept by reference, not copied, and getItems returns that same list.
        this.items = items;
        notifyDataSetChanged();
    }

    public void setItemsFromArray(Object[] array) {
        // For example, an array of three objects becomes a three-element list in the same order.
        ArrayList temp = new ArrayList(array.length);
        for (Object item : array)
            temp.add(item);
        setItems(temp);
    }

    public int getCount() {
        return items == null ? 0 : items.size();
    }

    public Object getItem(int position) {
        return items == null ? null : items.get(position);
    }

    public long getItemId(int position) {
        // The id is just the position, so ids change when items are added or removed.
        return position;
    }
}
