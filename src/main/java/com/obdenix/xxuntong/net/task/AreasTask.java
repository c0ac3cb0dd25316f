/*
 * Fetches the safe areas in one getAreas call and posts the reply string under messageWhat, unless
 * the reply is one of the three negative codes or the call throws.
 */
package com.obdenix.xxuntong.net.task;

import android.os.Handler;
import android.os.Message;

import com.obdenix.xxuntong.network.SoapClientImpl;

/**
 * Loads the safe areas with no arguments. "-1", "-2" and "-3" are all failures.
 */
public class AreasTask extends BaseRequest implements Runnable {

    public AreasTask(int what, Handler handler, SoapClientImpl client) {
        super(what, handler, client);
    }

    @Override
    public void run() {
        try {
            String result = client.getAreas();
            // The failure messages sent here are empty, so they carry no what, and the handler
            // cannot tell this task's 1025 from another task's.
            if (!handleErrorCodesEmpty(result)) {
                Message msg = new Message();
                msg.obj = result;
                msg.what = messageWhat;
                handler.sendMessage(msg);
            }
        } catch (Exception e) {
            Message msg = new Message();
            msg.obj = messageWhat;
            msg.what = 1028;
            handler.sendMessage(msg);
        }
    }

}
