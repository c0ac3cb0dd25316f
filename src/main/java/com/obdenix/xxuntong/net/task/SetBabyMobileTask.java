package com.obdenix.xxuntong.net.task;

import android.os.Handler;
import android.os.Message;

import com.obdenix.xxuntong.network.SoapClientImpl;

/**
 * Requests by name. name is null until setName is called.
 */
public class SetBabyMobileTask extends BaseRequest implements Runnable {
    
    String name;
    
    public SetBabyMobileTask(int what, Handler handler, SoapClientImpl client) {
        super(what, handler, client);
    }
    
    public void setName(String name) {
        this.name = name;
    }
    
    @Override
    public void run() {
        try {
            // Only "-1" is treated as a failure; anything else is posted as the result.
            String result = client.setBabyMobile(name);
            if (!handleSimpleFailure(result)) {
                Message msg = new Message();
                msg.obj = result;
                msg.what = messageWhat;
                handler.sendMessage(msg);
            }
        } catch (Exception e) {
            // Thrown errors are reported as 1028, with obj set to messageWhat.
            Message msg = new Message();
            msg.obj = messageWhat;
            msg.what = 1028;
            handler.sendMessage(msg);
        }
        
    }
}
