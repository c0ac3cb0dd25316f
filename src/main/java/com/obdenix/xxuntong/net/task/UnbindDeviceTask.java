package com.obdenix.xxuntong.net.task;

import android.os.Handler;
import android.os.Message;

import com.obdenix.xxuntong.network.SoapClientImpl;

/**
 * Unbinds the current baby's device with no arguments. All three negative codes are failures.
 */
public class UnbindDeviceTask extends BaseRequest implements Runnable {

    public UnbindDeviceTask(int what, Handler handler, SoapClientImpl client) {
        super(what, handler, client);
    }

    @Override
    public void run() {
        try {
            // Subclasses override call() to change only the web method; the reply handling below
            // stays shared.
            String result = call();
            // The empty code messages leave obj unset, so 1025 to 1027 do not say which task
            // failed.
            if (!handleErrorCodesEmpty(result)) {
                Message msg = new Message();
                msg.obj = result;
                msg.what = messageWhat;
                // The raw reply text is posted under the caller's request code.
                handler.sendMessage(msg);
            }
        } catch (Exception e) {
            // Exceptions are posted as 1028 carrying this task's what.
            Message msg = new Message();
            msg.obj = messageWhat;
            msg.what = 1028;
            handler.sendMessage(msg);
        }
    }

    /** The web method this task sends. */
    protected String call() throws Exception {
        // Overridden by ResetBabyTask; this class itself sends unbindDevice.
        return client.unbindDevice();
    }

}
