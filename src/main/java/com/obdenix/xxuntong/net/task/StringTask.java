/*
 * Runs one setBabyMobile call with the stored mobile and reports to the handler: the reply under
 * messageWhat, an empty 1025 for "-1", or 1028 with messageWhat in obj if the call throws.
 */
package com.obdenix.xxuntong.net.task;

import android.os.Handler;
import android.os.Message;

import com.obdenix.xxuntong.network.SoapClientImpl;

/**
 * Sets the baby's mobile. mobile is null until setMobile is called.
 */
public class StringTask extends BaseRequest implements Runnable {
    
    String mobile;
    
    public StringTask(int what, Handler handler, SoapClientImpl client) {
        super(what, handler, client);
    }
    
    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
    
    @Override
    public void run() {
        try {
            String result = client.setBabyMobile(mobile);
            // Only "-1" fails; every other reply, "-2", "-3" and null among them, is passed on as
            // the result.
            if (!handleSimpleFailure(result)) {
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
