package com.obdenix.xxuntong.net.task;

import android.os.Handler;
import android.os.Message;

import com.obdenix.xxuntong.network.SoapClientImpl;
import com.obdenix.xxuntong.util.Utils;

/**
 * Sends four strings, or falls back to the default request when all four are empty.
 */
public class FourStringTask extends BaseRequest implements Runnable {

    String first;
    String second;
    String third;
    String fourth;

    public FourStringTask(int what, Handler handler, SoapClientImpl listener) {
        super(what, handler, listener);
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
            // sendDefaultParams is used only when every field is empty as judged by Utils.isEmpty.
            // If even one field has a value, all four are sent, empty ones included.
            if (Utils.isEmpty(first) && Utils.isEmpty(second) && Utils.isEmpty(third) &&Utils.isEmpty(fourth)) {
                result = listener.sendDefaultParams();
            } else {
                result = listener.sendFourParams(first, second, third, fourth);
            }
            // Only "-1" is a failure, whichever of the two calls produced the result.
            if (!handleSimpleFailure(result)) {
                Message msg = new Message();
                msg.obj = result;
                msg.what = messageWhat;
                handler.sendMessage(msg);
            }
        } catch (Exception e) {
            // Exceptions from either call are posted as 1028 with messageWhat in obj.
            Message msg = new Message();
            msg.obj = messageWhat;
            msg.what = 1028;
            handler.sendMessage(msg);
        }
    }

}
