/*
 * Handles the two buttons of the device reset dialog built by BabyInfoFragment. Cancel just
 * dismisses the dialog. Confirm shows a progress message, asks the fragment's store to reset the
 * device, and then dismisses the dialog.
 */
package com.obdenix.xxuntong.ui.fragment;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;

import com.obdenix.xxuntong.R;

class ResetDialogClickListener implements OnClickListener {
    private final Dialog dialog;

    ResetDialogClickListener(BabyInfoFragment fragment, Dialog dialog) {
        this.babyInfoFragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.settings_pop_clear_cancel:
                this.dialog.dismiss();
                return;
            case R.id.settings_pop_clear_ok:
                this.babyInfoFragment.showProgress("提交中...");
                // 269 routes the reply back to BabyInfoFragment.onRequestResult.
                this.babyInfoFragment.store.resetDevice(269, this.babyInfoFragment.handler);
                // The dialog closes right after the request is sent; the fragment later shows the
                // result as a toast.
                this.dialog.dismiss();
                return;
            default:
                return;
        }
    }

    final BabyInfoFragment babyInfoFragment;
}
