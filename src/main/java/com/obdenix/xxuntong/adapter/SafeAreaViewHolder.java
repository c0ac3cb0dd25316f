/*
 * Caches the four text views of one safe area row.
 */
package com.obdenix.xxuntong.adapter;

import android.widget.TextView;

class SafeAreaViewHolder {

    TextView nameView;

    TextView distanceView;

    TextView addressView;

    TextView extraAddressView;
}
