/*
 * Walks the my-baby page reached from the main menu: the summary rows, the profile screen with its
 * head photo, name, birthday, height ruler and grade wheel, then relation, watch number, location
 * mode, reset and unbind. A second test checks that a user who is not the main relation is refused
 * on every editing entry. This file's own click idles the main looper after each tap. back replays
 * pause and resume on the screen below once the upper one finishes, so changes made above show on
 * return. Popups are found through the window list and dialogs through ShadowDialog, and gestures
 * are fed as touch events with hand-set times, so scrolling views see a slow drag.
 */
package com.obdenix.xxuntong.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ImageView;

import com.obdenix.xxuntong.R;
import com.obdenix.xxuntong.TestSupport;
import com.obdenix.xxuntong.util.AppState;
import com.obdenix.xxuntong.util.ClientStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

/**
 * My baby, from the menu: summary, profile, relation, watch number, location mode, reset, unbind.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BabyJobsTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        // a phone with its storage in: heads are cached there
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        // Idling after the click runs whatever the click posted, such as a dialog or a fragment
        // switch, before the test looks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> texts(Activity screen, int id) {
        return TestSupport.texts(screen.findViewById(id));
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The window shown last: a popup or a dialog. */
    private static View top() {
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        // The newest window is last in the list, so this returns the popup or dialog opened most
        // recently; the list must not be empty.
        return windows.get(windows.size() - 1);
    }

    private static void draw(View view) {
        // Drawing into a bitmap of the view's own size runs its draw-time updates; the view must
        // already be laid out, because createBitmap rejects a width or height of 0.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** A slow finger moving through these heights. */
    private static void drag(View view, float x, float... ys) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Each point comes 1000 ms after the one before, far slower than a fling, so a
            // scroller ends where the drag leaves it; a repeated last y keeps the final move and
            // the lift at the same spot.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000 * i, action, x, ys[i], 0));
        }
    }

    /** The screen closed: the one below comes back to the front. */
    private static void back(Activity closed, Activity below) {
        // Only a finishing screen counts as closed; the pause and resume that follow bring the
        // screen below back to the front.
        assertTrue(closed.isFinishing());
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(below);
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(below);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The size of the picture an image view shows. */
    private static String shown(Activity screen, int id) {
        Object d = ((ImageView) screen.findViewById(id)).getDrawable();
        // Returns width x height, such as 20x40, or an empty string when no bitmap is shown, so a
        // wait can poll it until a picture has loaded.
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getWidth() + "x"
                + ((BitmapDrawable) d).getBitmap().getHeight() : "";
    }

    private static Activity myBaby(String mobile) throws Exception {
        Activity main = TestSupport.signIn(mobile, "123456");
        click(main, R.id.imgRight);
        // Signs in, opens the menu with the top-right button and picks the my-baby entry; the main
        // screen, which now hosts that page, is returned.
        click(main, R.id.ll_mybaby);
        return main;
    }

    /** A 40x20 JPEG whose EXIF says to turn it by 90 degrees. */
    private static File photo(File dir) throws Exception {
        File file = new File(dir, "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(file.getPath());
        // The orientation tag is written after the JPEG is compressed, so a reader that honours
        // EXIF turns the 40x20 picture into 20x40.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        return file;
    }

    @Test
    public void myBabyFromTheMenu() throws Exception {
        String barcode = TestSupport.newBarcode();
        Activity main = myBaby(TestSupport.newUser(barcode));
        // The relation and location-mode rows start with the values that the later steps change.
        assertEquals(List.of("您与宝贝的关系", "爸爸"), texts(main, R.id.rl_set_rl));
        assertEquals(List.of("定位模式", "安全模式"), texts(main, R.id.rl_location_mode));

        click(main, R.id.rl_baby_info);
        Activity info = TestSupport.next(main);
        click(info, R.id.rl_user_head);
        // The head row opens a popup, and its pick-photo button starts the gallery, whose answer
        // is supplied below.
        top().findViewById(R.id.btn_pick_photo).performClick();
        // the gallery answers with a photo that its EXIF says to turn upright
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The content resolver serves the EXIF-tagged JPEG for the picked URI before the result
        // reaches the screen.
        shadowOf(info.getContentResolver()).registerInputStream(picked, new FileInputStream(photo(info.getCacheDir())));
        shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(picked));
        // 20x40 shows that the 40x20 picture was turned according to its tag.
        TestSupport.await(() -> "20x40".equals(shown(info, R.id.img_head)));

        click(info, R.id.rl_nick_name);
        Dialog nick = ShadowDialog.getLatestDialog();
        nick.findViewById(R.id.settings_pop_clear_ok).performClick();
        // An empty name is refused with a toast; the dialog stays open and accepts the name on the
        // second try.
        assertEquals("姓名不能为空！", toast());
        ((EditText) nick.findViewById(R.id.edt_info)).setText("小明");
        nick.findViewById(R.id.settings_pop_clear_ok).performClick();
        click(info, R.id.rl_brithday);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months count from 0 here, so month 4 is May, which is shown later as 2016-05-09.
        date.updateDate(2016, 4, 9);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // sex, and the height three steps up the ruler
        click(info, R.id.rl_height);
        Activity set = TestSupport.next(info);
        click(set, R.id.gender_btn);
        View ruler = set.findViewById(R.id.height_rule);
        // The ruler is dragged 15 pixels up over four seconds, and the window is then drawn so the
        // ruler applies the drag before the confirm.
        drag(ruler, ruler.getWidth() - 40, 50, 45, 40, 35, 35);
        draw(set.getWindow().getDecorView());
        click(set, R.id.tv_config);
        back(set, info);
        // the grade wheel as it opens, then pushed up two rows
        click(info, R.id.rl_gray);
        // Confirming the wheel as it opens keeps its first row.
        top().findViewById(R.id.ok).performClick();
        assertEquals(List.of("年级", "一年级"), texts(info, R.id.rl_gray));
        click(info, R.id.rl_gray);
        View grades = top();
        View wheel = grades.findViewById(R.id.wv_gray);
        // A row is taken as a sixth of the wheel's height, so dragging from 3 rows down to 1
        // pushes the wheel up two rows.
        int row = wheel.getHeight() / 6;
        drag(wheel, 10, 3 * row, 2 * row, row, row);
        long settled = SystemClock.uptimeMillis() + 1000;
        // The wheel keeps settling after the lift, so frames are drawn until a full simulated
        // second has passed.
        TestSupport.await(() -> {
            draw(grades);
            return SystemClock.uptimeMillis() > settled;
        });
        grades.findViewById(R.id.ok).performClick();
        click(info, R.id.btn_finish);
        // The profile is sent to the back end, and the success toast arrives later.
        TestSupport.await(() -> "宝贝信息提交成功！".equals(toast()));
        // The whole profile screen after saving: the name, the birthday, the gender and height
        // from the ruler screen, a weight, and the grade two rows further on.
        assertEquals(List.of("返回", "宝贝信息", "头像", "昵称", "小明", "生日", "2016-05-09", "性别", "女",
                "身高", "153cm", "体重", "20.0kg", "年级", "三年级", "完成"), texts(info, android.R.id.content));
        click(info, R.id.imgRight);
        // The top-right button closes the profile, and the main page's summary then shows the new
        // name, birthday and grade.
        back(info, main);
        assertEquals(List.of("小明", "2016-05-09", "三年级"), texts(main, R.id.rl_baby_info));
        // the new head comes from the back end, here and in the menu
        TestSupport.await(() -> "20x40".equals(shown(main, R.id.img_head)));
        click(main, R.id.imgRight);
        TestSupport.await(() -> main.findViewById(R.id.img_baby_head).isShown()
                && "20x40".equals(shown(main, R.id.img_baby_head)));
        click(main, R.id.imgRight);

        click(main, R.id.rl_set_rl);
        Activity relation = TestSupport.next(main);
        click(relation, R.id.btn_mama);
        click(relation, R.id.btn_config);
        TestSupport.await(() -> relation.isFinishing());
        back(relation, main);
        // After the relation screen closes, the page shows the relation chosen there.
        assertEquals(List.of("您与宝贝的关系", "妈妈"), texts(main, R.id.rl_set_rl));

        click(main, R.id.rl_set_bbmobile);
        Activity number = TestSupport.next(main);
        ((EditText) number.findViewById(R.id.edt_mobile)).setText("1391234");
        click(number, R.id.btn_send);
        // A seven-digit number fails the format check before any request is made.
        assertEquals("请正确输入手机号码！", toast());
        ((EditText) number.findViewById(R.id.edt_mobile)).setText("13912345678");
        click(number, R.id.btn_send);
        TestSupport.await(() -> number.isFinishing());
        assertEquals("设置成功", toast());
        // The accepted number is kept on the current baby.
        assertEquals("13912345678", AppState.currentBaby.mobileNum);
        back(number, main);

        click(main, R.id.rl_location_mode);
        Activity mode = TestSupport.next(main);
        click(mode, R.id.rl_saveele);
        TestSupport.await(() -> mode.isFinishing());
        back(mode, main);
        // Choosing the other mode closes the screen, and the page shows the new mode.
        assertEquals(List.of("定位模式", "省电模式"), texts(main, R.id.rl_location_mode));

        click(main, R.id.rl_reset);
        // Reset goes through a confirm dialog first.
        ShadowDialog.getLatestDialog().findViewById(R.id.settings_pop_clear_ok).performClick();
        TestSupport.await(() -> "重置设备成功！".equals(toast()));
        // Reading the back end's device steps for this barcode must return RESET, showing the
        // command was queued for the watch.
        try (InputStream watch = new URL(TestSupport.baseUrl() + "/device/steps?steps=5&barcode=" + barcode)
                .openStream()) {
            assertEquals("RESET", new String(watch.readAllBytes()).trim());
        }

        click(main, R.id.btn_unbind);
        // Unbinding the only baby empties the list, clears the current baby, stores -1 as the
        // selection and puts the realtime trace fragment back in the content view.
        TestSupport.await(() -> AppState.babyList.isEmpty());
        assertNull(AppState.currentBaby);
        assertEquals(-1, ClientStore.getInstance(main).getSelectedIndex());
        assertTrue(((FragmentActivity) main).getSupportFragmentManager()
                .findFragmentById(R.id.fl_content_view) instanceof RealtimeTraceFragment);
    }

    @Test
    public void onlyTheMainRelationChangesTheBaby() throws Exception {
        String barcode = TestSupport.newBarcode();
        // The first newUser binds the watch and becomes its main relation; the second user, who is
        // the one signed in, binds the same watch after that.
        TestSupport.newUser(barcode);
        Activity main = myBaby(TestSupport.newUser(barcode));
        // Toasts are counted from this point, so only the refusals below are measured.
        int toasts = ShadowToast.shownToastCount();
        // Four entries on the page and four rows on the profile screen make eight refusals, one
        // toast each, as the count check below expects.
        for (int entry : new int[] { R.id.rl_set_bbmobile, R.id.rl_set_dial, R.id.rl_location_mode, R.id.rl_reset }) {
            click(main, entry);
        }
        click(main, R.id.rl_baby_info);
        Activity info = TestSupport.next(main);
        // The finish button is hidden for a user who is not the main relation.
        assertEquals(View.GONE, info.findViewById(R.id.btn_finish).getVisibility());
        for (int row : new int[] { R.id.rl_user_head, R.id.rl_nick_name, R.id.rl_brithday, R.id.rl_gray }) {
            click(info, row);
        }
        assertEquals(toasts + 8, ShadowToast.shownToastCount());
        assertEquals("您是非主关系人,不能进行该项功能", toast());
        // No entry started a screen, either from the page or from the profile.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertNull(shadowOf(info).getNextStartedActivity());
    }
}
