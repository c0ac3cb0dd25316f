/*
 * Fetches the family member list with one getFamilyMembers call and posts the reply string under
 * messageWhat for the handler to parse.
 */
package com.obdenix.xxuntong.net.task;

import android.os.Handler;
import android.os.Message;

import com.obdenix.xxuntong.network.SoapClientImpl;

/**
 * Loads the family members with no arguments. "-1", "-2" and "-3" all count as failures.
 */
public class FamilyMembersTask extends BaseRequest implements Runnable {
    
    public FamilyMembersTask(int what, Handler handler, SoapClientImpl client) {
        super(what, handler, client);
    }
    
    @Override
    public void run() {
        try {
            String result = client.getFamilyMembers();
            // True means an empty 1025, 1026 or 1027 was already sent with no obj; only other
            // replies, null among them, are posted.
            if (!handleErrorCodesEmpty(result)) {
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
