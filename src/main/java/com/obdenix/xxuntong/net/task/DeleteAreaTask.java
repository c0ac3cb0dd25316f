package com.obdenix.xxuntong.net.task;

import android.os.Handler;
import android.os.Message;

import com.obdenix.xxuntong.network.SoapClientImpl;

/**
 * Requests by count. count defaults to 0 if setCount is never called.
 */
public class DeleteAreaTask extends BaseRequest implements Runnable {
    
    int count;
    
    public DeleteAreaTask(int what, Handler handler, SoapClientImpl client) {
        super(what, handler, client);
    }
    
    public void setCount(int count) {
        this.count = count;
    }
    
    @Override
    public void run() {
        try {
            // Only "-1" is handled as a failure; the raw result string goes to the handler
            // otherwise.
            String result = client.deleteArea(count);
            if (!handleSimpleFailure(result)) {
                Message msg = new Message();
                msg.obj = result;
                msg.what = messageWhat;
                handler.sendMessage(msg);
            }
        } catch (Exception e) {
            // Exceptions become message 1028, with obj holding this task's what.
            Message msg = new Message();
            msg.obj = messageWhat;
            msg.what = 1028;
            handler.sendMessage(msg);
        }
        
    }
}
