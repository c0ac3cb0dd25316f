package com.obdenix.xxuntong.net.task;

import android.os.Handler;
import android.os.Message;

import com.obdenix.xxuntong.network.SoapClientImpl;

/**
 * Registers the mobile and password from setParams. All three negative codes count as failures,
 * unlike TwoStringTask.
 */
public class TwoStringCheckTask extends BaseRequest implements Runnable {
    
    String mobile;
    String pwd;
    
    public TwoStringCheckTask(int what, Handler handler, SoapClientImpl client) {
        super(what, handler, client);
    }
    
    public void setParams(String mobile, String pwd) {
        this.mobile = mobile;
        this.pwd = pwd;
    }
    
    @Override
    public void run() {
        try {
            // A "-2" or "-3" from registerUser is posted as an empty failure message, not as a
            // result.
            String result = client.registerUser(mobile, pwd);
            if (!handleErrorCodesEmpty(result)) {
                Message msg = new Message();
                msg.obj = result;
                msg.what = messageWhat;
                handler.sendMessage(msg);
            }
        } catch (Exception e) {
            // Exceptions are posted as 1028 with this task's what in obj.
            Message msg = new Message();
            msg.obj = messageWhat;
            msg.what = 1028;
            handler.sendMessage(msg);
        }
    }
    
}
