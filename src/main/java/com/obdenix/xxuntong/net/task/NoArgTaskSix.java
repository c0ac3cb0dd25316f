package com.obdenix.xxuntong.net.task;

import android.os.Handler;

import com.obdenix.xxuntong.network.SoapClientImpl;

/**
 * Resets the baby with no arguments. Like NoArgTaskFour, all three negative codes are failures.
 */
public class NoArgTaskSix extends NoArgTaskFour {

    public NoArgTaskSix(int what, Handler handler, SoapClientImpl listener) {
        super(what, handler, listener);
    }

    @Override
    protected String call() throws Exception {
        return listener.resetBaby();
    }

}
