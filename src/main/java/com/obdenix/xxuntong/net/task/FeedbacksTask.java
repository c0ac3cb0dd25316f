package com.obdenix.xxuntong.net.task;

import android.os.Handler;
import android.os.Message;

import com.obdenix.xxuntong.network.SoapClientImpl;

/**
 * Requests by index. index defaults to 0 if setIndex is not called.
 */
public class FeedbacksTask extends BaseRequest implements Runnable {
    
    int index;
    
    public FeedbacksTask(int what, Handler handler, SoapClientImpl client) {
        super(what, handler, client);
    }
    
    public void setIndex(int index) {
        this.index = index;
        
    }
    
    @Override
    public void run() {
        try {
            String result = client.getFeedbooks(index);
            // All three codes are failures, and each failure message carries messageWhat in obj,
            // so the handler knows the source.
            if (!handleErrorCodes(result)) {
                Message msg = new Message();
                msg.obj = result;
                msg.what = messageWhat;
                handler.sendMessage(msg);
            }
        } catch (Exception e) {
            // Exceptions are reported as 1028, with obj naming this task.
            Message msg = new Message();
            msg.obj = messageWhat;
            msg.what = 1028;
            handler.sendMessage(msg);
        }
    }
    
}
