package com.obdenix.xxuntong.net.task;

import android.os.Handler;
import android.os.Message;

import com.obdenix.xxuntong.network.SoapClientImpl;

/**
 * Loads the step records with no arguments. Unlike the other no-argument tasks, only "-1" counts
 * as a failure.
 */
public class StepRecordsTask extends BaseRequest implements Runnable {

    public StepRecordsTask(int what, Handler handler, SoapClientImpl client) {
        super(what, handler, client);
    }

    @Override
    public void run() {
        try {
            // Takes no arguments; the call itself decides whose records are loaded.
            String result = client.getStepRecords();
            // A "-2" or "-3" from getStepRecords is posted as a normal result under messageWhat.
            if (!handleSimpleFailure(result)) {
                Message msg = new Message();
                msg.obj = result;
                msg.what = messageWhat;
                // Callers' onRequestSuccess must check for "-2" and "-3" themselves.
                handler.sendMessage(msg);
            }
        } catch (Exception e) {
            // Exceptions are reported as 1028 with messageWhat in obj.
            Message msg = new Message();
            msg.obj = messageWhat;
            msg.what = 1028;
            handler.sendMessage(msg);
        }
    }

}
