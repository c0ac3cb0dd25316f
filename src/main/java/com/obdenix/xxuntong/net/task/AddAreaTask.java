package com.obdenix.xxuntong.net.task;

import android.os.Handler;
import android.os.Message;

import com.obdenix.xxuntong.model.SafeArea;
import com.obdenix.xxuntong.network.SoapClientImpl;

/**
 * Sends the SafeArea given to setInfo. Call setInfo before running, or the null field is passed to
 * the client.
 */
public class AddAreaTask extends BaseRequest implements Runnable {
    
    SafeArea info;
    
    public AddAreaTask(int what, Handler handler, SoapClientImpl client) {
        super(what, handler, client);
    }
    
    public void setInfo(SafeArea info) {
        this.info = info;
    }
    
    @Override
    public void run() {
        try {
            // Only "-1" is treated as a failure; any other string, null included, is posted as the
            // result under messageWhat.
            String result = client.addArea(info);
            if (!handleSimpleFailure(result)) {
                Message msg = new Message();
                msg.obj = result;
                msg.what = messageWhat;
                handler.sendMessage(msg);
            }
        } catch (Exception e) {
            // Any exception from the client is posted as 1028, with this task's what in obj.
            Message msg = new Message();
            msg.obj = messageWhat;
            msg.what = 1028;
            handler.sendMessage(msg);
        }
        
    }
    
}
