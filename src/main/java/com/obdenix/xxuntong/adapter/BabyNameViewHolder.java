/*
 * Caches the name text view of one baby name row, stored in the row's tag.
 */
package com.obdenix.xxuntong.adapter;

import android.widget.TextView;

class BabyNameViewHolder {
    TextView nameView;
}
