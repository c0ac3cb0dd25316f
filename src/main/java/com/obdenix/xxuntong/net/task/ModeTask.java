package com.obdenix.xxuntong.net.task;

import android.os.Handler;
import android.os.Message;

import com.obdenix.xxuntong.mode.PowerMode;
import com.obdenix.xxuntong.network.SoapClientImpl;

/**
 * Writes the mode given to setMode.
 */
public class ModeTask extends BaseRequest implements Runnable {

    PowerMode mode = null;

    public ModeTask(int what, Handler handler, SoapClientImpl client) {
        super(what, handler, client);
    }

    public void setMode(PowerMode mode) {
        this.mode = mode;
    }

    @Override
    public void run() {
        try {
            String result = null;
            // The server has no read of the mode: a null mode throws and is posted as 1028.
            result = client.modifyLocationModel(mode);
            // All three codes count as failures and are posted as empty messages.
            if (!handleErrorCodesEmpty(result)) {
                Message msg = new Message();
                msg.obj = result;
                msg.what = messageWhat;
                handler.sendMessage(msg);
            }
        } catch (Exception e) {
            // Errors are reported as 1028 with messageWhat.
            Message msg = new Message();
            msg.obj = messageWhat;
            msg.what = 1028;
            handler.sendMessage(msg);
        }
    }

}
