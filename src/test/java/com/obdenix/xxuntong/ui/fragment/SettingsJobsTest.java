/*
 * Drives, under Robolectric, the settings page reached from the main screen's slide-out menu and
 * the alarm, about and feedback screens it opens. Each test starts from TestSupport.reset(), and
 * most sign a new user in through settings(). They click views by id and use TestSupport.await to
 * wait until a toast, a switch drawable, the list rows or the refresh header changes. The first
 * test checks that the plan switch and alarm choices come back after exit and a fresh login. The
 * second sends feedback, posts a service reply over HTTP and pulls the list, and the third makes
 * requests fail through uid "0", no active network and a service URL on local port 1.
 */
package com.obdenix.xxuntong.ui.fragment;

import static com.obdenix.xxuntong.TestSupport.click;
import static com.obdenix.xxuntong.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdenix.xxuntong.R;
import com.obdenix.xxuntong.TestSupport;
import com.obdenix.xxuntong.data.LocalStore;
import com.obdenix.xxuntong.ui.activity.AlarmSetView;
import com.obdenix.xxuntong.ui.activity.FeedBackView;
import com.obdenix.xxuntong.util.ApiConfig;
import com.obdenix.xxuntong.util.AppState;

import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/**
 * Settings, message reminders, about, feedback and exit, from the menu of the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    /**
     * True when the view's drawable was created from set_user_tiyan_select, which these tests read
     * as a switch being on; any other resource reads as off, and the id must name an ImageView or
     * the cast fails.
     */
    private static boolean on(Activity screen, int id) {
        ImageView v = (ImageView) screen.findViewById(id);
        return shadowOf(v.getDrawable()).getCreatedFromResId() == R.drawable.set_user_tiyan_select;
    }

    private static String toast() {
        // Only the newest toast is seen, and this is null before any toast, so a wait on a text
        // matches only while that text is the latest one.
        return ShadowToast.getTextOfLatestToast();
    }

    /** Where the main screen's content starts on screen: 0 when the menu is closed. */
    private static int contentLeft(Activity main) {
        int[] xy = new int[2];
        // getLocationOnScreen counts the view's translation, so this x grows as the content slides
        // aside for the menu.
        main.findViewById(R.id.fl_content_view).getLocationOnScreen(xy);
        return xy[0];
    }

    /** Opens 设置 from the menu; the menu closes on the settings page. */
    private static Activity settings(String mobile) throws Exception {
        Activity main = TestSupport.signIn(mobile, "123456");
        // On the main screen imgRight opens the menu; waiting for the slide to start matters
        // because img_set sits in the menu.
        click(main, R.id.imgRight);
        TestSupport.await(() -> contentLeft(main) > 0);
        click(main, R.id.img_set);
        // btn_finish is looked up to tell that the settings layout has loaded, and contentLeft
        // back at 0 shows the menu has closed; the title is read only after both.
        TestSupport.await(() -> main.findViewById(R.id.btn_finish) != null && contentLeft(main) == 0);
        assertEquals("设置", text(main, R.id.title));
        return main;
    }

    /** The feedback rows on screen with their sides. */
    private static List<String> rows(Activity feedback) {
        // Only children the list currently holds are read, so rows that are not laid out are
        // missed; a row's visible side gives one entry, the user's own messages on the right and
        // service replies on the left, as the feedback test expects.
        ViewGroup list = (ViewGroup) feedback.findViewById(R.id.listview);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            for (int id : new int[] { R.id.tv_left, R.id.tv_right }) {
                View t = list.getChildAt(i).findViewById(id);
                if (t != null && t.getVisibility() == View.VISIBLE) {
                    rows.add((id == R.id.tv_left ? "左 " : "右 ") + ((TextView) t).getText());
                }
            }
        }
        return rows;
    }

    /** Pulls the list down and lets go; true when the header then shows loading. */
    private static boolean pullDown(Activity feedback) {
        View list = feedback.findViewById(R.id.listview);
        long t = SystemClock.uptimeMillis();
        // Four events 10 ms apart at x 50: down at 300, moves to 320 and 750, up at 750, a
        // 450-pixel pull.
        int[] ys = { 300, 320, 750, 750 };
        for (int i = 0; i < ys.length; i++) {
            // i 0 gives ACTION_DOWN, i 3 gives ACTION_UP, and 1 and 2 give ACTION_MOVE.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 3 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, action, 50, ys[i], 0));
        }
        // Right after release the header must be fully in view (top padding 0) with the loading
        // text; callers then wait for a negative padding, the header hidden again, as the end of
        // the refresh.
        return header(feedback).getPaddingTop() == 0 && "载入中...".equals(text(feedback, R.id.head_tipsTextView));
    }

    private static View header(Activity feedback) {
        // The header is the tips text's parent; its top padding shows how far it is pulled into
        // view.
        return (View) feedback.findViewById(R.id.head_tipsTextView).getParent();
    }

    @Test
    public void settingsRemindersAboutAndExitFromTheMenu() throws Exception {
        String mobile = TestSupport.newUser(TestSupport.newBarcode());
        Activity main = settings(mobile);
        assertEquals(mobile, text(main, R.id.txt_mobile));
        assertFalse(on(main, R.id.img_set_user_tiyan_plan));
        // a refused request leaves the plan as it was
        String uid = AppState.currentUser.uid;
        // uid "0" makes the plan request fail, so the toast shows and the switch must still read
        // off; the real uid is put back before the click that succeeds.
        AppState.currentUser.uid = "0";
        click(main, R.id.img_set_user_tiyan_plan);
        TestSupport.await(() -> "出错咯，请稍后重试！".equals(toast()));
        assertFalse(on(main, R.id.img_set_user_tiyan_plan));
        AppState.currentUser.uid = uid;
        click(main, R.id.img_set_user_tiyan_plan);
        TestSupport.await(() -> on(main, R.id.img_set_user_tiyan_plan));

        click(main, R.id.rl_set_alarm);
        Activity alarms = TestSupport.next(main);
        assertEquals("消息提醒", text(alarms, R.id.title));
        // A new account starts with sound and vibration on and the night setting shown as closed.
        assertTrue(on(alarms, R.id.img_sound) && on(alarms, R.id.img_vibration));
        assertEquals("已关闭", text(alarms, R.id.tv_open));
        click(alarms, R.id.img_sound);
        TestSupport.await(() -> !on(alarms, R.id.img_sound));
        assertEquals("设置成功", toast());
        // Turning the night setting on must leave vibration on, so the rows change independently.
        click(alarms, R.id.rl_night_set);
        TestSupport.await(() -> "已开启".equals(text(alarms, R.id.tv_open)));
        assertTrue(on(alarms, R.id.img_vibration));
        // On this screen imgRight finishes the activity instead of opening a menu.
        click(alarms, R.id.imgRight);
        assertTrue(alarms.isFinishing());

        click(main, R.id.rl_about);
        Activity about = TestSupport.next(main);
        assertEquals("关于我们", text(about, R.id.title));
        click(about, R.id.rl_to_score);
        // The score row is expected to start no activity in this environment.
        assertTrue(shadowOf(about).getNextStartedActivity() == null);
        click(about, R.id.imgRight);
        assertTrue(about.isFinishing());

        // The store is taken before exit so the check after the kill can show getInstance returns
        // a new instance.
        LocalStore store = LocalStore.getInstance(main);
        click(main, R.id.btn_finish);
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        assertNotSame(store, LocalStore.getInstance(main));

        // a new process and login show what the back end kept
        TestSupport.reset();
        // A new login with the same number must show what was saved before exit: plan on, sound
        // off, vibration on, night setting on.
        Activity again = settings(mobile);
        assertTrue(on(again, R.id.img_set_user_tiyan_plan));
        click(again, R.id.rl_set_alarm);
        Activity kept = TestSupport.next(again);
        assertFalse(on(kept, R.id.img_sound));
        assertTrue(on(kept, R.id.img_vibration));
        assertEquals("已开启", text(kept, R.id.tv_open));
    }

    @Test
    public void feedbackShowsBothSidesSendsAndPulls() throws Exception {
        String mobile = TestSupport.newUser();
        Activity main = settings(mobile);
        click(main, R.id.rl_feedback);
        Activity feedback = TestSupport.next(main);
        assertEquals("反馈留言", text(feedback, R.id.title));
        View more = feedback.findViewById(R.id.loading_layout);
        // A new user has no records, so once the first load ends and loading_layout is GONE the
        // empty-history toast is the latest.
        TestSupport.await(() -> more.getVisibility() == View.GONE);
        assertEquals("暂无反馈记录", toast());

        click(feedback, R.id.btn_send);
        // An empty message is refused at once, without waiting for any request.
        assertEquals("不能发送空消息", toast());
        EditText input = (EditText) feedback.findViewById(R.id.et_sendmessage);
        input.setText("手表怎么充电？");
        click(feedback, R.id.btn_send);
        // The input is cleared only after a send succeeds, so its emptying signals the message
        // went through.
        TestSupport.await(() -> input.getText().length() == 0);
        assertEquals(Arrays.asList("右 手表怎么充电？"), rows(feedback));
        input.setText("多久能充满？");
        click(feedback, R.id.btn_send);
        TestSupport.await(() -> input.getText().length() == 0);
        // The second message is checked only after the pull, which must list both in send order.
        assertTrue(pullDown(feedback));
        TestSupport.await(() -> header(feedback).getPaddingTop() < 0 && rows(feedback).size() > 1);
        assertEquals(Arrays.asList("右 手表怎么充电？", "右 多久能充满？"), rows(feedback));
        click(feedback, R.id.imgRight);

        // the service answers
        new URL(TestSupport.baseUrl() + "/service/reply?mobile=" + mobile + "&message="
                + URLEncoder.encode("请用充电座充电", "UTF-8")).openStream().close();
        // With the reply posted through /service/reply, reopening feedback must load three rows,
        // the reply on the left after the two user messages.
        click(main, R.id.rl_feedback);
        Activity history = TestSupport.next(main);
        TestSupport.await(() -> rows(history).size() == 3);
        assertEquals(Arrays.asList("右 手表怎么充电？", "右 多久能充满？", "左 请用充电座充电"), rows(history));
        // A pull with nothing new must end with the no-more-records toast.
        assertTrue(pullDown(history));
        TestSupport.await(() -> header(history).getPaddingTop() < 0);
        assertEquals("没有更多记录了", toast());
    }

    @Test
    public void failedRequestsKeepTheStateAndShowTheirToasts() throws Exception {
        // No sign-in here: uid "0" is set directly and AlarmSetView is built alone, so the sound
        // click fails with the user-does-not-exist toast and the switch reads off.
        AppState.currentUser.uid = "0";
        Activity alarms = Robolectric.buildActivity(AlarmSetView.class).setup().visible().get();
        click(alarms, R.id.img_sound);
        TestSupport.await(() -> "用户不存在".equals(toast()));
        assertFalse(on(alarms, R.id.img_sound));

        ConnectivityManager cm = (ConnectivityManager) alarms.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // The active network is saved, set to null while FeedBackView loads so its first load
        // shows the network toast, then restored for the sends below.
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity feedback = Robolectric.buildActivity(FeedBackView.class).setup().visible().get();
        TestSupport.await(() -> "网络连接失败，请查看网络设置".equals(toast()));
        // The loading view is hidden on this failure too.
        assertEquals(View.GONE, feedback.findViewById(R.id.loading_layout).getVisibility());
        shadowOf(cm).setActiveNetworkInfo(network);

        EditText input = (EditText) feedback.findViewById(R.id.et_sendmessage);
        input.setText("你好");
        click(feedback, R.id.btn_send);
        TestSupport.await(() -> "发送失败，请重试！".equals(toast()));
        // Port 1 on the loopback address makes the connection itself fail; the toast count is
        // taken first because the expected text equals the previous toast, so only a higher count
        // shows a new one.
        ApiConfig.serviceUrl = "http://127.0.0.1:1/Service.asmx";
        int shown = ShadowToast.shownToastCount();
        click(feedback, R.id.btn_send);
        TestSupport.await(() -> ShadowToast.shownToastCount() > shown);
        assertEquals("发送失败，请重试！", toast());
        // A failed send keeps the typed text.
        assertEquals("你好", input.getText().toString());
        assertTrue(pullDown(feedback));
        // The pull still shows loading at release, then fails with its own toast and the header
        // hides again.
        TestSupport.await(() -> "出错喽，重试下！".equals(toast()));
        assertTrue(header(feedback).getPaddingTop() < 0);
    }
}
