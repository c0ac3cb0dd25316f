/*
 * Runs each LocalStore request against the back end that TestSupport starts once per run, then
 * waits on the main looper for the Handler message the request posts and checks its code and
 * payload. Most tests first call registerBindAndLogin: register sets AppState.currentUser.uid,
 * bindDevice needs that uid, and login fills AppState.babyList, whose first baby becomes
 * AppState.currentBaby for the baby requests. Several tests log in again later to read back, from
 * the back end, what earlier requests stored. The failure test checks that errors arrive as other
 * message codes, with the request code in obj.
 */
package com.obdenix.xxuntong.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Message;

import com.obdenix.xxuntong.TestSupport;
import com.obdenix.xxuntong.TestSupport.Replies;
import com.obdenix.xxuntong.mode.PowerMode;
import com.obdenix.xxuntong.model.BabyInfo;
import com.obdenix.xxuntong.model.LoginRequest;
import com.obdenix.xxuntong.model.SafeArea;
import com.obdenix.xxuntong.model.UploadFile;
import com.obdenix.xxuntong.util.ApiConfig;
import com.obdenix.xxuntong.util.AppState;
import com.obdenix.xxuntong.util.PasswordEncoder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Each request family through the app's own path: LocalStore, its task, SoapClient, the SOAP client
 * stand-in and the back-end stand-in, read back as the Handler message the screens get.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LocalStoreTest {

    /**
     * Seeded from the clock and raised once per test, so each test registers a mobile and barcode
     * the back end has not seen in this run; the back end keeps its data for the whole run. For
     * example, next = 4217 gives mobile "13900004217" and barcode "W4217".
     */
    private static int next = (int) (System.nanoTime() % 100000);

    private LocalStore store;
    private Replies replies;
    private String mobile;
    private String barcode;

    @Before
    public void setUp() throws Exception {
        // Reset comes first, so the store is fetched only after ApiConfig points at the test back
        // end and AppState is emptied.
        TestSupport.reset();
        store = LocalStore.getInstance(RuntimeEnvironment.getApplication());
        // One collector per test; reply() takes its messages in the order they were posted.
        replies = new Replies();
        next++;
        mobile = String.format("139%08d", next);
        barcode = "W" + next;
    }

    /**
     * Waits up to ten seconds for the next message and asserts that its what equals the request
     * code. A failure arrives under a different code, so the assertion text includes obj to show
     * what came back instead.
     */
    private Message reply(int what) throws Exception {
        Message msg = replies.next();
        assertEquals("reply to " + what + ": " + msg.obj, what, msg.what);
        return msg;
    }

    /**
     * Only for replies whose obj is a JSON string; any other obj makes the cast fail.
     */
    private JSONObject json(int what) throws Exception {
        return new JSONObject((String) reply(what).obj);
    }

    /**
     * Register is sent the plain password, but login sends PasswordEncoder.md5 of it. Logging in
     * with the same plain text succeeds, while login("wrong") is refused with code 1027.
     */
    private LoginRequest login(String pwd) {
        LoginRequest request = new LoginRequest();
        request.mobile = mobile;
        request.password = PasswordEncoder.md5(pwd);
        request.clientId = "client-1";
        return request;
    }

    /** Registers the user, binds the watch and logs in, as the screens do. */
    private void registerBindAndLogin() throws Exception {
        store.register(258, replies, mobile, "secret");
        AppState.currentUser.uid = json(258).getString("uid");
        store.bindDevice(261, replies, barcode, "爸爸", "1");
        assertTrue(json(261).getBoolean("ok"));
        store.login(256, replies, login("secret"));
        reply(256);
        // Throws if login listed no baby, so a failed bind shows up here.
        AppState.currentBaby = AppState.babyList.get(0);
    }

    @Test
    public void registerThenLoginFillsTheUserAndTheBabyList() throws Exception {
        // Before registration the mobile gets a six-character code under "mm". After registration,
        // the same request is refused with a reason.
        store.requestVerifyCode(257, replies, mobile);
        assertEquals(6, json(257).getString("mm").length());

        registerBindAndLogin();

        assertEquals(1, AppState.babyList.size());
        BabyInfo baby = AppState.babyList.get(0);
        assertEquals(barcode, baby.barcode);
        assertEquals("爸爸", baby.relative);
        // The watch was bound as the user's first relation, so it counts as the main relation;
        // SaftMode is the location mode a new watch reports.
        assertTrue(baby.isMainRelation);
        assertEquals(PowerMode.SaftMode, baby.locationMode);
        assertTrue(AppState.currentUser.uid.length() > 0);

        store.requestVerifyCode(257, replies, mobile);
        assertTrue(json(257).getString("reason").startsWith("您的号码已经被注册"));
    }

    @Test
    public void babyRequestsChangeTheWatch() throws Exception {
        registerBindAndLogin();
        BabyInfo baby = AppState.currentBaby;
        baby.nickName = "小明";
        baby.birthday = "2015-03-01";
        store.saveBabyInfo(262, replies, baby);
        assertEquals("TRUE", reply(262).obj);
        baby.leftKey = "妈妈,13800000001";
        store.setLeftRightKey(266, replies, baby);
        assertEquals("TRUE", reply(266).obj);
        store.setLocationModel(268, replies, PowerMode.SleepMode);
        assertEquals("TRUE", reply(268).obj);
        store.setBabyMobile(283, replies, "13900000002");
        assertTrue(json(283).getBoolean("ok"));

        // A real 8×8 PNG is written to the cache directory and uploaded under a .jpg name. The
        // reply's reason is the name the back end stored it under.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "head.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        UploadFile file = new UploadFile();
        file.filePath = photo.getPath();
        file.fileName = "head-" + barcode + ".jpg";
        store.uploadFile(260, replies, file);
        String head = json(260).getString("reason");
        // Fetching the stored name from photosUrl proves the bytes reached the back end; the same
        // name must come back as headerUrl after the next login.
        try (InputStream in = new URL(ApiConfig.photosUrl + head).openStream()) {
            assertTrue(in.readAllBytes().length > 0);
        }

        // The list is cleared so that get(0) is the baby this login builds from the back end, not
        // the edited currentBaby, which already holds the new values locally.
        AppState.babyList.clear();
        store.login(256, replies, login("secret"));
        reply(256);
        BabyInfo stored = AppState.babyList.get(0);
        assertEquals("小明", stored.nickName);
        assertEquals("2015-03-01", stored.birthday);
        assertEquals("妈妈,13800000001", stored.leftKey);
        assertEquals(PowerMode.SleepMode, stored.locationMode);
        assertEquals("13900000002", stored.mobileNum);
        assertEquals(head, stored.headerUrl);

        store.resetDevice(269, replies);
        assertEquals("TRUE", reply(269).obj);
        store.unbindBaby(279, replies);
        assertTrue(json(279).getBoolean("ok"));
        AppState.babyList.clear();
        store.login(256, replies, login("secret"));
        reply(256);
        // After unbinding, a fresh login lists no baby.
        assertEquals(0, AppState.babyList.size());
    }

    @Test
    public void locationTraceAndSteps() throws Exception {
        registerBindAndLogin();
        store.requestLocation(275, replies);
        // No report has arrived for the new watch yet, so the location request replies with ok
        // false.
        assertEquals(false, json(275).getBoolean("ok"));

        // The date uses the default time zone, so the reports and the steps query fall on the same
        // day.
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        TestSupport.watchReports("report?barcode=" + barcode + "&x=31.2&y=121.4&power=80&ltype=10&time=" + today + " 08:00:00");
        TestSupport.watchReports("report?barcode=" + barcode + "&x=31.3&y=121.5&power=70&ltype=20&time=" + today + " 09:00:00");
        TestSupport.watchReports("steps?barcode=" + barcode + "&date=" + today + "&steps=5000");

        store.requestLocation(275, replies);
        // The first record is the 09:00 report (power 70, type 20), so the newest location comes
        // first.
        JSONObject latest = json(275).getJSONArray("records").getJSONObject(0);
        assertEquals("70", latest.getString("CurrPower"));
        assertEquals("20", latest.getString("LType"));
        store.requestTrace(277, replies, barcode, today + " 08:00:00");
        assertEquals(1, json(277).getJSONArray("records").length());
        store.getSteps(280, replies);
        JSONObject steps = json(280);
        assertEquals("5000", steps.getString("Totle"));
        assertEquals(today, steps.getJSONArray("records").getJSONObject(0).getString("createDate"));
    }

    @Test
    public void familyMembersAddListAndDelete() throws Exception {
        registerBindAndLogin();
        store.requestSaveFamilyMember(264, replies, "妈妈,13800000001", "");
        // Saving a member replies with the new FMID as a plain string; the list then finds it, and
        // after deletion the list replies with ok false.
        String fmid = (String) reply(264).obj;
        store.getFamilyMembers(263, replies);
        JSONObject member = json(263).getJSONArray("records").getJSONObject(0);
        assertEquals(fmid, member.getString("FMID"));
        assertEquals("13800000001", member.getString("MemberMobile"));
        store.requestDeleteFamilyMember(285, replies, fmid);
        assertEquals("TRUE", reply(285).obj);
        store.getFamilyMembers(263, replies);
        assertEquals(false, json(263).getBoolean("ok"));
    }

    @Test
    public void safeAreasAddListAndDelete() throws Exception {
        registerBindAndLogin();
        SafeArea area = new SafeArea();
        area.name = "学校";
        area.coordX = "31.2";
        area.coordY = "121.4";
        area.distance = "300";
        area.weeks = "1,2,3";
        store.saveSafeArea(273, replies, area);
        // A saved area's new SAID comes back as the reply's reason, as a numeric string.
        int said = Integer.parseInt(json(273).getString("reason"));
        store.requestAreas(274, replies);
        JSONObject listed = json(274).getJSONArray("records").getJSONObject(0);
        assertEquals(said, listed.getInt("SAID"));
        assertEquals("学校", listed.getString("AreaName"));
        store.requestDeleteArea(281, replies, said);
        assertEquals("TRUE", reply(281).obj);
    }

    @Test
    public void settingsAndFeedback() throws Exception {
        registerBindAndLogin();
        // The first argument "true" turns sound on; the next login shows it in
        // AppState.currentUser.sound.
        store.requestSetReminder(278, replies, "true", "", "", "");
        assertTrue(json(278).getBoolean("ok"));
        store.sendFeedback(272, replies, "很好用");
        assertEquals("TRUE", reply(272).obj);
        store.loadFeedbacks(271, replies, 0);
        assertEquals("很好用", json(271).getJSONArray("records").getJSONObject(0).getString("Message"));
        store.login(256, replies, login("secret"));
        reply(256);
        assertTrue(AppState.currentUser.sound);
    }

    @Test
    public void failuresArriveAsTheirCodes() throws Exception {
        // The user is registered but not logged in or bound, so only the login path is tested.
        store.register(258, replies, mobile, "secret");
        reply(258);

        store.login(256, replies, login("wrong"));
        // A wrong password arrives as what 1027, and obj holds the request code 256.
        Message wrong = reply(1027);
        assertEquals(256, wrong.obj);

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = cm.getActiveNetworkInfo();
        // Removing the active network makes both requests fail before reaching the back end, with
        // what 1025. Login carries its code in obj; the family request carries null.
        shadowOf(cm).setActiveNetworkInfo(null);
        store.login(256, replies, login("secret"));
        assertEquals(256, reply(1025).obj);
        AppState.currentBaby = new BabyInfo();
        store.getFamilyMembers(263, replies);
        assertEquals(null, reply(1025).obj);

        shadowOf(cm).setActiveNetworkInfo(connected);
        // Reset releases the old store, so a new one is fetched before the service URL is pointed
        // at loopback port 1, where the test back end does not listen. The login then fails as
        // what 1028.
        TestSupport.reset();
        store = LocalStore.getInstance(RuntimeEnvironment.getApplication());
        ApiConfig.serviceUrl = "http://127.0.0.1:1/Service.asmx";
        store.login(256, replies, login("secret"));
        assertEquals(256, reply(1028).obj);
    }
}
