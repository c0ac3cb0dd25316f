package com.obdenix.xxuntong.net.task;

import android.os.Handler;
import android.os.Message;

import com.obdenix.xxuntong.network.SoapClientImpl;

/**
 * Sends four strings.
 */
public class UpdatePlanTask extends BaseRequest implements Runnable {

    String first;
    String second;
    String third;
    String fourth;

    public UpdatePlanTask(int what, Handler handler, SoapClientImpl client) {
        super(what, handler, client);
    }

    public void setParams(String first, String second, String third,
            String fourth) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    @Override
    public void run() {
        try {
            String result = null;
            // All four are sent, empty ones included.
            result = client.updatePlan(first, second, third, fourth);
            // Only "-1" is a failure.
            if (!handleSimpleFailure(result)) {
                Message msg = new Message();
                msg.obj = result;
                msg.what = messageWhat;
                handler.sendMessage(msg);
            }
        } catch (Exception e) {
            // Exceptions are posted as 1028 with messageWhat in obj.
            Message msg = new Message();
            msg.obj = messageWhat;
            msg.what = 1028;
            handler.sendMessage(msg);
        }
    }

}
