/*
 * Makes one deleteFamilyMember call on the fmid from setFmid and reports to the handler: the reply
 * under messageWhat, an empty 1025 for "-1", or 1028 with messageWhat in obj on a throw.
 */
package com.obdenix.xxuntong.net.task;

import android.os.Handler;
import android.os.Message;

import com.obdenix.xxuntong.network.SoapClientImpl;

/**
 * Deletes the family member whose FMID is set by setFmid. Only "-1" counts as a failure.
 */
public class StringDeleteTask extends BaseRequest implements Runnable {

    String fmid;

    public StringDeleteTask(int what, Handler handler, SoapClientImpl client) {
        super(what, handler, client);
    }

    public void setFmid(String fmid) {
        this.fmid = fmid;
    }

    @Override
    public void run() {
        try {
            String result = client.deleteFamilyMember(fmid);
            Message msg = new Message();
            // Any reply other than "-1", null included, is posted as a result.
            if (!handleSimpleFailure(result)) {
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
