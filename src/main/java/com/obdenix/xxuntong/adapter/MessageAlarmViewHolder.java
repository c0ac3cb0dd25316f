/*
 * Caches the title, message and delete views of one alarm row.
 */
package com.obdenix.xxuntong.adapter;

import android.widget.TextView;

class MessageAlarmViewHolder {

    TextView titleView;

    TextView messageView;

    TextView deleteView;

}
