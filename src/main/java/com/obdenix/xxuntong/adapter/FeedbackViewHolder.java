/*
 * Caches the left and right message text views of one feedback row.
 */
package com.obdenix.xxuntong.adapter;

import android.widget.TextView;

class FeedbackViewHolder {

    TextView leftView;

    TextView rightView;

}
