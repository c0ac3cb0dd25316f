/*
 * Pushes four setting strings in one updatePlan call and reports to the handler: the reply under
 * messageWhat, an empty 1025 for "-1", or 1028 with messageWhat in obj when the call throws.
 */
package com.obdenix.xxuntong.net.task;

import android.os.Handler;
import android.os.Message;

import com.obdenix.xxuntong.network.SoapClientImpl;

/**
 * Sends the user's settings UEPlan, IsSound, IsVibration and IsNight.
 */
public class FourStringTask extends BaseRequest implements Runnable {

    String uePlan;
    String isSound;
    String isVibration;
    String isNight;

    public FourStringTask(int what, Handler handler, SoapClientImpl client) {
        super(what, handler, client);
    }

    /**
     * Call this before run; any argument left null is passed to updatePlan as null.
     */
    public void setParams(String uePlan, String isSound, String isVibration,
            String isNight) {
        this.uePlan = uePlan;
        this.isSound = isSound;
        this.isVibration = isVibration;
        this.isNight = isNight;
    }

    @Override
    public void run() {
        try {
            String result = null;
            // All four are sent, empty ones included.
            result = client.updatePlan(uePlan, isSound, isVibration, isNight);
            // Only "-1" is a failure.
            if (!handleSimpleFailure(result)) {
                Message msg = new Message();
                msg.obj = result;
                msg.what = messageWhat;
                handler.sendMessage(msg);
            }
        } catch (Exception e) {
            // what is 1028 and obj is messageWhat, the reverse of the layout of the success
            // message.
            Message msg = new Message();
            msg.obj = messageWhat;
            msg.what = 1028;
            handler.sendMessage(msg);
        }
    }

}
