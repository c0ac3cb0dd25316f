/*
 * Passes the BabyInfo from setChild to updateBabyInfo and reports to the handler: the reply under
 * messageWhat, an empty 1025 message for "-1", or 1028 with messageWhat in obj if the call throws.
 */
package com.obdenix.xxuntong.net.task;

import android.os.Handler;
import android.os.Message;

import com.obdenix.xxuntong.model.BabyInfo;
import com.obdenix.xxuntong.network.SoapClientImpl;

public class ChildInfoTask extends BaseRequest implements Runnable {
    
    BabyInfo child;
    
    public ChildInfoTask(int what, Handler handler, SoapClientImpl client) {
        super(what, handler, client);
    }
    
    public void setChild(BabyInfo child) {
        this.child = child;
    }
    
    @Override
    public void run() {
        try {
            String result = client.updateBabyInfo(child);
            // "-2", "-3" and a null reply are not failures here and reach the handler as results.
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
