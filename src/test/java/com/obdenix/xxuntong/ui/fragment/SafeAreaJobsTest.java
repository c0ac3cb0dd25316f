/*
 * Drives the safe-area screens from the menu, against fake watch reports: the list, the add screen
 * (map position and a seek-bar radius), the name/times/week-days editor, renaming and deleting.
 * Screens return results through `TestSupport.returnResult`, and the main list is refreshed by
 * pausing and resuming the main screen, as a device would do on return. Areas created "on another
 * phone" go straight through `LocalStore`, and those tests read `AppState.safeAreas` and
 * `AppState.currentBaby` to check what the screens stored. Other tests check that only the main
 * relation of the current baby can change the list.
 */
package com.obdenix.xxuntong.ui.fragment;

import static com.obdenix.xxuntong.TestSupport.click;
import static com.obdenix.xxuntong.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;

import com.obdenix.xxuntong.R;
import com.obdenix.xxuntong.TestSupport;
import com.obdenix.xxuntong.data.LocalStore;
import com.obdenix.xxuntong.model.SafeArea;
import com.obdenix.xxuntong.util.AppState;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

/**
 * Safe areas from the menu: list, add (map, radius, name, times, week days), edit and delete.
 */
@RunWith(RobolectricTestRunner.class)
public class SafeAreaJobsTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static void pickTime(Activity edit, int row, int hour, int minute) {
        click(edit, row);
        // Clicking a time row opens a `TimePickerDialog`; this sets the time on it and presses OK.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The main screen comes back to the front once the area screens are closed. */
    private static List<String> resume(Activity main, ListView list) throws Exception {
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(main);
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(main);
        shadowOf(main.getMainLooper()).idle();
        // Waits for one row and a finished layout, so the returned texts come from the refreshed
        // row. The callers each expect exactly one area here.
        TestSupport.await(() -> list.getChildCount() == 1 && !list.isLayoutRequested());
        return TestSupport.texts(list);
    }

    private static ListView openAreas(Activity main, String shown) throws Exception {
        // The areas entry is clicked directly. The wait ends once the content shows the given
        // text, either the empty hint or an area name.
        click(main, R.id.ll_sarea);
        TestSupport.await(() -> TestSupport.texts(main.findViewById(R.id.fl_content_view)).contains(shown));
        return main.findViewById(R.id.listview);
    }

    /** True when the press is consumed, so that no click follows it. */
    private static boolean longPress(ListView list, int position) {
        // This calls the list's long-click listener directly instead of dispatching touches.
        return list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(position), position, 0);
    }

    @Test
    public void aMainRelationAddsEditsAndDeletesAnArea() throws Exception {
        String barcode = TestSupport.newBarcode();
        String mobile = TestSupport.newUser(barcode);
        // A report with an ordinary `ltype` of 10 gives the add screen a known starting position.
        TestSupport.watchReports("report?barcode=" + barcode
                + "&x=31.2304&y=121.4737&power=80&ltype=10&time=2024-05-01 08:00:00");
        Activity main = TestSupport.signIn(mobile, "123456");
        ListView list = openAreas(main, "当前未设置安全区域，请点击右上角添加安全区域");
        assertEquals("添加", text(main, R.id.btn_other_function));

        click(main, R.id.btn_other_function);
        Activity add = TestSupport.next(main);
        TestSupport.await(() -> text(add, R.id.tv_address).length() > 0);
        assertEquals("添加安全区域", text(add, R.id.title));
        // The starting address is the report's position, to five decimals.
        assertEquals("纬度 31.23040, 经度 121.47370 附近", text(add, R.id.tv_address));
        View map = add.findViewById(R.id.map);
        long t = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // A quick tap on the map moves the chosen point, so the address changes.
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 100, 0));
        TestSupport.await(() -> !text(add, R.id.tv_address).startsWith("纬度 31.23040,"));
        ((SeekBar) add.findViewById(R.id.seekbar)).setProgress(6);
        shadowOf(add.getMainLooper()).idle();
        // Step 6 of the seek bar shows as 600 m; the list later shows the radius as "600".
        assertTrue(TestSupport.texts(add.getWindow().getDecorView()).contains("600米"));
        String address = text(add, R.id.tv_address);

        click(add, R.id.ll_saft_area_set);
        Activity edit = TestSupport.next(add);
        // Submit checks its fields in order: first the name, then the entry time, then the leave
        // time, then the week days.
        click(edit, R.id.btn_other_function);
        assertEquals("请编辑区域名称", toast());
        ((EditText) edit.findViewById(R.id.tv_area_name)).setText("学校");
        click(edit, R.id.btn_other_function);
        assertEquals("请选择进入区域时间", toast());
        pickTime(edit, R.id.rl_enter_tm, 7, 30);
        click(edit, R.id.btn_other_function);
        assertEquals("请选择离开区域时间", toast());
        pickTime(edit, R.id.rl_outer_tm, 16, 45);
        click(edit, R.id.btn_other_function);
        assertEquals("请选择有效时间", toast());
        click(edit, R.id.rl_weeks);
        Activity weeks = TestSupport.next(edit);
        click(weeks, R.id.imgRight);
        // Closing the day picker with its right button, without choosing, leaves the days empty.
        TestSupport.returnResult(weeks, edit);
        assertEquals("", text(edit, R.id.tv_week));
        click(edit, R.id.rl_weeks);
        Activity days = TestSupport.next(edit);
        ListView dayList = days.findViewById(R.id.listview);
        // The days run from Sunday, so index 1 is Monday and index 5 is Friday.
        assertEquals(Arrays.asList("星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"),
                TestSupport.texts(dayList));
        dayList.getChildAt(1).performClick();
        shadowOf(days.getMainLooper()).idle();
        dayList.getChildAt(5).performClick();
        click(days, R.id.btn_other_function);
        TestSupport.returnResult(days, edit);
        // Times gain seconds, and the chosen days are joined by commas in list order.
        assertEquals(Arrays.asList("07:30:00", "16:45:00", "星期一,星期五"), Arrays.asList(
                text(edit, R.id.tv_enter_tm), text(edit, R.id.tv_out_tm), text(edit, R.id.tv_week)));
        click(edit, R.id.btn_other_function);
        TestSupport.await(() -> edit.isFinishing());
        assertEquals("提交成功！", toast());
        TestSupport.returnResult(edit, add);
        // Returning the editor's result to the add screen also closes it.
        assertTrue(add.isFinishing());
        // A list row shows the name, the radius and the address.
        assertEquals(Arrays.asList("学校", "600", address), resume(main, list));
        assertEquals(1, AppState.safeAreas.size());
        assertTrue(AppState.safeAreas.get(0).id > 0);
        // The stored area has an id from the save, and it belongs to the current baby.
        assertEquals(AppState.currentBaby.bid, AppState.safeAreas.get(0).bid);

        list.performItemClick(list.getChildAt(0), 0, 0);
        Activity again = TestSupport.next(main);
        // Tapping a row reopens the add screen in edit mode, holding the saved address.
        assertEquals("编辑安全区域", text(again, R.id.title));
        assertEquals(address, text(again, R.id.tv_address));
        click(again, R.id.ll_saft_area_set);
        Activity rename = TestSupport.next(again);
        assertEquals("学校", text(rename, R.id.tv_area_name));
        ((EditText) rename.findViewById(R.id.tv_area_name)).setText("家");
        click(rename, R.id.btn_other_function);
        TestSupport.await(() -> rename.isFinishing());
        // Renaming gives a different toast from the first submit.
        assertEquals("修改成功", toast());
        TestSupport.returnResult(rename, again);
        assertEquals(Arrays.asList("家", "600", address), resume(main, list));

        // The long press is consumed, so it opens the delete menu and no tap follows it.
        assertTrue(longPress(list, 0));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        TestSupport.await(() -> list.getChildCount() == 0);
        assertTrue(AppState.safeAreas.isEmpty());
    }

    @Test
    public void aWatchWithNoPositionYetStillGetsARadiusAndAnArea() throws Exception {
        Activity main = TestSupport.signIn(TestSupport.newUser(TestSupport.newBarcode()), "123456");
        openAreas(main, "当前未设置安全区域，请点击右上角添加安全区域");
        click(main, R.id.btn_other_function);
        Activity add = TestSupport.next(main);
        // With no report yet, the add screen shows the no-location toast.
        TestSupport.await(() -> "暂无定位信息".equals(toast()));
        ((SeekBar) add.findViewById(R.id.seekbar)).setProgress(6);
        click(add, R.id.ll_saft_area_set);
        // Even so, the radius can be set and the editor opens, with an empty name.
        assertEquals("", text(TestSupport.next(add), R.id.tv_area_name));
    }

    private static SafeArea area(String name) {
        // This is a minimal area: radius 300, address "name路", and "1" in every other field.
        SafeArea area = new SafeArea();
        area.name = name;
        area.address = name + "路";
        area.distance = "300";
        area.coordX = area.coordY = area.enterTime = area.outTime = area.weeks = "1";
        return area;
    }

    @Test
    public void theListFollowsTheBabyAndOnlyTheMainRelationChangesIt() throws Exception {
        String first = TestSupport.newBarcode();
        String mobile = TestSupport.newUser(first, TestSupport.newBarcode());
        String other = TestSupport.newUser(first);
        Activity main = TestSupport.signIn(mobile, "123456");
        LocalStore store = LocalStore.getInstance(main);
        TestSupport.Replies replies = new TestSupport.Replies();
        // Switching `currentBaby` before each save binds the area to that baby.
        AppState.currentBaby = AppState.babyList.get(1);
        store.saveSafeArea(273, replies, area("公园"));
        // The reply's "reason" field carries the new area's id, which is used for the delete
        // below.
        int parkId = Integer.parseInt(new org.json.JSONObject((String) replies.next().obj).getString("reason"));
        AppState.currentBaby = AppState.babyList.get(0);
        store.saveSafeArea(273, replies, area("学校"));
        replies.next();

        openAreas(main, "学校");
        // The right title button switches to the next baby.
        click(main, R.id.img_right);
        TestSupport.await(() -> AppState.currentBaby == AppState.babyList.get(1));
        ListView list = openAreas(main, "公园");
        // Rows for this user also show the relation "爸爸" after the address.
        assertEquals(Arrays.asList("公园", "300", "公园路", "爸爸"), TestSupport.texts(list));

        // removed meanwhile on another phone: the delete fails and the area stays
        store.requestDeleteArea(281, replies, parkId);
        // The area is deleted behind the screen's back, and the reply is "TRUE".
        assertEquals("TRUE", replies.next().obj);
        longPress(list, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        TestSupport.await(() -> "删除安全区域失败，请重试！".equals(toast()));
        // The screen's own delete then fails with an error toast, and the stale row stays.
        assertEquals(1, list.getChildCount());

        TestSupport.reset();
        Activity theirs = TestSupport.signIn(other, "123456");
        ListView shown = openAreas(theirs, "学校");
        // The second user sees the list but no add button.
        assertEquals(View.GONE, theirs.findViewById(R.id.btn_other_function).getVisibility());
        shown.performItemClick(shown.getChildAt(0), 0, 0);
        // A tap gives the permission toast and opens nothing.
        assertEquals("您没有权限操作此功能！", toast());
        assertNull(shadowOf(theirs).getNextStartedActivity());
        // Clearing the dialog record first means a null below shows that the long press opened no
        // dialog at all.
        ShadowDialog.reset();
        longPress(shown, 0);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void anAreaAddedElsewhereShowsWhenTheListComesBack() throws Exception {
        String barcode = TestSupport.newBarcode();
        TestSupport.newUser(barcode);
        // Two users share the barcode, and the second one signs in.
        Activity main = TestSupport.signIn(TestSupport.newUser(barcode), "123456");
        ListView list = openAreas(main, "当前未设置安全区域，请点击右上角添加安全区域");
        TestSupport.Replies replies = new TestSupport.Replies();
        LocalStore.getInstance(main).saveSafeArea(273, replies, area("学校")); // on another phone
        replies.next();
        // The area saved elsewhere appears after the main screen is resumed, with the same row
        // layout as above.
        assertEquals(Arrays.asList("学校", "300", "学校路", "爸爸"), resume(main, list));
    }
}
