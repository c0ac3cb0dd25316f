/*
 * Holds what every request task shares: the client to call, the handler to report to and the what
 * code for success. Each handle method checks a reply string against failure codes, posts at most
 * one failure message and returns true if it did, so the caller then skips its own success
 * message.
 */
package com.obdenix.xxuntong.net.task;

import android.os.Handler;
import android.os.Message;

import com.obdenix.xxuntong.network.SoapClientImpl;

/**
 * Message codes: 1025, 1026 and 1027 stand for the result codes "-1", "-2" and "-3",
 * 1028 for a request that threw.
 */
public class BaseRequest {
    
    protected SoapClientImpl client;
    protected Handler        handler;
    /**
     * Used as msg.what on success and as msg.obj on the failure messages that carry it.
     */
    protected int            messageWhat;
    
    public BaseRequest(int what, Handler handler, SoapClientImpl client) {
        this.client = client;
        this.messageWhat = what;
        this.handler = handler;
    }
    
    /**
     * Checks all three codes and puts messageWhat in obj, so the receiver learns which task
     * failed; a null or any other reply returns false.
     */
    public boolean handleErrorCodes(String result) {
        boolean needSendMessage = false;
        final Message msg = new Message();
        if ("-1".equals(result)) {
            msg.obj = messageWhat;
            msg.what = 1025;
            handler.sendMessage(msg);
            needSendMessage = true;
        }
        if ("-2".equals(result)) {
            msg.obj = messageWhat;
            msg.what = 1026;
            handler.sendMessage(msg);
            needSendMessage = true;
        }
        if ("-3".equals(result)) {
            msg.obj = messageWhat;
            msg.what = 1027;
            handler.sendMessage(msg);
            needSendMessage = true;
        }
        return needSendMessage;
    }
    
    /**
     * Checks the same three codes, but sendEmptyMessage leaves obj unset, so the failure cannot be
     * traced to a task.
     */
    public boolean handleErrorCodesEmpty(String result) {
        boolean needSendMessage = false;
        if ("-1".equals(result)) {
            handler.sendEmptyMessage(1025);
            needSendMessage = true;
        }
        if ("-2".equals(result)) {
            handler.sendEmptyMessage(1026);
            needSendMessage = true;
        }
        if ("-3".equals(result)) {
            handler.sendEmptyMessage(1027);
            needSendMessage = true;
        }
        return needSendMessage;
    }
    
    /**
     * Checks only "-1"; any other reply, "-2" and "-3" included, returns false and is treated by
     * the caller as success.
     */
    public boolean handleSimpleFailure(String result) {
        boolean needSendMessage = false;
        if ("-1".equals(result)) {
            handler.sendEmptyMessage(1025);
            needSendMessage = true;
        }
        return needSendMessage;
    }
    
    /**
     * Works like handleSimpleFailure, except that the 1025 message carries messageWhat in obj.
     */
    public boolean handleFailureMessage(String result) {
        boolean needSendMessage = false;
        final Message msg = new Message();
        if ("-1".equals(result)) {
            msg.obj = messageWhat;
            msg.what = 1025;
            handler.sendMessage(msg);
            needSendMessage = true;
        }
        return needSendMessage;
    }
    
}
