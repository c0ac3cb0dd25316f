/*
 * Calls addFamily once with the member and fmid stored by setParams and reports the outcome to the
 * handler, so setParams has to come before run.
 */
package com.obdenix.xxuntong.net.task;

import android.os.Handler;
import android.os.Message;

import com.obdenix.xxuntong.network.SoapClientImpl;

/**
 * Adds or changes the family member from setParams. Unlike TwoStringCheckTask, only "-1" fails.
 */
public class AddFamilyTask extends BaseRequest implements Runnable {

    String member;
    String fmid;

    public AddFamilyTask(int what, Handler handler, SoapClientImpl client) {
        super(what, handler, client);
    }

    public void setParams(String member, String fmid) {
        this.member = member;
        this.fmid = fmid;
    }

    @Override
    public void run() {
        try {
            String result = client.addFamily(member, fmid);
            // Only "-1" is caught here, as an empty 1025 message; "-2", "-3" and a null reply all
            // fall through and are posted as results.
            if (!handleSimpleFailure(result)) {
                Message msg = new Message();
                msg.obj = result;
                msg.what = messageWhat;
                handler.sendMessage(msg);
            }
        } catch (Exception e) {
            Message msg = new Message();
            // obj holds the task's what as an Integer, so the handler can tell which request
            // threw.
            msg.obj = messageWhat;
            msg.what = 1028;
            handler.sendMessage(msg);
        }
    }

}
