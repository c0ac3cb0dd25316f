/*
 * Runs one setLeftRightKey call with the BabyInfo stored by setChild and turns the reply into a
 * handler message.
 */
package com.obdenix.xxuntong.net.task;

import android.os.Handler;
import android.os.Message;

import com.obdenix.xxuntong.model.BabyInfo;
import com.obdenix.xxuntong.network.SoapClientImpl;

/**
 * Sets the left and right keys of the BabyInfo from setChild. Only "-1" is a failure.
 */
public class ChildListTask extends BaseRequest implements Runnable {
    
    BabyInfo child;
    
    public ChildListTask(int what, Handler handler, SoapClientImpl client) {
        super(what, handler, client);
    }
    
    public void setChild(BabyInfo child) {
        this.child = child;
        
    }
    
    @Override
    public void run() {
        try {
            String result = client.setLeftRightKey(child);
            // Only "-1" becomes a failure, as an empty 1025; "-2", "-3" and null are passed on as
            // a successful result.
            if (!handleSimpleFailure(result)) {
                Message msg = new Message();
                msg.obj = result;
                msg.what = messageWhat;
                handler.sendMessage(msg);
            }
        } catch (Exception e) {
            Message msg = new Message();
            // The failure message carries messageWhat in obj and 1028 as what, whatever the
            // exception was.
            msg.obj = messageWhat;
            msg.what = 1028;
            handler.sendMessage(msg);
        }
    }
}
