package com.obdenix.xxuntong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.obdenix.xxuntong.data.LocalStore;
import com.obdenix.xxuntong.database.SqliteDataStore;
import com.obdenix.xxuntong.model.BabyInfo;
import com.obdenix.xxuntong.model.ReminderSettings;
import com.obdenix.xxuntong.network.SoapClientImpl;
import com.obdenix.xxuntong.util.ApiConfig;
import com.obdenix.xxuntong.util.AppState;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.service.WatchService;

/**
 * The back-end stand-in, one per test run, and the app's process-wide state set back before each
 * test (Robolectric gives each test a new application, but static fields live on).
 */
public final class TestSupport {

    private static WatchService server;

    private TestSupport() {
    }

    public static String baseUrl() throws Exception {
        // Started on first use and kept for every later test in the same process.
        if (server == null) {
            server = WatchService.start(0);
        }
        return "http://127.0.0.1:" + server.port();
    }

    /** Points ApiConfig at the stand-in and clears what the last test left in AppState. */
    public static void reset() throws Exception {
        ApiConfig.serviceUrl = baseUrl() + "/Service.asmx";
        ApiConfig.photosUrl = baseUrl() + "/photos/";
        // AppState is static and outlives each test's application, so without this a test would
        // see the last test's user, babies and areas.
        AppState.currentBaby = null;
        AppState.currentUser = new ReminderSettings();
        AppState.currentActivity = null;
        AppState.babyList.clear();
        AppState.safeAreas.clear();
        LocalStore.getInstance(RuntimeEnvironment.getApplication()).release();
        // Clearing these singletons by reflection makes the next getInstance build new ones
        // against the current application and URL.
        for (Class<?> c : new Class<?>[] { SoapClientImpl.class, SqliteDataStore.class }) {
            java.lang.reflect.Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    /** A watch's report at the stand-in's device endpoint, e.g. "report?barcode=..&x=..". */
    public static void watchReports(String query) throws Exception {
        // Only spaces are escaped, e.g. the one between day and time in a report. The body is read
        // to the end so the request has completed before this returns.
        try (InputStream in = new URL(baseUrl() + "/device/" + query.replace(" ", "%20")).openStream()) {
            in.readAllBytes();
        }
    }

    /** Starts the activity that the manifest names as the launcher, as the home screen does. */
    public static Activity launch() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return open(launch);
    }

    /** Opens the screen that the given one started last. */
    public static Activity next(Activity from) throws Exception {
        Intent started = shadowOf(from).getNextStartedActivity();
        assertTrue("no screen was started", started != null);
        return open(started);
    }

    private static Activity open(Intent intent) throws Exception {
        // The class named by the intent is loaded, so the exact activity it targets is built.
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, intent).setup().visible().get();
        // Runs whatever the screen posted during setup before the screen is handed back.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Seeded from the clock and bumped on every use, so mobiles and barcodes differ between tests
     * and between runs. In practice it stays below eight digits, so "138" plus "%08d" is an
     * 11-digit mobile, e.g. 13800012345.
     */
    private static int users = (int) (System.nanoTime() % 1000000);

    /**
     * Registers a new user at the back end (password 123456), binds the given watches to it as
     * their first relation (爸爸), and returns the mobile.
     */
    public static String newUser(String... barcodes) throws Exception {
        String mobile = String.format("138%08d", ++users);
        Replies replies = new Replies();
        LocalStore store = LocalStore.getInstance(RuntimeEnvironment.getApplication());
        store.register(258, replies, mobile, "123456");
        // bindDevice needs the uid. The user is then replaced so the calling test starts signed
        // out.
        AppState.currentUser.uid = new org.json.JSONObject((String) replies.next().obj).getString("uid");
        for (String barcode : barcodes) {
            store.bindDevice(261, replies, barcode, "爸爸", "1");
            assertTrue(String.valueOf(replies.next().obj).contains("\"ok\":true"));
        }
        AppState.currentUser = new ReminderSettings();
        return mobile;
    }

    /** Names a bound watch's baby at the back end, as its profile screen would. */
    public static void nameBaby(String barcode, String nickName) throws Exception {
        BabyInfo baby = new BabyInfo();
        baby.barcode = barcode;
        baby.nickName = nickName;
        Replies replies = new Replies();
        LocalStore.getInstance(RuntimeEnvironment.getApplication()).saveBabyInfo(262, replies, baby);
        // A save is answered with the plain text TRUE, not with JSON.
        assertEquals("TRUE", replies.next().obj);
    }

    /** A mobile no test has used yet. */
    public static String newMobile() {
        return String.format("137%08d", ++users);
    }

    /** A barcode no test has used yet. */
    public static String newBarcode() {
        // For example W12346, sharing its counter with the mobiles.
        return "W" + (++users);
    }

    /** Hands a finished screen's result back to the screen that started it. */
    public static void returnResult(Activity child, Activity parent) {
        // Robolectric matches a result to its request by the intent the child was started with.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
    }

    /** Signs in from the app's start as a user does: launcher, 定位, login; returns the main screen. */
    public static Activity signIn(String mobile, String password) throws Exception {
        Activity welcome = launch();
        welcome.findViewById(R.id.fl_location).performClick();
        Activity login = next(welcome);
        ((EditText) login.findViewById(R.id.edt_mobile)).setText(mobile);
        ((EditText) login.findViewById(R.id.edt_pwd)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        // The login reply is asynchronous, so the looper runs until the next screen has been
        // started.
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        return next(login);
    }

    public static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    public static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The texts of the shown text views under a view, in screen order. */
    public static List<String> texts(View view) {
        List<String> found = new ArrayList<String>();
        // A view that is not visible hides its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return found;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            found.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }

    /** Draws the activity's window into a PNG file (needs native graphics). */
    public static void screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // A view that is not laid out has size 0, and a bitmap needs at least 1x1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Runs the main looper, its clock going on, until the condition holds (ten seconds at most). */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // Ten seconds of wall-clock time. The sleep gives other threads time to run. Each round
        // moves the looper's clock 10 ms, so delayed messages fire too.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
        }
    }

    /** A handler on the main thread that keeps every message it gets. */
    public static class Replies extends Handler {
        public final List<Message> got = new ArrayList<Message>();

        public Replies() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            // The looper recycles a message after dispatch, so a copy is kept.
            got.add(Message.obtain(msg));
        }

        /** Waits for the next message. */
        public Message next() throws InterruptedException {
            // Only a message that arrives after this call is returned. Earlier ones are never
            // returned again.
            int seen = got.size();
            await(() -> got.size() > seen);
            return got.get(seen);
        }
    }
}
