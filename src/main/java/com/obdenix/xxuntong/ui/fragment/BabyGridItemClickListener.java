/*
 * Handles taps on the baby grid of the realtime trace screen. The tapped position indexes
 * AppState.babyList. A baby with a mobile number is phoned through the fragment's activity, and
 * one without goes to checkBabyMobile instead.
 */
package com.obdenix.xxuntong.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.obdenix.xxuntong.util.AppState;
import com.obdenix.xxuntong.util.Utils;
import com.obdenix.xxuntong.model.BabyInfo;

class BabyGridItemClickListener implements AdapterView.OnItemClickListener{
    BabyGridItemClickListener(RealtimeTraceFragment fragment){
        this.realtimeFragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        BabyInfo baby = AppState.babyList.get(position);
        if (Utils.isEmpty(baby.mobileNum)) {
            this.realtimeFragment.checkBabyMobile(baby);
            return;
        }
        Utils.callPhone(this.realtimeFragment.activity, baby.mobileNum);
    }

    final RealtimeTraceFragment realtimeFragment;
}
