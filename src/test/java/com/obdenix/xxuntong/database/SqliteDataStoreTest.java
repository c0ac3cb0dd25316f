/*
 * Checks the SQLite store behind ApplicationEx.getDatabase through the DataStore interface: family
 * rows and alarm messages are inserted, read back by watch barcode, and deleted. Each test resets
 * the app's singletons and sets AppState.currentUser.uid to "7" before fetching the database.
 */
package com.obdenix.xxuntong.database;

import static org.junit.Assert.assertEquals;

import com.amap.api.maps2d.model.LatLng;
import com.obdenix.xxuntong.ApplicationEx;
import com.obdenix.xxuntong.TestSupport;
import com.obdenix.xxuntong.model.AlarmMessage;
import com.obdenix.xxuntong.model.FamilyMember;
import com.obdenix.xxuntong.util.AppState;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SqliteDataStoreTest {

    private DataStore db;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        AppState.currentUser.uid = "7";
        db = ApplicationEx.getInstance().getDatabase();
    }

    private FamilyMember member(String fmid, String desc) {
        FamilyMember m = new FamilyMember();
        m.fmid = fmid;
        m.bid = "W1";
        m.memberDesc = desc;
        m.memberMobile = "13800000001";
        return m;
    }

    @Test
    public void familyIsOneRowPerFmidAndDeletes() {
        db.insertFamily(member("5", "妈妈"));
        db.insertFamily(member("6", "爷爷"));
        // Inserting FMID 5 again replaces its row instead of adding one. The replaced row then
        // reads back after FMID 6, as "外婆", so only two rows remain.
        db.insertFamily(member("5", "外婆"));
        ArrayList<FamilyMember> rows = db.queryFamily("W1");
        assertEquals(2, rows.size());
        assertEquals("爷爷", rows.get(0).memberDesc);
        assertEquals("外婆", rows.get(1).memberDesc);
        // Rows are filtered by the member's bid; another watch sees none.
        assertEquals(0, db.queryFamily("W2").size());
        db.deleteFamily("5");
        assertEquals(1, db.queryFamily("W1").size());
    }

    private AlarmMessage message(String baid, String barcode) {
        AlarmMessage m = new AlarmMessage();
        m.baid = baid;
        m.babyBarcode = barcode;
        m.title = "离开安全区域";
        m.latLng = new LatLng(31.2, 121.4);
        m.power = "60";
        m.locationTime = "2026-12-12 08:00:00";
        return m;
    }

    @Test
    public void messagesReadBackByBarcodeNewestFirst() {
        db.insertMessage(message("a1", "W1"));
        db.insertMessage(message("a2", "W2"));
        db.insertMessage(message("a3", "W1"));
        ArrayList<AlarmMessage> rows = db.queryMessages("W1");
        assertEquals(2, rows.size());
        // Messages come back for the queried barcode only, newest insert first. Power and
        // longitude survive the round trip.
        assertEquals("a3", rows.get(0).baid);
        assertEquals("60", rows.get(0).power);
        assertEquals(121.4, rows.get(0).latLng.longitude, 1e-9);
        db.deleteMessage("a3");
        assertEquals("a1", ((AlarmMessage) db.queryMessages("W1").get(0)).baid);
    }

    @Test
    public void aMessageThatIsNotStoredIsToldApart() {
        AlarmMessage noPlace = message("a4", "W3");
        noPlace.latLng = null;
        // A message without a position is refused with -1 and stores nothing; a stored one returns
        // 0, so the barcode ends with one row.
        assertEquals(-1, db.insertMessage(noPlace));
        assertEquals(0, db.insertMessage(message("a5", "W3")));
        assertEquals(1, db.queryMessages("W3").size());
    }
}
