/*
 * Drives the main screen's location features against fake watch reports: the current position,
 * today's polled track, calling a baby's watch, and the steps screen. `report` posts a position
 * report for today at a whole hour. Native graphics mode makes views draw real pixels, so
 * `trackPixels` can tell whether a track line is on screen by counting pixels in the red track
 * colour. Polling is advanced by running a `LocationPollTask` by hand instead of waiting out its
 * period. A private field is read through reflection.
 */
package com.obdenix.xxuntong.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.amap.api.location.core.CoordinateConvert;
import com.amap.api.location.core.GeoPoint;
import com.obdenix.xxuntong.R;
import com.obdenix.xxuntong.TestSupport;
import com.obdenix.xxuntong.ui.activity.MainView;
import com.obdenix.xxuntong.ui.activity.SetBabyMobileView;
import com.obdenix.xxuntong.ui.activity.StepView;
import com.obdenix.xxuntong.util.AppState;
import com.obdenix.xxuntong.util.DateUtils;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Where the child is now, today's track, calling the child's watch and its steps, from the main
 * screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LocationJobsTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    private static void report(String barcode, double x, double y, String power, int ltype, int hour)
            throws Exception {
        // The time is today's date plus the hour; for example, hour 8 gives "<today> 08:00:00".
        // `ltype` 10 marks a report that is used without conversion.
        TestSupport.watchReports("report?barcode=" + barcode + "&x=" + x + "&y=" + y + "&power=" + power
                + "&ltype=" + ltype + "&time=" + DateUtils.today() + String.format(" %02d:00:00", hour));
    }

    private static String shown(Activity screen) {
        return TestSupport.texts(screen.getWindow().getDecorView()).toString();
    }

    private static String address(double lat, double lng) {
        // `Locale.US` keeps the decimal point. For example, (31.2, 121.5) gives "纬度 31.20000, 经度
        // 121.50000 附近", the text the screens are expected to show for that point.
        return String.format(Locale.US, "纬度 %.5f, 经度 %.5f 附近", lat, lng);
    }

    /** Pixels of the track's colour in the drawn window. */
    private static int trackPixels(Activity screen) {
        View root = screen.getWindow().getDecorView();
        // The window must already be laid out; a zero width or height would make `createBitmap`
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        int red = screen.getResources().getColor(R.color.common_red_color), n = 0;
        for (int pixel : pixels) {
            // Only exact matches with `common_red_color` count, so a return of 0 means no track is
            // drawn.
            n += pixel == red ? 1 : 0;
        }
        return n;
    }

    private static int icon(Activity screen, int id) {
        // The resource the drawable was made from shows which state the icon is in, such as
        // pressed or normal.
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static RealtimeTraceFragment page(Activity main) {
        // The fragment is looked up by the class-name tag the main screen uses for it.
        return (RealtimeTraceFragment) ((MainView) main).fragmentManager
                .findFragmentByTag(RealtimeTraceFragment.class.getName());
    }

    @Test
    public void locationTrackCallAndStepsFromTheMainScreen() throws Exception {
        String first = TestSupport.newBarcode(), second = TestSupport.newBarcode();
        String mobile = TestSupport.newUser(first, second);
        TestSupport.nameBaby(first, "小明");
        TestSupport.nameBaby(second, "小红");
        report(first, 31.2, 121.5, "80", 10, 8);
        Activity main = TestSupport.signIn(mobile, "123456");
        TestSupport.await(() -> shown(main).contains(address(31.2, 121.5)));
        // The status line reads "time, address, 电量, battery%", built from the report sent before
        // sign-in.
        assertTrue(shown(main).contains(DateUtils.today() + " 08:00:00, " + address(31.2, 121.5) + ", 电量, 80%"));
        report(first, 31.21, 121.51, "75", 10, 9);
        main.findViewById(R.id.img_location).performClick();
        // A newer report shows only after the location button asks for it again.
        TestSupport.await(() -> shown(main).contains(address(31.21, 121.51) + ", 电量, 75%"));

        // today's track: the first poll at once, the next when the period has passed
        main.findViewById(R.id.img_realtime_trace).performClick();
        assertEquals(R.drawable.realtime_trace_pressed, icon(main, R.id.img_realtime_trace));
        TestSupport.await(() -> trackPixels(main) > 0);
        report(first, 31.22, 121.52, "70", 10, 10);
        // Running one poll by hand stands in for the period elapsing, and picks up the 10:00
        // report.
        new LocationPollTask(page(main)).run();
        TestSupport.await(() -> shown(main).contains(address(31.22, 121.52) + ", 电量, 70%"));
        main.findViewById(R.id.img_realtime_trace).performClick();
        assertEquals(R.drawable.realtime_trace_nor, icon(main, R.id.img_realtime_trace));
        // A second click stops polling; the icon goes back to normal and the track disappears.
        assertEquals(0, trackPixels(main));
        // once polling stops, a one-off location shows no track
        main.findViewById(R.id.img_location).performClick();
        TestSupport.await(() -> shown(main).contains(address(31.22, 121.52) + ", 电量, 70%"));
        assertEquals(0, trackPixels(main));

        // calling: the current baby has no number yet, so its main relation sets one first
        main.findViewById(R.id.img_call).performClick();
        GridView grid = main.findViewById(R.id.gv_bb_info);
        // The grid lists one cell per bound baby, in binding order.
        TestSupport.await(() -> grid.getChildCount() == 2);
        assertEquals("[小明, 小红]", TestSupport.texts(grid).toString());
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Activity setMobile = TestSupport.next(main);
        // The baby has no number yet, so tapping it opens the screen for setting one first.
        assertTrue(setMobile instanceof SetBabyMobileView);
        String watch = TestSupport.newMobile();
        ((EditText) setMobile.findViewById(R.id.edt_mobile)).setText(watch);
        setMobile.findViewById(R.id.btn_send).performClick();
        TestSupport.await(setMobile::isFinishing);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent call = shadowOf(main).getNextStartedActivity();
        // Once a number is set, the same tap starts a call to that number.
        assertEquals(Intent.ACTION_CALL + " tel:" + watch, call.getAction() + " " + call.getDataString());
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        // The second baby has no number, so a toast appears and no screen starts.
        assertEquals("宝贝<小红>尚未设定手机号码，请先设置", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(main).getNextStartedActivity());

        // steps: the user-head button opens them
        List<String> days = new ArrayList<String>();
        int[] counts = { 8000, 12000, 6500 };
        for (int i = 0; i < 3; i++) {
            // Days run from the oldest to today (minus 2, 1, 0), so the total is 8000 + 12000 +
            // 6500 = 26500.
            String day = LocalDate.now().minusDays(2 - i).toString();
            TestSupport.watchReports("steps?barcode=" + first + "&date=" + day + "&steps=" + counts[i]);
            days.add(DateUtils.formatDate(day));
        }
        main.findViewById(R.id.btn_user_head).performClick();
        Activity steps = TestSupport.next(main);
        assertTrue(steps instanceof StepView);
        TestSupport.await(() -> shown(steps).contains("26500"));
        assertTrue(shown(steps), shown(steps).matches(".*小明, 总步数, 26500, 手环总佩戴里程，已超过\\d+%的用户\\]"));
        // the dial's dot turns with the rate: 0 points up, and growing rates move clockwise
        int rate = Integer.parseInt(shown(steps).replaceAll(".*已超过(\\d+)%.*", "$1"));
        View dial = ((ViewGroup) steps.findViewById(R.id.ll_circle)).getChildAt(0);
        float[] dot = new float[2];
        // The canvas override records the last circle drawn, relative to the view's centre.
        dial.draw(new Canvas(Bitmap.createBitmap(dial.getWidth(), dial.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawCircle(float x, float y, float radius, Paint paint) {
                dot[0] = x - dial.getWidth() / 2;
                dot[1] = y - dial.getHeight() / 2;
            }
        });
        // Screen y grows downward, so `atan2` gives -90 degrees for a dot straight up. For
        // example, a rate of 0 must give -90 and a rate of 90 must give 0, which puts the dot to
        // the right.
        assertEquals(rate - 90, Math.round(Math.toDegrees(Math.atan2(dot[1], dot[0]))));
        assertEquals(R.drawable.step_xinxin_selected, icon(steps, R.id.img_6));
        // Star 6 is selected and star 7 is not, for this total.
        assertEquals(R.drawable.step_xinxin_nor, icon(steps, R.id.img_7));
        List<String> labels = new ArrayList<String>();
        steps.findViewById(R.id.lv_step_records).draw(new Canvas(Bitmap.createBitmap(600, 300,
                Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                labels.add(text);
            }
        });
        // The record list draws only the day labels, oldest first, as formatted by
        // `DateUtils.formatDate`.
        assertEquals(days, labels);
    }

    @Test
    public void reportTypesBatteryTextsAndATrackWithoutAMode() throws Exception {
        String barcode = TestSupport.newBarcode();
        Activity main = TestSupport.signIn(TestSupport.newUser(barcode), "123456");
        // With no report yet, signing in shows the no-location toast.
        TestSupport.await(() -> "暂无定位信息".equals(ShadowToast.getTextOfLatestToast()));

        // a GPS report (type other than 10) is moved to map coordinates; a battery text that is
        // not a whole number leaves the bar empty
        report(barcode, 31.2, 121.5, "", 1, 8);
        main.findViewById(R.id.img_location).performClick();
        // The expected position comes from the same GPS-to-map conversion. Its E6 integers times
        // 1e-6 give degrees.
        GeoPoint p = CoordinateConvert.fromGpsToAMap(31.2, 121.5);
        String moved = address(p.getLatitudeE6() * 1e-6, p.getLongitudeE6() * 1e-6);
        // The test is meaningful only if the conversion actually moves the point.
        assertFalse(moved.equals(address(31.2, 121.5)));
        // An empty battery text leaves the number before "%" blank.
        TestSupport.await(() -> shown(main).contains(moved + ", 电量, %"));

        // a baby bound without a record has no location mode; a new polling session asks for the
        // whole day again and keeps each point once
        AppState.currentBaby.locationMode = null;
        report(barcode, 31.21, 121.51, "60", 10, 9);
        View trace = main.findViewById(R.id.img_realtime_trace);
        RealtimeTraceFragment page = page(main);
        trace.performClick();
        // `lastTraceDT` is filled once a poll has come back, which marks the session as having
        // fetched.
        TestSupport.await(() -> page.lastTraceDT.length() > 0);
        trace.performClick();
        trace.performClick();
        // Switching off and on starts a second session, which asks for the whole day again.
        TestSupport.await(() -> page.lastTraceDT.length() > 0);
        java.lang.reflect.Field track = RealtimeTraceFragment.class.getDeclaredField("trackMessages");
        track.setAccessible(true);
        // Today holds two reports (08:00 and 09:00); each must be kept once even though both
        // sessions fetched them.
        assertEquals(2, ((List<?>) track.get(page)).size());
        // The final click stops polling.
        trace.performClick();
    }
}
