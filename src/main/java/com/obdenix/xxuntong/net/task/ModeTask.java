package com.obdenix.xxuntong.net.task;

import android.os.Handler;
import android.os.Message;

import com.obdenix.xxuntong.mode.PowerMode;
import com.obdenix.xxuntong.network.SoapClientImpl;

/**
 * Reads the mode when none is set, and writes it when setMode was given a non-null value.
 */
public class ModeTask extends BaseRequest implements Runnable {

    PowerMode mode = null;

    public ModeTask(int what, Handler handler, SoapClientImpl listener) {
        super(what, handler, listener);
    }

    public void setMode(PowerMode mode) {
        this.mode = mode;
    }

    @Override
    public void run() {
        try {
            String result = null;
            // A null mode, the default, means get rather than set. Passing null to setMode turns
            // the task back into a read.
            if (mode == null) {
                result = listener.getMode();
            } else {
                result = listener.setMode(mode);
            }
            // All three codes count as failures and are posted as empty messages.
            if (!handleErrorCodesEmpty(result)) {
                Message msg = new Message();
                msg.obj = result;
                msg.what = messageWhat;
                handler.sendMessage(msg);
            }
        } catch (Exception e) {
            // Errors from either branch are reported as 1028 with messageWhat.
            Message msg = new Message();
            msg.obj = messageWhat;
            msg.what = 1028;
            handler.sendMessage(msg);
        }
    }

}
