/*
 * Drives BaseFragmentActivity's handler and FragmentHandler with hand-built messages and records
 * which callbacks they reach. The activity test checks the split at 1025..1028 and how the request
 * code is taken from obj. The fragment test checks which messages reach onRequestResult and which
 * only show a toast.
 */
package com.obdenix.xxuntong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The two handlers that turn a task's messages into the screens' callbacks.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestDispatchTest {

    /**
     * Records each callback as a string, so order and arguments can be compared in one assert.
     */
    public static class Screen extends BaseFragmentActivity {
        final List<String> calls = new ArrayList<String>();

        @Override
        protected void onRequestSuccess(int requestCode, String response) {
            calls.add("success " + requestCode + " " + response);
        }

        @Override
        protected void onRequestError(int requestCode, int errorCode) {
            calls.add("error " + requestCode + " " + errorCode);
        }
    }

    public static class Page extends BaseFragment {
        final List<String> calls = new ArrayList<String>();

        @Override
        protected void onRequestResult(int msgId, String msg) {
            calls.add(msgId + " " + msg);
        }

        @Override
        protected void onBarcodeScanned(String barcode) {
        }
    }

    /**
     * what carries the request or error code; obj carries the reply text, the failed request's
     * code, or null.
     */
    private static Message message(int what, Object obj) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = obj;
        return msg;
    }

    @Test
    public void activityGetsSuccessAndErrorsWithTheirRequestCode() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        screen.handler.sendMessage(message(256, "{\"ok\":true}"));
        // On error codes an Integer obj is the request code; the null obj on 1027 is expected to
        // come out as request code 0.
        screen.handler.sendMessage(message(1025, 256));
        screen.handler.sendMessage(message(1026, 271));
        screen.handler.sendMessage(message(1027, null));
        screen.handler.sendMessage(message(1028, 272));
        // sendMessage only queues; idling the main looper runs all five messages in the order they
        // were sent.
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("success 256 {\"ok\":true}", "error 256 1025", "error 271 1026",
                "error 0 1027", "error 272 1028"), screen.calls);
    }

    @Test
    public void fragmentGetsRepliesAndErrorCodesWithoutCrashing() {
        Page page = new Page();
        // The page is given a started activity so that the toasts for 1025 and 1028 have a
        // context.
        page.activity = Robolectric.buildActivity(Activity.class).setup().get();
        FragmentHandler handler = new FragmentHandler(page);
        handler.handleMessage(message(274, "{\"ok\":true}"));
        // On the fragment side an Integer obj is expected to arrive as null, while a String obj on
        // 1027 passes through as is.
        handler.handleMessage(message(1026, 263));
        handler.handleMessage(message(1027, "reason"));
        assertEquals(List.of("274 {\"ok\":true}", "1026 null", "1027 reason"), page.calls);
        // 1025 is expected to show its toast and not to call onRequestResult.
        handler.handleMessage(message(1025, null));
        assertTrue(ShadowToast.showedToast("网络连接失败，请查看网络设置"));
        handler.handleMessage(message(1028, 263));
        assertEquals("出错喽，重试下！", ShadowToast.getTextOfLatestToast());
        // Still three after 1025 and 1028, since both are expected to end in a toast only.
        assertEquals(3, page.calls.size());
    }
}
