package com.obdenix.xxuntong.net.task;

import android.os.Handler;
import android.os.Message;

import com.obdenix.xxuntong.network.SoapClientImpl;

/**
 * Updates the pair from setKeyValue. Unlike RegisterUserTask, only "-1" is a failure.
 */
public class AddFamilyTask extends BaseRequest implements Runnable {

    String key;
    String value;

    public AddFamilyTask(int what, Handler handler, SoapClientImpl client) {
        super(what, handler, client);
    }

    public void setKeyValue(String key, String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public void run() {
        try {
            // "-2" and "-3" are posted to the handler as normal results.
            String result = client.addFamily(key, value);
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
