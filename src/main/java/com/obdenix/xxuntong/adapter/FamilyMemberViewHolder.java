/*
 * Caches the description and mobile text views of one family member row.
 */
package com.obdenix.xxuntong.adapter;

import android.widget.TextView;

class FamilyMemberViewHolder {

    TextView descView;

    TextView mobileView;

}
