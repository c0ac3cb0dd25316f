/*
 * Fetches feedback entries with one getFeedbooks call using minId and posts the reply string under
 * messageWhat.
 */
package com.obdenix.xxuntong.net.task;

import android.os.Handler;
import android.os.Message;

import com.obdenix.xxuntong.network.SoapClientImpl;

/**
 * Loads the feedback messages from minId on. minId defaults to 0 if setMinId is not called.
 */
public class IntCheckTask extends BaseRequest implements Runnable {
    
    int minId;
    
    public IntCheckTask(int what, Handler handler, SoapClientImpl client) {
        super(what, handler, client);
    }
    
    public void setMinId(int minId) {
        this.minId = minId;
        
    }
    
    @Override
    public void run() {
        try {
            String result = client.getFeedbooks(minId);
            // Unlike most tasks here, all three codes are failures and each failure message
            // carries messageWhat in obj; a "-2", for example, arrives as what 1026 with this
            // task's what in obj.
            if (!handleErrorCodes(result)) {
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
