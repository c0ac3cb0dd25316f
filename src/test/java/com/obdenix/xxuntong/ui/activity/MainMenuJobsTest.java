/*
 * Exercises the main screen's slide-out menu: its baby gallery, the scan-and-bind flow, the
 * entries that switch the content page, and the watch barcode screen. The helpers share the main
 * looper and Robolectric's clock. settle runs one simulated second of queued work, tapCell steps
 * the clock in 5 ms ticks so the gallery's self-reposting scroll can end, and backTo replays pause
 * and resume on the main screen after a screen above it closes. headPhoto prepares back-end state
 * through LocalStore before any screen starts, then resets so that the test's own user signs in
 * from a clean state. Native graphics mode keeps real pixels in bitmaps, which the head-colour
 * check and the QR decode both read.
 */
package com.obdenix.xxuntong.ui.activity;

import static com.obdenix.xxuntong.TestSupport.click;
import static com.obdenix.xxuntong.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.obdenix.barcode.CaptureActivity;
import com.obdenix.xxuntong.R;
import com.obdenix.xxuntong.TestSupport;
import com.obdenix.xxuntong.data.LocalStore;
import com.obdenix.xxuntong.model.BabyInfo;
import com.obdenix.xxuntong.model.UploadFile;
import com.obdenix.xxuntong.util.AppState;
import com.obdenix.xxuntong.util.ClientStore;

import java.io.FileOutputStream;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/**
 * The main screen and its menu, switching babies, binding a watch and the watch's barcode.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainMenuJobsTest {

    /**
     * The title expected after tapping the entry at the same index of ENTRIES, so the two arrays
     * must keep the same length and order.
     */
    private static final String[] TITLES = { "设置", "当日轨迹", "消息中心", "安全区域设置", "家庭成员", "我的宝贝" };
    /**
     * Index 0 is the settings icon; the other entries are menu rows.
     */
    private static final int[] ENTRIES = { R.id.img_set, R.id.ll_guiji, R.id.ll_mcenter, R.id.ll_sarea,
            R.id.ll_fmember, R.id.ll_mybaby };

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    private static boolean menuOpen(Activity main) {
        // The menu counts as open when the content view's parent is slid right; a translationX of
        // 0 means it is closed.
        return ((View) main.findViewById(R.id.fl_content_view).getParent()).getTranslationX() > 0;
    }

    private static void openMenu(MainView main) throws Exception {
        click(main, R.id.imgRight);
        // The menu slides in over time, so the helper waits until it is open instead of checking
        // right after the click.
        TestSupport.await(() -> menuOpen(main));
    }

    private static void settle() {
        // Idling the main looper for one simulated second runs everything posted within that time,
        // such as animation steps and delayed callbacks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Taps a cell; the gallery scrolls by re-posting itself at once, so the clock is stepped by hand. */
    private static void tapCell(Gallery gallery, int position) {
        // Settling first lets any earlier scroll end, so the child positions read below are final.
        settle();
        // Children are indexed from the first visible position, so the adapter position is turned
        // into a child index; the cell must be on screen.
        View cell = gallery.getChildAt(position - gallery.getFirstVisiblePosition());
        // x is the middle of the cell's visible part, clipped to the gallery: a cell from -20 to
        // 100 in a 300-wide gallery is tapped at 50.
        float x = (Math.max(cell.getLeft(), 0) + Math.min(cell.getRight(), gallery.getWidth())) / 2f;
        long t = SystemClock.uptimeMillis();
        gallery.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 40, 0));
        // A press and a lift at the same point, 50 ms apart, make a tap rather than a fling.
        gallery.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 40, 0));
        // 400 steps of 5 ms give two simulated seconds, and each step runs a single task, so the
        // reposted scroll sees the clock move between its frames.
        for (int i = 0; i < 400; i++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(5));
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    /** The scanner that "+" started hands back the barcode; returns the screen it opens, if any. */
    private static Activity scan(MainView main, Intent result) throws Exception {
        Intent scanner = shadowOf(main).getNextStartedActivity();
        // The tap on the "+" cell must have started the barcode scanner.
        assertEquals(CaptureActivity.class.getName(), scanner.getComponent().getClassName());
        // A null result is delivered as a cancelled scan; any intent is returned as RESULT_OK
        // along with its barcode extra.
        shadowOf(main).receiveResult(scanner, result == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                result);
        // null means the result started no screen, as after a cancel or an empty barcode.
        return shadowOf(main).peekNextStartedActivity() == null ? null : TestSupport.next(main);
    }

    /** The screens above closed: the main screen pauses and resumes, as when it comes to the front. */
    private static void backTo(MainView main) throws Exception {
        // Pause and then resume replay the main screen coming back to the front, so its resume
        // work runs; settle then lets the posted work finish.
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(main);
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(main);
        settle();
    }

    /** Another user binds the watch first and gives it a red head photo at the back end. */
    private static void headPhoto(String barcode) throws Exception {
        LocalStore store = LocalStore.getInstance(RuntimeEnvironment.getApplication());
        // No screen is involved here: each LocalStore call answers to replies, and every
        // replies.next takes the reply to the call just before it.
        TestSupport.Replies replies = new TestSupport.Replies();
        store.register(258, replies, TestSupport.newMobile(), "123456");
        // The other user's uid is put on AppState.currentUser before the bind, so the watch is
        // bound as that user.
        AppState.currentUser.uid = new JSONObject((String) replies.next().obj).getString("uid");
        store.bindDevice(261, replies, barcode, "妈妈", "1");
        replies.next();
        // A BabyInfo carrying only the barcode is made current before the photo is uploaded.
        AppState.currentBaby = new BabyInfo();
        AppState.currentBaby.barcode = barcode;
        // A solid red 40x30 PNG; the test later reads pixel (5,5), which is red wherever it lands.
        Bitmap red = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        UploadFile file = new UploadFile();
        file.fileName = barcode + ".png";
        file.filePath = RuntimeEnvironment.getApplication().getCacheDir() + "/" + file.fileName;
        red.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(file.filePath));
        store.uploadFile(260, replies, file);
        replies.next();
        // Resetting drops the other user's state, so the test's own user starts clean.
        TestSupport.reset();
    }

    @Test
    public void bindingWatchesFillsTheMenuAndItsEntriesOpenThePages() throws Exception {
        String shared = TestSupport.newBarcode();
        // shared is bound first by another user, who gives it a head photo; mine is new, so this
        // test's user is its first binder.
        headPhoto(shared);
        String mine = TestSupport.newBarcode();
        String mobile = TestSupport.newUser();
        MainView main = (MainView) TestSupport.signIn(mobile, "123456");
        // The main screen opens with the same title as the track entry, the second in TITLES.
        assertEquals("当日轨迹", text(main, R.id.title));
        click(main, R.id.btn_user_head);
        // With no baby bound, the head button only shows a toast.
        assertEquals("请先绑定宝贝!", ShadowToast.getTextOfLatestToast());
        openMenu(main);
        Gallery gallery = main.findViewById(R.id.gallery_baby);
        // With no baby, cell 0 is the only cell, the "+", and tapping it starts the scanner.
        tapCell(gallery, 0);
        Activity bind = scan(main, new Intent().putExtra("barcode", mine));
        assertTrue(bind instanceof BindDeviceView);
        click(bind, R.id.btn_config);
        // Confirming with an empty relation is refused with a toast.
        assertEquals("您与宝贝的关系不能为空", ShadowToast.getTextOfLatestToast());
        click(bind, R.id.btn_mama);
        // The mother button fills in the relation field and shows the clear button; clearing
        // empties the field, and the father button then fills it again.
        assertEquals("妈妈", text(bind, R.id.edt_baby_rl));
        assertEquals(View.VISIBLE, bind.findViewById(R.id.button_clear).getVisibility());
        click(bind, R.id.button_clear);
        assertEquals("", text(bind, R.id.edt_baby_rl));
        click(bind, R.id.btn_baba);
        click(bind, R.id.btn_config);
        TestSupport.await(bind::isFinishing);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        // the first user of a watch is its main relation, and the watch has no number yet
        assertTrue(TestSupport.next(bind) instanceof SetBabyMobileView);
        // The bind and number screens are treated as closed, so the main screen resumes and
        // reloads its gallery.
        backTo(main);

        // With one baby bound, cell 1 is now the "+".
        tapCell(gallery, 1);
        Activity bind2 = scan(main, new Intent().putExtra("barcode", shared));
        ((EditText) bind2.findViewById(R.id.edt_baby_rl)).setText("舅舅");
        // A custom relation typed straight into the field is accepted as well.
        click(bind2, R.id.btn_config);
        TestSupport.await(bind2::isFinishing);
        // A second binder is not the main relation, so no number screen follows.
        assertNull(shadowOf(bind2).getNextStartedActivity());
        backTo(main);
        // There are three cells: the two babies and the "+"; the watch just bound is both selected
        // and current.
        assertEquals(3, gallery.getCount());
        assertEquals(1, gallery.getSelectedItemPosition());
        assertEquals(shared, AppState.currentBaby.barcode);
        ImageView head = gallery.getSelectedView().findViewById(R.id.img_baby_head);
        // The other user's head photo is fetched in the background, so the test polls until the
        // cell shows a bitmap that is red at (5,5).
        TestSupport.await(() -> head.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) head.getDrawable()).getBitmap().getPixel(5, 5) == Color.RED);

        tapCell(gallery, 0);
        assertEquals(mine, AppState.currentBaby.barcode);
        // Tapping cell 0 switches back to mine and stores 0 as the selected index in ClientStore.
        assertEquals(0, ClientStore.getInstance(main).getSelectedIndex());
        // Entry 0 is clicked on the menu that is still open; every later entry needs the menu
        // reopened, because each click closes it.
        for (int i = 0; i < ENTRIES.length; i++) {
            if (i > 0) {
                openMenu(main);
            }
            click(main, ENTRIES[i]);
            // The menu must slide shut before the new title is checked.
            TestSupport.await(() -> !menuOpen(main));
            assertEquals(TITLES[i], text(main, R.id.title));
        }
        // The barcode row opens the watch QR screen.
        click(main, R.id.rl_create_barcode);
        Activity barcode = TestSupport.next(main);
        assertEquals("手表二维码", text(barcode, R.id.title));
        Bitmap qr = ((BitmapDrawable) ((ImageView) barcode.findViewById(R.id.img_barcode)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // The shown image is decoded with ZXing, and its text must be the current baby's barcode,
        // mine.
        assertEquals(mine, new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText());

        // the next start lists the watches in the order this user bound them
        TestSupport.reset();
        TestSupport.signIn(mobile, "123456");
        assertEquals(mine, AppState.currentBaby.barcode);
    }

    @Test
    public void withNoWatchTheEntriesAskForOneAndAnEmptyScanOpensNothing() throws Exception {
        // This user has no watch bound.
        MainView main = (MainView) TestSupport.signIn(TestSupport.newUser(), "123456");
        openMenu(main);
        // Entry 0, the settings icon, is left out of the loop; every other entry must refuse with
        // the no-device toast.
        for (int i = 1; i < ENTRIES.length; i++) {
            // Clearing the toasts makes each check see the toast from this click alone, not one
            // left over from the previous entry.
            ShadowToast.reset();
            click(main, ENTRIES[i]);
            assertEquals("您尚未绑定设备，请先绑定！", ShadowToast.getTextOfLatestToast());
        }
        // The refused entries leave the menu open.
        assertTrue(menuOpen(main));
        Gallery gallery = main.findViewById(R.id.gallery_baby);
        tapCell(gallery, 0);
        // A cancelled scan and a scan whose barcode is empty both open no screen.
        assertNull(scan(main, null));
        tapCell(gallery, 0);
        assertNull(scan(main, new Intent().putExtra("barcode", "")));
    }

    @Test
    public void arrowsStepThroughTheBabiesAndTheChoiceIsKeptForTheNextStart() throws Exception {
        String[] watches = { TestSupport.newBarcode(), TestSupport.newBarcode(), TestSupport.newBarcode() };
        // Three watches fill cells 0 to 2, and the "+" sits at cell 3.
        String mobile = TestSupport.newUser(watches);
        MainView main = (MainView) TestSupport.signIn(mobile, "123456");
        openMenu(main);
        Gallery gallery = main.findViewById(R.id.gallery_baby);
        assertEquals(View.VISIBLE, main.findViewById(R.id.img_left).getVisibility());
        StringBuilder seen = new StringBuilder();
        // Four steps right and then two left: the position goes 1, 2, 3, stays at 3 because the
        // "+" is last, then goes back to 2 and 1.
        for (int arrow : new int[] { R.id.img_right, R.id.img_right, R.id.img_right, R.id.img_right,
                R.id.img_left, R.id.img_left }) {
            click(main, arrow);
            settle();
            // Each step records the selected position and whether watches[2] is the current baby.
            seen.append(gallery.getSelectedItemPosition()).append(AppState.currentBaby.barcode.equals(watches[2]));
        }
        // the fourth cell is "+": it is reached, but the current baby stays the third
        assertEquals("1false2true3true3true2true1false", seen.toString());
        // a tapped head becomes current, and the arrows step on from it
        tapCell(gallery, 0);
        // Tapping cell 0 makes watches[0] current, and the right arrow then moves on from it to
        // watches[1].
        assertEquals(watches[0], AppState.currentBaby.barcode);
        click(main, R.id.img_right);
        settle();
        assertEquals(watches[1], AppState.currentBaby.barcode);

        TestSupport.reset();
        // After a reset, sign-in restores position 1 and watches[1], the last choice made.
        main = (MainView) TestSupport.signIn(mobile, "123456");
        assertEquals(1, ((Gallery) main.findViewById(R.id.gallery_baby)).getSelectedItemPosition());
        assertEquals(watches[1], AppState.currentBaby.barcode);
    }
}
