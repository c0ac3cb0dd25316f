/*
 * Sends the UploadFile from setFile through one uploadBabyHead call and posts the reply string
 * under messageWhat, unless the reply is "-1" or the call throws.
 */
package com.obdenix.xxuntong.net.task;

import android.os.Handler;
import android.os.Message;

import com.obdenix.xxuntong.model.UploadFile;
import com.obdenix.xxuntong.network.SoapClientImpl;

/**
 * Uploads the UploadFile given to setFile. Only "-1" is treated as a failure.
 */
public class ModelInfoTask extends BaseRequest implements Runnable {
    /**
     * Null until setFile is called; run passes it on without a check.
     */
    UploadFile file;
    
    public ModelInfoTask(int what, Handler handler, SoapClientImpl client) {
        super(what, handler, client);
        
    }
    
    public void setFile(UploadFile file) {
        this.file = file;
    }
    
    @Override
    public void run() {
        try {
            String result = client.uploadBabyHead(file);
            if (!handleSimpleFailure(result)) {
                Message msg = new Message();
                msg.obj = result;
                msg.what = messageWhat;
                handler.sendMessage(msg);
            }
        } catch (Exception e) {
            // Any exception thrown inside the try is posted as 1028 with messageWhat in obj.
            Message msg = new Message();
            msg.obj = messageWhat;
            msg.what = 1028;
            handler.sendMessage(msg);
        }
    }
    
}
