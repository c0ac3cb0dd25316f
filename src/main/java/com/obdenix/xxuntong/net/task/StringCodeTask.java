/*
 * Runs one checkUser call with the mobile from setMobile and posts the reply string under
 * messageWhat; a throw becomes 1028 with messageWhat in obj.
 */
package com.obdenix.xxuntong.net.task;

import android.os.Handler;
import android.os.Message;

import com.obdenix.xxuntong.network.SoapClientImpl;

/**
 * Checks the mobile given to setMobile. Only "-1" is a failure, and that message carries this
 * task's what.
 */
public class StringCodeTask extends BaseRequest implements Runnable {
    
    /**
     * Null until setMobile is called; run sends whatever value is stored at that moment.
     */
    String mobile;
    
    public StringCodeTask(int what, Handler handler, SoapClientImpl client) {
        super(what, handler, client);
    }
    
    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
    
    @Override
    public void run() {
        try {
            String result = client.checkUser(mobile);
            // A "-2" or "-3" reply is treated as a normal result here.
            if (!handleFailureMessage(result)) {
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
