/*
 * Passes the SafeArea from setArea to addArea and posts the reply under messageWhat, an empty 1025
 * for "-1", or 1028 with messageWhat in obj if anything in the try throws.
 */
package com.obdenix.xxuntong.net.task;

import android.os.Handler;
import android.os.Message;

import com.obdenix.xxuntong.model.SafeArea;
import com.obdenix.xxuntong.network.SoapClientImpl;

/**
 * Sends the SafeArea given to setArea. Call setArea before running, or the null field is passed to
 * the client.
 */
public class SendInfoTask extends BaseRequest implements Runnable {
    
    SafeArea area;
    
    public SendInfoTask(int what, Handler handler, SoapClientImpl client) {
        super(what, handler, client);
    }
    
    public void setArea(SafeArea area) {
        this.area = area;
    }
    
    @Override
    public void run() {
        try {
            String result = client.addArea(area);
            // Only "-1" is checked; "-2", "-3" and a null reply go to the handler as results.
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
