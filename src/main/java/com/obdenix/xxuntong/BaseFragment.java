/*
 * Gives fragments shared access to the host activity, app singletons, a progress dialog and a
 * barcode scanner. onAttach fills the activity, handler, application, store and session fields, so
 * they are null before the fragment is attached. startCapture launches the scanner with request
 * code 0x15, and onActivityResult passes a non-empty result for that code to onBarcodeScanned.
 * showProgress and dismissProgress share the progressDialog field, so at most one dialog is
 * tracked at a time.
 */
package com.obdenix.xxuntong;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obdenix.barcode.CaptureActivity;
import com.obdenix.xxuntong.data.LocalStore;
import com.obdenix.xxuntong.util.ClientStore;

/**
 * Base for fragments that can start a barcode scan and report server errors; subclasses supply
 * onRequestResult and onBarcodeScanned.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Set in onAttach and used as the context for the scanner intent and the progress dialog.
     */
    public Activity activity = null;

    protected ApplicationEx application;

    public LocalStore store;

    public ClientStore session;

    protected boolean ready = false;

    /**
     * Built only when null, so the first onAttach creates it and later attachments keep the same
     * handler.
     */
    public FragmentHandler handler = null;

    ProgressDialog progressDialog;

    public void startCapture() {
        Intent intent = new Intent(activity, CaptureActivity.class);
        // 0x15 must match the case in onActivityResult, or the scan result is ignored.
        startActivityForResult(intent, 0x15);
    }

    protected abstract void onRequestResult(int msgId, String msg);

    protected abstract void onBarcodeScanned(String barcode);

    protected void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Clearing the field makes a second call a no-op and lets showProgress see that no
            // dialog is open.
            progressDialog = null;
        }
    }

    /**
     * The dialog is cancelable, and a new call dismisses an earlier dialog before it replaces the
     * field.
     */
    public void showProgress(String msg) {
        dismissProgress();
        progressDialog = ProgressDialog.show(activity, "提示", msg, true, true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
        case 0x15:
            if (intent != null) {
                Bundle extras = intent.getExtras();
                String barcode = extras.getString("barcode");
                // Only an empty string is skipped here; any other result goes on to
                // onBarcodeScanned.
                if (!"".equals(barcode)) {
                    onBarcodeScanned(barcode);
                }
            }
            break;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        // The handler holds a reference to this fragment, so reusing it keeps its messages bound
        // to the same fragment.
        if (handler == null)
            handler = new FragmentHandler(this);
        application = ApplicationEx.getInstance();
        store = LocalStore.getInstance(activity);
        session = ClientStore.getInstance(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Returns no view; subclasses that show a layout override this method.
        return null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
