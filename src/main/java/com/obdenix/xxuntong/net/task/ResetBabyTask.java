package com.obdenix.xxuntong.net.task;

import android.os.Handler;

import com.obdenix.xxuntong.network.SoapClientImpl;

/**
 * Resets the baby with no arguments. Like UnbindDeviceTask, all three negative codes are failures.
 */
public class ResetBabyTask extends UnbindDeviceTask {

    public ResetBabyTask(int what, Handler handler, SoapClientImpl client) {
        super(what, handler, client);
    }

    @Override
    protected String call() throws Exception {
        // Only the web call differs; run and the error handling come from UnbindDeviceTask.
        return client.resetBaby();
    }

}
