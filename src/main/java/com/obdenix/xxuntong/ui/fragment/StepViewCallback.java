/*
 * Menu callback that the realtime trace fragment sets on the main view. A tap on the user head
 * opens the step screen, and the other-function button does nothing.
 */
package com.obdenix.xxuntong.ui.fragment;

import com.obdenix.xxuntong.ui.activity.ActionCallback;

class StepViewCallback implements ActionCallback {
    StepViewCallback(RealtimeTraceFragment fragment) {
        this.realtimeFragment = fragment;
    }

    @Override
    public void onOtherFunctionClick() {
    }

    @Override
    public void onUserHeadClick() {
        this.realtimeFragment.openStepView();
    }

    final RealtimeTraceFragment realtimeFragment;
}
