/*
 * Timer task that, on each tick, asks the realtime trace fragment's store for the current baby's
 * trace records since lastTraceDT; code 277 makes the reply extend the track.
 */
package com.obdenix.xxuntong.ui.fragment;

import com.obdenix.xxuntong.util.AppState;

import java.util.TimerTask;

public final class LocationPollTask extends TimerTask {
    public LocationPollTask(RealtimeTraceFragment fragment) {
        this.realtimeFragment = fragment;
    }

    @Override
    public void run() {
        this.realtimeFragment.store.requestTrace(277, this.realtimeFragment.handler, AppState.currentBaby.barcode, this.realtimeFragment.lastTraceDT);
    }

    final RealtimeTraceFragment realtimeFragment;
}
