/*
 * Makes one deleteArea call and reports to the handler: the reply under messageWhat, an empty 1025
 * for "-1", or 1028 with messageWhat in obj if the call throws.
 */
package com.obdenix.xxuntong.net.task;

import android.os.Handler;
import android.os.Message;

import com.obdenix.xxuntong.network.SoapClientImpl;

/**
 * Deletes the safe area whose id is given to setAreaId; 0 if setAreaId is never called.
 */
public class IntTask extends BaseRequest implements Runnable {
    
    int areaId;
    
    public IntTask(int what, Handler handler, SoapClientImpl client) {
        super(what, handler, client);
    }
    
    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }
    
    @Override
    public void run() {
        try {
            String result = client.deleteArea(areaId);
            // A "-2" or "-3" reply is not a failure here and reaches the handler as a normal
            // result.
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
