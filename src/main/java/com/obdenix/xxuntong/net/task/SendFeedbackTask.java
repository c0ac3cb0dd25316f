/*
 * Sends one feedback text through sendFeedback and reports back: the reply string under
 * messageWhat, 1025 with messageWhat in obj for "-1", or 1028 with messageWhat in obj when the
 * call throws.
 */
package com.obdenix.xxuntong.net.task;

import android.os.Handler;
import android.os.Message;

import com.obdenix.xxuntong.network.SoapClientImpl;

/**
 * Sends the feedback message given to setMessage. Only "-1" is a failure, posted with this task's
 * what in obj.
 */
public class SendFeedbackTask extends BaseRequest implements Runnable {
    
    String message;
    
    public SendFeedbackTask(int what, Handler handler, SoapClientImpl client) {
        super(what, handler, client);
    }
    
    public void setMessage(String message) {
        this.message = message;
        
    }
    
    @Override
    public void run() {
        try {
            String result = client.sendFeedback(message);
            // Because obj holds messageWhat, this 1025 can be told apart from another task's; "-2"
            // and "-3" still count as success.
            if (!handleFailureMessage(result)) {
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
