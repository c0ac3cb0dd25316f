package com.obdenix.xxuntong.net.task;

import android.os.Handler;
import android.os.Message;

import com.obdenix.xxuntong.network.SoapClientImpl;

/**
 * Loads the baby's latest location with no arguments. "-1", "-2" and "-3" are all failures.
 */
public class LocationTask extends BaseRequest implements Runnable {

    public LocationTask(int what, Handler handler, SoapClientImpl client) {
        super(what, handler, client);
    }

    @Override
    public void run() {
        try {
            // Takes no barcode; the call itself decides which baby is located.
            String result = client.getLocation();
            // The code messages are empty; only the 1028 path identifies this task through obj.
            if (!handleErrorCodesEmpty(result)) {
                Message msg = new Message();
                msg.obj = result;
                // Only a result that is not one of the three codes is posted under messageWhat.
                msg.what = messageWhat;
                handler.sendMessage(msg);
            }
        } catch (Exception e) {
            // Any exception from getLocation is reported as 1028 with this task's what.
            Message msg = new Message();
            msg.obj = messageWhat;
            msg.what = 1028;
            handler.sendMessage(msg);
        }
    }

}
