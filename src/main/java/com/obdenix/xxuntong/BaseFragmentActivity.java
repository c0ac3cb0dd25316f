package com.obdenix.xxuntong;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.obdenix.xxuntong.data.LocalStore;
import com.obdenix.xxuntong.util.ClientStore;

/**
 * Base of the app's screens: requests go through store, and their replies come back through
 * handler as onRequestSuccess(request code, reply), or onRequestError(request code, error code
 * 1025..1028); the request code is 0 when the task did not name it.
 */
public class BaseFragmentActivity extends FragmentActivity {

    public LocalStore store;

    public ClientStore session;

    ProgressDialog progressDialog;

    /**
     * Requests reply from worker threads; this Handler brings each reply onto the main thread.
     */
    protected Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Every reply, success or error, closes the progress dialog.
            dismissProgress();
            if (msg.what >= 1025 && msg.what <= 1028) {
                // Only an Integer obj names the request. The empty 1025..1027 messages arrive as
                // request code 0, so they cannot be matched to one request.
                onRequestError(msg.obj instanceof Integer ? (Integer) msg.obj : 0, msg.what);
            } else {
                // Any what outside 1025..1028 is a request code with the reply text in obj.
                // Request codes must therefore stay outside that range.
                onRequestSuccess(msg.what, (String) msg.obj);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        store = LocalStore.getInstance(this);
        session = ClientStore.getInstance(this);
    }

    protected void onRequestSuccess(int requestCode, String response) {
    }

    protected void onRequestError(int requestCode, int errorCode) {
    }

    protected void onRequestFailed(String message) {
    }

    /**
     * A new call replaces the dialog shown before.
     */
    public void showProgress(String msg) {
        dismissProgress();
        // Indeterminate and cancelable with Back. Cancelling does not stop the request, and its
        // reply still arrives on handler.
        progressDialog = ProgressDialog.show(this, "提示", msg, true, true);
    }

    public void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Cleared, so a second dismiss, such as the one on each reply, does nothing.
            progressDialog = null;
        }
    }

    public void hideSoftInput(Activity activity) {
        View focus = activity.getCurrentFocus();
        // With no focused view there is no window token to pass, and the keyboard is left as it
        // is.
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
