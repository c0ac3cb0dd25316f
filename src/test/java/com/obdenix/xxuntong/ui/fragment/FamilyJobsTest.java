/*
 * Drives the family-member screens and the watch's call-key screen end to end, starting from a
 * signed-in main screen. Small helpers open a menu entry, fill and save the member form, hold a
 * finger on the list, and hand the front back to the main screen by pausing and resuming it once a
 * child screen has finished. The `shows` helper waits until the loading dialog is hidden and the
 * list holds exactly the expected texts, so checks do not run against a list that is mid-refresh.
 * Members and unbindings made "from another phone" go straight through `LocalStore`, bypassing the
 * screens.
 */
package com.obdenix.xxuntong.ui.fragment;

import static com.obdenix.xxuntong.TestSupport.type;
import static com.obdenix.xxuntong.TestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.obdenix.xxuntong.R;
import com.obdenix.xxuntong.TestSupport;
import com.obdenix.xxuntong.data.LocalStore;
import com.obdenix.xxuntong.ui.activity.SetDialView;
import com.obdenix.xxuntong.util.AppState;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

/**
 * Family members (list, add, edit, delete) and the watch's two call keys, from the app's start.
 */
@RunWith(RobolectricTestRunner.class)
public class FamilyJobsTest {

    @Before
    public void setUp() throws Exception {
        // Each test signs in fresh users and reads static state such as `AppState.currentBaby`, so
        // everything starts from `TestSupport.reset`.
        TestSupport.reset();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Opens the menu and one of its entries. */
    private static void menu(Activity main, int entry) {
        // The right title button opens the menu first, so the entry's view can be clicked. Idling
        // the main looper then runs the work the click posted before the caller looks at the
        // screen.
        click(main, R.id.imgRight);
        click(main, entry);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The main screen comes back to the front when a screen it opened has finished. */
    private static void back(Activity main, Activity closed) throws Exception {
        // The previous activity is not resumed automatically here, so the main screen is paused
        // and resumed by hand, as a device would do when the closed screen leaves.
        TestSupport.await(closed::isFinishing);
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(main);
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(main);
    }

    /** Waits until the list's refresh is over and the list shows the given texts. */
    private static void shows(Activity main, String... texts) throws Exception {
        List<String> want = Arrays.asList(texts);
        ListView list = main.findViewById(R.id.listview);
        // Both conditions are needed: the old rows can still match for a moment before the refresh
        // starts. This relies on some dialog having been shown, since the latest dialog is read
        // with no null check.
        TestSupport.await(() -> !ShadowDialog.getLatestDialog().isShowing() && TestSupport.texts(list).equals(want));
    }

    private static void save(Activity main, Activity edit, String desc, String mobile) throws Exception {
        type(edit, R.id.edt_area_name, desc);
        type(edit, R.id.edt_mobile, mobile);
        click(edit, R.id.btn_other_function);
        back(main, edit);
        // This toast is checked only after `back`, once the edit screen has finished.
        assertEquals("保存成功！", toast());
    }

    /** A finger held on the list's first row, then lifted. */
    private static void longPress(Activity main) {
        ListView list = main.findViewById(R.id.listview);
        long t = SystemClock.uptimeMillis();
        // A touch at (20, 20) lands in the first row.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        // Idling 200 ms beyond the long-press timeout lets the long-press callback fire before the
        // finger is lifted at t + 900.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_UP, 20, 20, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void membersAreAddedEditedAndDeletedFromTheMenu() throws Exception {
        Activity main = TestSupport.signIn(TestSupport.newUser(TestSupport.newBarcode()), "123456");
        String mum = TestSupport.newMobile(), gran = TestSupport.newMobile();
        menu(main, R.id.ll_fmember);
        // With no members, both a toast and the in-list hint appear. Items 1 to 3 of the window
        // texts are the title, the add button and the hint.
        TestSupport.await(() -> "当前未设置家庭成员".equals(toast()));
        assertEquals(Arrays.asList("家庭成员", "添加", "当前未设置家庭成员，请点击右上角添加"),
                TestSupport.texts(main.findViewById(R.id.fl_content_view).getRootView()).subList(1, 4));

        click(main, R.id.btn_other_function);
        Activity add = TestSupport.next(main);
        // The save button checks its fields in a fixed order: first an empty description, then an
        // empty number, then a malformed number ("12345" is too short).
        click(add, R.id.btn_other_function);
        assertEquals("成员描述不能为空！", toast());
        type(add, R.id.edt_area_name, "妈妈");
        click(add, R.id.btn_other_function);
        assertEquals("手机号码不能为空！", toast());
        type(add, R.id.edt_mobile, "12345");
        click(add, R.id.btn_other_function);
        assertEquals("请正确输入手机号码！", toast());
        save(main, add, "妈妈", mum);
        shows(main, "妈妈", mum);
        click(main, R.id.btn_other_function);
        save(main, TestSupport.next(main), "奶奶", gran);
        // A second save appends below the first, so rows come in description/number pairs in the
        // order they were added.
        shows(main, "妈妈", mum, "奶奶", gran);

        // tap: the same screen edits the member
        ListView list = main.findViewById(R.id.listview);
        // Tapping a row opens the same add screen as an editor, which is marked by the delete
        // button being visible.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Activity edit = TestSupport.next(main);
        assertEquals(View.VISIBLE, edit.findViewById(R.id.btn_del_family).getVisibility());
        save(main, edit, "外婆", mum);
        shows(main, "外婆", mum, "奶奶", gran);

        // long press: the member stays until the delete is chosen
        longPress(main);
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("删除", menu.getListView().getAdapter().getItem(0));
        // A long press only shows the menu and starts no screen. Cancelling it must leave both
        // members in place.
        assertNull(shadowOf(main).peekNextStartedActivity());
        menu.cancel();
        shows(main, "外婆", mum, "奶奶", gran);
        longPress(main);
        menu = (AlertDialog) ShadowDialog.getLatestDialog();
        // Choosing item 0, the delete entry, removes the first row; "奶奶" then moves to row 0.
        menu.getListView().performItemClick(menu.getListView(), 0, 0);
        shows(main, "奶奶", gran);

        list.performItemClick(list.getChildAt(0), 0, 0);
        Activity del = TestSupport.next(main);
        click(del, R.id.btn_del_family);
        back(main, del);
        // Deleting the last member from the editor empties the list, so the message view appears
        // again.
        TestSupport.await(() -> main.findViewById(R.id.tv_message).getVisibility() == View.VISIBLE);
    }

    /** A member the current baby's main relation added from another phone. */
    private static void added(String desc, String mobile) throws Exception {
        TestSupport.Replies replies = new TestSupport.Replies();
        // The member text is sent as "description,number", the same form the call keys store.
        // `replies.next()` waits for the reply.
        LocalStore.getInstance(RuntimeEnvironment.getApplication()).requestSaveFamilyMember(264, replies,
                desc + "," + mobile, "");
        replies.next();
    }

    private static SetDialView openKeys(Activity main) throws Exception {
        menu(main, R.id.ll_mybaby);
        click(main, R.id.rl_set_dial);
        // The dial screen is cast to `SetDialView` so the tests can read its window directly.
        return (SetDialView) TestSupport.next(main);
    }

    /** Picks the first member for a key. */
    private static void pick(SetDialView dial, int key, String... shown) throws Exception {
        click(dial, key);
        Activity select = TestSupport.next(dial);
        ListView list = select.findViewById(R.id.listview);
        // The select screen lists the members; row 0 is picked, and its result goes back to the
        // dial screen.
        TestSupport.await(() -> TestSupport.texts(list).equals(Arrays.asList(shown)));
        list.performItemClick(list.getChildAt(0), 0, 0);
        TestSupport.returnResult(select, dial);
    }

    @Test
    public void callKeysArePickedFromTheMembersAndSaved() throws Exception {
        String mobile = TestSupport.newUser(TestSupport.newBarcode());
        Activity main = TestSupport.signIn(mobile, "123456");
        String mum = TestSupport.newMobile();
        added("妈妈", mum);
        SetDialView dial = openKeys(main);
        pick(dial, R.id.btn_left_key_set, "妈妈", mum);
        List<String> shown = Arrays.asList("返回", "通话按键设定", "左键拨打", "妈妈", "右键拨打", "保存");
        // After picking, the left key's label shows the member's description, and the right key
        // keeps its default text.
        assertEquals(shown, TestSupport.texts(dial.getWindow().getDecorView()));
        click(dial, R.id.btn_config);
        TestSupport.await(dial::isFinishing);
        assertEquals("设置成功", toast());
        // The stored key is "description,number", for example "妈妈,<number>", the text passed when
        // the member was added.
        assertEquals("妈妈," + mum, AppState.currentBaby.leftKey);

        TestSupport.reset();
        dial = openKeys(TestSupport.signIn(mobile, "123456"));
        // A fresh sign-in shows the saved key again, read back from the stored setting.
        assertEquals(shown, TestSupport.texts(dial.getWindow().getDecorView()));
        click(dial, R.id.btn_config); // nothing picked: nothing sent
        // This toast differs from the "设置成功" of a real save, which tells the no-change path apart.
        assertEquals("保存成功", toast());
        assertTrue(dial.isFinishing());
    }

    @Test
    public void aRefusedKeyIsNotStored() throws Exception {
        Activity main = TestSupport.signIn(TestSupport.newUser(TestSupport.newBarcode()), "123456");
        String mum = TestSupport.newMobile();
        added("妈妈", mum);
        SetDialView dial = openKeys(main);
        pick(dial, R.id.btn_right_key_set, "妈妈", mum);
        TestSupport.Replies replies = new TestSupport.Replies();
        // Unbinding the baby from another phone makes the following save get refused.
        LocalStore.getInstance(main).unbindBaby(279, replies); // from another phone
        replies.next();
        click(dial, R.id.btn_config);
        TestSupport.await(() -> "出错咯，请稍后重试！".equals(toast()));
        // On refusal the screen stays open and the right key keeps its empty value.
        assertFalse(dial.isFinishing());
        assertEquals("", AppState.currentBaby.rightKey);
    }

    @Test
    public void onlyTheMainRelationChangesMembersAndOnlySixOfThem() throws Exception {
        String barcode = TestSupport.newBarcode();
        // Both users are bound to one barcode; the first, `mobile`, is the one allowed to change
        // members.
        String mobile = TestSupport.newUser(barcode), other = TestSupport.newUser(barcode);
        Activity main = TestSupport.signIn(mobile, "123456");
        // Twelve slots hold six description/number pairs: even indexes hold names, odd indexes
        // hold numbers.
        String[] six = new String[12];
        for (int i = 0; i < 12; i += 2) {
            six[i] = "成员" + i;
            six[i + 1] = TestSupport.newMobile();
            added(six[i], six[i + 1]);
        }
        menu(main, R.id.ll_fmember);
        shows(main, six);
        click(main, R.id.btn_other_function);
        // With six members, pressing add shows the limit toast and opens nothing.
        assertEquals("添加成员超出数量，请删除之前的成员后继续添加", toast());
        assertNull(shadowOf(main).peekNextStartedActivity());

        TestSupport.reset();
        main = TestSupport.signIn(other, "123456");
        menu(main, R.id.ll_fmember);
        shows(main, six);
        // For the second user the add button is hidden.
        assertEquals(View.GONE, main.findViewById(R.id.btn_other_function).getVisibility());
        Dialog loading = ShadowDialog.getLatestDialog();
        longPress(main);
        // Their long press shows no menu: the latest dialog is still the loading one.
        assertEquals(loading, ShadowDialog.getLatestDialog());
        // A screen still opens afterwards, showing the first member's name and number read-only.
        Activity view = TestSupport.next(main);
        assertEquals(Arrays.asList("返回", "编辑家庭成员", "成员称呼", six[0], "手机号码", six[1]),
                TestSupport.texts(view.getWindow().getDecorView()));
        // the button the message center leaves in the title bar
        menu(main, R.id.ll_mcenter);
        // Visiting the message center and coming back leaves the title button clickable, so
        // pressing it reaches the permission check.
        menu(main, R.id.ll_fmember);
        click(main, R.id.btn_other_function);
        assertEquals("您没有权限操作此功能！", toast());
    }
}
