/*
 * Drives the account screens from the launcher under Robolectric: the welcome pager that follows a
 * swipe, the two-step registration, and login with its field checks and remembered choices. Each
 * test reaches later screens through TestSupport.next from the one that started them, in the order
 * a user would open them. Toast text and the values left in AppState and ClientStore are what the
 * tests observe. Wherever an answer arrives later, such as a sent code or a login reply, the test
 * waits with TestSupport.await instead of checking at once.
 */
package com.obdenix.xxuntong.ui.activity;

import static com.obdenix.xxuntong.TestSupport.type;
import static com.obdenix.xxuntong.TestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.obdenix.xxuntong.R;
import com.obdenix.xxuntong.TestSupport;
import com.obdenix.xxuntong.util.AppState;
import com.obdenix.xxuntong.util.ClientStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Welcome screen, registration and login, from the app's start.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    @Before
    public void setUp() throws Exception {
        // Each test starts from the common reset state, so its results do not depend on which test
        // ran before it.
        TestSupport.reset();
    }

    /** A finger leftwards through these places, ms apart: down, moves, up. */
    private static void swipeLeft(View view, int ms, float... xs) {
        // All events share one down time t, and event i is stamped t + ms*i, so ms sets the speed:
        // with ms 10 and x from 280 to 60, the finger covers 220 pixels in 30 ms, which is a
        // fling.
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < xs.length; i++) {
            // The first point is the press, the last is the lift, and every point between is a
            // move; with only two points there is no move at all.
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // y stays at 100 for every event, so the gesture is purely horizontal.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + ms * i, action, xs[i], 100, 0));
        }
    }

    /** Opens the home-school pages; the window draws its frames as the clock goes on. */
    private static View pages() throws Exception {
        Activity welcome = TestSupport.launch();
        // The entry image on the welcome screen leads to the pager screen, which must be
        // JXTWelcomeView.
        click(welcome, R.id.img_enter);
        Activity pages = TestSupport.next(welcome);
        assertTrue(pages instanceof JXTWelcomeView);
        // The scrolling layout is returned because the page checks read its scrollX against its
        // width.
        return pages.findViewById(R.id.sl_welcome);
    }

    private static void awaitSecondPage(View layout) throws Exception {
        // Drawing the root on each poll advances the scroll frame by frame; the 1x1 bitmap only
        // gives the canvas a target, and its pixels are never read.
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        TestSupport.await(() -> {
            layout.getRootView().draw(canvas);
            // scrollX equal to the width means one full page has been turned; any value between
            // means the scroll is still moving or has snapped back.
            return layout.getScrollX() == layout.getWidth();
        });
    }

    @Test
    public void homeSchoolPagesFollowTheFinger() throws Exception {
        View layout = pages();
        // A quick 220-pixel swipe to the left turns from the first page to the second.
        swipeLeft(layout, 10, 280, 220, 140, 60);
        awaitSecondPage(layout);
        // The same swipe on the second page turns no further and shows the toast checked below
        // instead.
        swipeLeft(layout, 10, 280, 220, 140, 60);
        assertEquals("正在建设中", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSlowDragPastHalfwayTurnsThePage() throws Exception {
        View layout = pages();
        float w = layout.getWidth();
        // Positions are fractions of the width, so the drag passes the middle on any screen size:
        // 0.9w down to 0.3w is 60% of a page over 900 ms, far too slow for a fling, and the
        // repeated 0.3w leaves no speed at the lift, so only the distance can turn the page.
        swipeLeft(layout, 300, 0.9f * w, 0.7f * w, 0.3f * w, 0.3f * w);
        awaitSecondPage(layout);
    }

    private static Activity openLogin() throws Exception {
        Activity welcome = TestSupport.launch();
        // The location frame on the welcome screen leads to the login screen.
        click(welcome, R.id.fl_location);
        return TestSupport.next(welcome);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void registrationChecksItsFieldsThenOpensTheMainScreen() throws Exception {
        Activity login = openLogin();
        click(login, R.id.btn_reg);
        Activity one = TestSupport.next(login);
        // Sending first with no mobile and then with a 5-digit one triggers the two validation
        // toasts, in turn, before any request is made.
        click(one, R.id.btn_send);
        assertEquals("手机号码不能为空！", toast());
        type(one, R.id.edt_mobile, "12345");
        click(one, R.id.btn_send);
        assertEquals("请正确输入手机号码！", toast());
        // A fresh mobile passes both checks and opens step two.
        String mobile = TestSupport.newMobile();
        type(one, R.id.edt_mobile, mobile);
        click(one, R.id.btn_send);
        RegStepTowView two = (RegStepTowView) TestSupport.next(one);
        // The code arrives asynchronously, so the test waits for verifyCode and then types it in,
        // as a user reading the message would.
        TestSupport.await(() -> two.verifyCode != null);
        assertEquals(6, two.verifyCode.length());
        // While the code is valid, the resend button shows a countdown.
        assertTrue(two.resendButton.getText().toString().endsWith("后重新获取"));

        type(two, R.id.edt_verification_code, two.verifyCode);
        click(two, R.id.btn_config);
        // With the right code but no password, the password toast is the one shown.
        assertEquals("密码不能为空！", toast());
        type(two, R.id.edt_pwd, "654321");
        // The x prefix makes the code wrong while the password is now filled in, so only the code
        // check can fail.
        type(two, R.id.edt_verification_code, "x" + two.verifyCode);
        click(two, R.id.btn_config);
        assertEquals("验证码错误！", toast());
        type(two, R.id.edt_verification_code, two.verifyCode);
        click(two, R.id.btn_config);
        // The main screen starts only after the server replies, so the test waits for a started
        // activity.
        TestSupport.await(() -> shadowOf(two).peekNextStartedActivity() != null);
        assertTrue(TestSupport.next(two) instanceof MainView);
        assertTrue(AppState.currentUser.uid.length() > 0);
        // After registration, the registered mobile is found in currentUser.weekDays as well as in
        // ClientStore.
        assertEquals(mobile, AppState.currentUser.weekDays);
        assertEquals(mobile, ClientStore.getInstance(two).getMobile());
        assertTrue(two.isFinishing());
        // Delivering each finished screen's result to the screen below makes that one finish too,
        // down to the login screen.
        TestSupport.returnResult(two, one);
        assertTrue(one.isFinishing());
        TestSupport.returnResult(one, login);
        assertTrue(login.isFinishing());
    }

    @Test
    public void aRegisteredMobileGetsTheServersReasonAndGoesBack() throws Exception {
        Activity login = openLogin();
        click(login, R.id.btn_reg);
        Activity one = TestSupport.next(login);
        // newUser gives a mobile that is already registered, so step two receives the server's
        // refusal.
        type(one, R.id.edt_mobile, TestSupport.newUser());
        click(one, R.id.btn_send);
        Activity two = TestSupport.next(one);
        // Step two closes itself after it shows the server's reason.
        TestSupport.await(() -> two.isFinishing());
        assertTrue(toast().startsWith("您的号码已经被注册"));
    }

    @Test
    public void loginChecksItsFieldsAndThePassword() throws Exception {
        // The user has one bound watch, so this login later finds exactly one baby.
        String mobile = TestSupport.newUser(TestSupport.newBarcode());
        Activity login = openLogin();
        View clear = login.findViewById(R.id.button_clear);
        // The clear button is hidden while the mobile field is empty and appears once text is
        // typed.
        assertEquals(View.GONE, clear.getVisibility());
        click(login, R.id.btn_login);
        assertEquals("手机号码不能为空！", toast());
        type(login, R.id.edt_mobile, mobile);
        assertEquals(View.VISIBLE, clear.getVisibility());
        click(login, R.id.btn_login);
        assertEquals("密码不能为空！", toast());
        type(login, R.id.edt_pwd, "000000");
        click(login, R.id.btn_login);
        // A wrong password does reach the server, and its error toast comes back later, hence the
        // wait.
        TestSupport.await(() -> "用户名或密码错误，请重试".equals(toast()));
        // Clearing empties the field and hides the button again.
        click(login, R.id.button_clear);
        assertEquals("", ((EditText) login.findViewById(R.id.edt_mobile)).getText().toString());
        assertEquals(View.GONE, clear.getVisibility());

        // The right password selects the only baby as current and stores 0 as the selected index.
        Activity main = TestSupport.signIn(mobile, "123456");
        assertTrue(main instanceof MainView);
        assertEquals(1, AppState.babyList.size());
        assertEquals(AppState.babyList.get(0), AppState.currentBaby);
        assertEquals(0, ClientStore.getInstance(main).getSelectedIndex());

        // Once a user is signed in, opening login again finishes it straight away and forwards to
        // the main screen.
        Activity again = openLogin();
        assertTrue(again.isFinishing());
        assertTrue(TestSupport.next(again) instanceof MainView);
    }

    @Test
    public void loginSelectsTheStoredBabyAndFillsTheLastMobile() throws Exception {
        String mobile = TestSupport.newUser(TestSupport.newBarcode(), TestSupport.newBarcode());
        // With two watches and a stored index of 1 set before sign-in, login must pick the second
        // baby rather than the first.
        ClientStore.getInstance(RuntimeEnvironment.getApplication()).setSelectedIndex(1);
        TestSupport.signIn(mobile, "123456");
        assertEquals(AppState.babyList.get(1), AppState.currentBaby);

        TestSupport.reset();
        // After a reset, the login screen fills in the last mobile used and moves the focus to the
        // password field.
        Activity login = openLogin();
        assertEquals(mobile, ((EditText) login.findViewById(R.id.edt_mobile)).getText().toString());
        assertTrue(login.findViewById(R.id.edt_pwd).isFocused());
    }
}
