/*
 * Sends push-service broadcasts, as the app's receiver gets them, carrying JSON alarm messages,
 * then checks what the app stores and shows. When the app's task is running, a message for the
 * current baby opens the message center once and later ones only refresh its list. A message for
 * another bound baby shows a toast with that baby's nickname. With no task running, the app opens
 * the main screen and then the message center for the current baby, or the login screen for
 * another baby. The second test also covers the push client id, which ClientStore keeps only when
 * none is stored.
 */
package com.obdenix.xxuntong.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.amap.api.location.core.CoordinateConvert;
import com.amap.api.location.core.GeoPoint;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.igexin.sdk.PushConsts;
import com.igexin.sdk.PushManager;
import com.obdenix.xxuntong.ApplicationEx;
import com.obdenix.xxuntong.R;
import com.obdenix.xxuntong.TestSupport;
import com.obdenix.xxuntong.model.AlarmMessage;
import com.obdenix.xxuntong.service.XXTService;
import com.obdenix.xxuntong.ui.activity.LoginView;
import com.obdenix.xxuntong.ui.activity.MainView;
import com.obdenix.xxuntong.ui.activity.MessageCenterActivity;
import com.obdenix.xxuntong.ui.activity.MessageDetailView;
import com.obdenix.xxuntong.util.ClientStore;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppTask;
import org.robolectric.shadows.ShadowToast;

/**
 * The watch's alarm messages: pushed to the app, listed in the message center, shown on the map.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
    }

    /** The push service's broadcast, as the receiver is registered for it. */
    private void broadcast(int command, String key, Object value) {
        // The command goes under CMD_ACTION; a string value covers the client id, and a byte array
        // covers message data.
        Bundle extras = new Bundle();
        extras.putInt(PushConsts.CMD_ACTION, command);
        if (value instanceof String) {
            extras.putString(key, (String) value);
        } else {
            extras.putByteArray(key, (byte[]) value);
        }
        app.sendBroadcast(new Intent("com.igexin.sdk.action.xxuntong").putExtras(extras));
        // Idling runs the receiver and what it posts before the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void push(String payload) {
        broadcast(PushConsts.GET_MSG_DATA, "payload", payload.getBytes());
    }

    /** One alarm message in the payload's form: at GPS 31.2, 121.4 with 80% battery. */
    private static String message(String barcode, String baid, String title) {
        // CoordX and CoordY are GPS values that the app converts to map coordinates. AddressDesc,
        // LocationDT and CurrPower are the values the detail screen must show.
        return "{\"Message\":[{\"AddressDesc\":\"学院路1号\",\"BAID\":\"" + baid + "\",\"BabyBarcode\":\""
                + barcode + "\",\"Title\":\"" + title + "\",\"Message\":\"宝贝" + title + "\",\"CoordX\":31.2,"
                + "\"CoordY\":121.4,\"CurrPower\":\"80\",\"Device_Token\":\"t\",\"DeviceType\":\"1\","
                + "\"LocationDT\":\"2026-03-02 08:15:00\",\"UID\":\"1\",\"Createtime\":\"2026-03-02\"}]}";
    }

    /** Opens the screen the app started last (started screens are taken newest first). */
    private Activity opened() throws Exception {
        // getNextStartedActivity takes the newest started screen first, so a pair started as main
        // then center is read center first.
        Intent started = shadowOf(app).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName())
                .asSubclass(Activity.class), started).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    private String startedScreen() {
        // Returns null when nothing new was started. Each call consumes one started screen.
        Intent started = shadowOf(app).getNextStartedActivity();
        return started == null ? null : started.getComponent().getClassName();
    }

    private static List<String> shown(View view) throws Exception {
        // List rows exist only after layout, so texts are read once no layout is pending.
        TestSupport.await(() -> !view.isLayoutRequested());
        return TestSupport.texts(view);
    }

    private static ListView list(Activity screen) throws Exception {
        ListView list = (ListView) screen.findViewById(R.id.listview);
        shown(list);
        return list;
    }

    /** GPS 31.2, 121.4 in map coordinates. */
    private static LatLng onTheMap() {
        GeoPoint p = CoordinateConvert.fromGpsToAMap(31.2, 121.4);
        // The E6 integers divided by 1E6 give degrees, so the result equals the position the app
        // stores and marks.
        return new LatLng(p.getLatitudeE6() / 1E6, p.getLongitudeE6() / 1E6);
    }

    @Test
    public void alarmMessagesReachTheMessageCenterAndTheMap() throws Exception {
        String mine = TestSupport.newBarcode(), other = TestSupport.newBarcode();
        String mobile = TestSupport.newUser(mine, other);
        TestSupport.nameBaby(other, "小明");
        MainView main = (MainView) TestSupport.signIn(mobile, "123456");
        // Giving the activity manager one app task makes the app count as running, which decides
        // whether a push opens only the message center.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)) // the app's task runs
                .setAppTasks(Arrays.asList(ShadowAppTask.newInstance()));
        View content = main.findViewById(R.id.fl_content_view);
        main.findViewById(R.id.ll_mcenter).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The menu's message center shows only the empty-list text before any push.
        assertEquals(Arrays.asList("当前没有消息!"), shown(content));

        push(message(mine, "a1", "离开安全区域"));
        Activity center = opened();
        assertTrue(center instanceof MessageCenterActivity);
        View messages = center.findViewById(R.id.listview);
        assertEquals(Arrays.asList("返回", "消息中心", "编辑", "离开安全区域", "宝贝离开安全区域"),
                shown(center.getWindow().getDecorView()));
        // A second message for the current baby refreshes the open list, newest first, without
        // starting a screen.
        push(message(mine, "a2", "进入安全区域"));
        assertNull(startedScreen());
        assertEquals(Arrays.asList("进入安全区域", "宝贝进入安全区域", "离开安全区域", "宝贝离开安全区域"),
                shown(messages));
        push(message(other, "a3", "低电量"));
        // The message for the other watch only raises a toast naming its baby.
        assertEquals("小明有条新信息，请注意查看", ShadowToast.getTextOfLatestToast());
        assertNull(startedScreen());

        // Edit mode adds a delete button to each row. Deleting row 1 (a1) leaves one row, and a
        // second click hides the buttons.
        center.findViewById(R.id.btn_other_function).performClick();
        assertEquals(Arrays.asList("进入安全区域", "宝贝进入安全区域", "删除", "离开安全区域", "宝贝离开安全区域", "删除"),
                shown(messages));
        list(center).getChildAt(1).findViewById(R.id.tv_del).performClick();
        assertEquals(Arrays.asList("进入安全区域", "宝贝进入安全区域", "删除"), shown(messages));
        center.findViewById(R.id.btn_other_function).performClick();
        assertEquals(Arrays.asList("进入安全区域", "宝贝进入安全区域"), shown(messages));

        ListView rows = list(center);
        // Tapping a row opens the detail screen, whose map marker sits at the converted position.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        Activity detail = TestSupport.next(center);
        assertTrue(detail instanceof MessageDetailView);
        assertTrue(shown(detail.getWindow().getDecorView()).containsAll(Arrays.asList("进入安全区域", "2026-03-02 08:15:00", "学院路1号", "80%")));
        MapView map = (MapView) detail.findViewById(R.id.map);
        assertEquals(onTheMap(), map.getMap().getMapScreenMarkers().get(0).getPosition());

        // the menu's message center reads the same messages
        main.findViewById(R.id.ll_mcenter).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("进入安全区域", "宝贝进入安全区域"), shown(content));
        main.findViewById(R.id.btn_other_function).performClick();
        assertEquals(Arrays.asList("进入安全区域", "宝贝进入安全区域", "删除"), shown(content));
        rows = list(main);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        assertTrue(TestSupport.next(main) instanceof MessageDetailView);
    }

    @Test
    public void clientIdAndMessagesWhileTheAppIsNotInFront() throws Exception {
        // the app starts the push service, which stores the push client id when none is stored
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(XXTService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(XXTService.class, service).create().startCommand(0, 1);
        String clientId = PushManager.getInstance().getClientid(app);
        assertTrue(clientId.length() > 0);
        assertEquals(clientId, ClientStore.getInstance(app).getClientId());
        broadcast(PushConsts.GET_CLIENTID, "clientid", "c2");
        // A client id broadcast does not replace an id that is already stored; once the stored id
        // is empty, the broadcast id "c2" is kept.
        assertEquals(clientId, ClientStore.getInstance(app).getClientId());
        ClientStore.getInstance(app).setClientId("");
        broadcast(PushConsts.GET_CLIENTID, "clientid", "c2");
        assertEquals("c2", ClientStore.getInstance(app).getClientId());

        String mine = TestSupport.newBarcode(), other = TestSupport.newBarcode();
        TestSupport.signIn(TestSupport.newUser(mine, other), "123456");
        // no screen of the app is running: the main screen, then the message center over it
        push(message(mine, "b1", "离开安全区域"));
        assertEquals(MessageCenterActivity.class.getName(), startedScreen());
        assertEquals(MainView.class.getName(), startedScreen());
        AlarmMessage stored = (AlarmMessage) ApplicationEx.getInstance().getDatabase().queryMessages(mine).get(0);
        assertEquals("b1", stored.baid);
        // The stored message holds the converted map position, not the GPS values.
        assertEquals(onTheMap(), stored.latLng);
        push(message(other, "b2", "低电量"));
        assertEquals(LoginView.class.getName(), startedScreen());
        // a payload that lacks a key, or holds no message, starts nothing
        push(message(mine, "b3", "x").replace("\"CurrPower\"", "\"Power\""));
        push("{\"Message\":[]}");
        assertNull(startedScreen());
        assertEquals(1, ApplicationEx.getInstance().getDatabase().queryMessages(mine).size());
    }
}
