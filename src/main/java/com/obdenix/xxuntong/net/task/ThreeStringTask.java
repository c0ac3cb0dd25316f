/*
 * Makes one bindDevice call with the barcode, rlInfo and deviceMobile stored by setParams and
 * reports to the handler: the reply under messageWhat, an empty 1025 for "-1", or 1028 with
 * messageWhat in obj on a throw.
 */
package com.obdenix.xxuntong.net.task;

import android.os.Handler;
import android.os.Message;

import com.obdenix.xxuntong.network.SoapClientImpl;

/**
 * Binds the device with the three strings from setParams. Call setParams first, or nulls are sent.
 */
public class ThreeStringTask extends BaseRequest implements Runnable {
    
    String barcode;
    String rlInfo;
    String deviceMobile;
    
    public ThreeStringTask(int what, Handler handler, SoapClientImpl client) {
        super(what, handler, client);
    }
    
    /**
     * Stores all three at once; calling it again before run replaces every value.
     */
    public void setParams(String barcode, String rlInfo, String deviceMobile) {
        this.barcode = barcode;
        this.rlInfo = rlInfo;
        this.deviceMobile = deviceMobile;
    }
    
    @Override
    public void run() {
        try {
            String result = client.bindDevice(barcode, rlInfo, deviceMobile);
            // Only "-1" is a failure here; "-2" and "-3" reach the handler as results.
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
