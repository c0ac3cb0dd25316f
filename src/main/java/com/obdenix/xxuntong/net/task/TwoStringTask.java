/*
 * Makes one getRealLocation call on the barcode and lastDt from setParams, then posts the reply
 * string under messageWhat, an empty 1025 for "-1", or 1028 with messageWhat in obj if the call
 * throws.
 */
package com.obdenix.xxuntong.net.task;

import android.os.Handler;
import android.os.Message;

import com.obdenix.xxuntong.network.SoapClientImpl;

/**
 * Loads the track after lastDt for the barcode, both given to setParams. Both fields stay null
 * until it is called.
 */
public class TwoStringTask extends BaseRequest implements Runnable {
    
    String barcode;
    String lastDt;
    
    public TwoStringTask(int what, Handler handler, SoapClientImpl client) {
        super(what, handler, client);
    }
    
    public void setParams(String barcode, String lastDt) {
        this.barcode = barcode;
        this.lastDt = lastDt;
    }
    
    @Override
    public void run() {
        try {
            String result = client.getRealLocation(barcode, lastDt);
            // Only "-1" is a failure; "-2", "-3" and a null reply are posted as results for the
            // handler to read.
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
