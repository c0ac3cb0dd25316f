package com.obdenix.xxuntong;

import android.os.Handler;
import android.os.Message;

import com.obdenix.xxuntong.util.Utils;

/**
 * Routes result messages to the fragment, always closing any progress dialog first.
 */
public class FragmentHandler extends Handler {
    final BaseFragment fragment;

    FragmentHandler(BaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Every message ends the pending request, so the dialog is dismissed before dispatch.
        fragment.dismissProgress();
        switch (msg.what) {
        case 260:
        case 262:
        case 263:
        case 269:
        case 270:
        case 274:
        case 275:
        case 276:
        case 277:
        case 279:
        case 281:
        case 284:
            // These request codes carry the reply text in msg.obj for the fragment.
            fragment.onRequestResult(msg.what, (String) msg.obj);
            break;
        case 1025:
            Utils.showToast("网络连接失败，请查看网络设置", fragment.activity);
            // no break: a connection failure also shows the generic error message
        case 1028:
            Utils.showToast("出错喽，重试下！", fragment.activity);
            break;
        case 1026:
        case 1027:
            // A task that names itself puts its request code, an Integer, in obj: no text then.
            fragment.onRequestResult(msg.what, msg.obj instanceof String ? (String) msg.obj : null);
            break;
        }
    }
}
