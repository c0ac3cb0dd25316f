/*
 * Keeps alarm messages and family members in the local SQLite database opened by DatabaseHelper.
 * One process-wide instance, made on the first getInstance call, holds a writable SQLiteDatabase
 * that every method uses. Inserts and queries read AppState.currentUser.uid to scope rows by user,
 * while the deletes match only FMID or BAID, across all users. insertFamily deletes by FMID before
 * inserting, so a member is replaced rather than duplicated.
 */
package com.obdenix.xxuntong.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.amap.api.maps2d.model.LatLng;
import com.obdenix.xxuntong.model.AlarmMessage;
import com.obdenix.xxuntong.model.FamilyMember;
import com.obdenix.xxuntong.util.AppState;
import com.obdenix.xxuntong.util.Utils;

import java.util.ArrayList;

public class SqliteDataStore implements DataStore {

    private Context context;

    /**
     * Set once; later getInstance calls ignore their Context and return this same object.
     */
    private static SqliteDataStore instance = null;
    
    private SQLiteDatabase database = null;
    
    private DatabaseHelper helper = null;
    
    private SqliteDataStore(Context context) {
        this.context = context;

        helper = new DatabaseHelper(this.context);
        // Opening here runs DatabaseHelper.onCreate on first use, so both tables exist before any
        // method runs.
        database = helper.getWritableDatabase();
    }

    public static SqliteDataStore getInstance(Context context) {
        if (instance == null) {
            instance = new SqliteDataStore(context);
        }
        return instance;
    }
    
    @Override
    public long insertMessage(AlarmMessage message) {
        try {
            String sql = "insert into XXT_Message(BAID,Title,Message,Createtime,"
                    + "CoordX,CoordY,AddressDesc,LocationDT,LType,UID,"
                    + "CurrPower, BID)" + " values(?,?,?,?,?,?,?,?,?,?,?,?)";
            // An unset text field is stored as SQL NULL; the keys BAID, UID and BID go through
            // String.valueOf, as deleteMessage and queryMessages look them up. Latitude goes into
            // CoordX and longitude into CoordY.
            database.execSQL(sql, new Object[] {
                    String.valueOf(message.baid), message.title, message.message,
                    message.createTime, String.valueOf(message.latLng.latitude),
                    String.valueOf(message.latLng.longitude), message.addressDesc,
                    message.locationTime, message.locationType,
                    String.valueOf(AppState.currentUser.uid), // 登录的这个用户UID
                    message.power, String.valueOf(message.babyBarcode) });
        } catch (Exception e) {
            // Not stored (no location, or the write failed): -1, as SQLiteDatabase.insert gives.
            return -1l;
        }
        // 0 means stored; it is not the row id, so callers can only tell success (0) from failure
        // (-1).
        return 0l;
    }

    @Override
    public long insertFamily(FamilyMember member) {
        // Stays 0 if anything throws, since the catch swallows the error; otherwise it is what
        // SQLiteDatabase.insert gives, the new row id or -1.
        long result = 0;
        
        try {
            // Removing rows with the same FMID first makes a repeated insert replace the member
            // instead of adding a second row.
            deleteFamily(member.fmid);
            ContentValues cv = new ContentValues();
            // UID comes from the logged-in user, not the member, so queryFamily finds the row only
            // under that user.
            cv.put("UID", AppState.currentUser.uid);
            cv.put("BID", member.bid);
            cv.put("FMID", member.fmid);
            cv.put("MemberDesc", member.memberDesc);
            cv.put("MemberMobile", member.memberMobile);
            result = database.insert("XXT_Faimly", null, cv);
        } catch(Exception exp) {
            
        }

        return result;
    }

    @Override
    public void deleteFamily(String fmid) {
        String sql = "delete from XXT_Faimly where FMID=?";
        // String.valueOf turns a null fmid into the text "null", and the match ignores UID and
        // BID.
        database.execSQL(sql, new Object[] { String.valueOf(fmid) });
    }

    @Override
    public ArrayList queryFamily(String bid) {
        ArrayList familyMembers = null;

        // Returns null, not an empty list, when Utils.isEmpty rejects bid; a valid bid with no
        // rows gives an empty list.
        if (Utils.isEmpty(bid)) {
            return familyMembers;
        }

        // Ascending _id gives insertion order; a member replaced through insertFamily gets a new
        // _id and moves to the end.
        String sql = "select *  from XXT_Faimly where UID=? and BID =? order by _id";
        Cursor cursor = database.rawQuery(sql, new String[] {
                String.valueOf(AppState.currentUser.uid), String.valueOf(bid) });

        familyMembers = new ArrayList();

        // moveToFirst is false on an empty result, so the list stays empty; the cursor is closed
        // either way.
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                
                FamilyMember familyMember = new FamilyMember();
                familyMember.id = cursor.getInt(cursor.getColumnIndex("_id"));
                familyMember.bid = cursor.getString(cursor.getColumnIndex("BID"));
                familyMember.memberMobile = cursor.getString(cursor.getColumnIndex("MemberMobile"));
                familyMember.memberDesc = cursor.getString(cursor.getColumnIndex("MemberDesc"));
                familyMember.fmid = cursor.getString(cursor.getColumnIndex("FMID"));

                familyMembers.add(familyMember);

                cursor.moveToNext();
            }
        }

        cursor.close();

        return familyMembers;
    }

    @Override
    public void deleteMessage(String baid) {
        String sql = "delete from XXT_Message where BAID=?";
        // Removes every message with this BAID regardless of user or BID; a null baid becomes the
        // text "null".
        database.execSQL(sql, new Object[] { String.valueOf(baid) });
    }

    @Override
    public ArrayList queryMessages(String bid) {
        // Unlike queryFamily there is no empty check: a null bid is queried as the text "null".
        // Descending _id puts the newest message first.
        ArrayList alarmMessages = null;

        String sql = "select *  from XXT_Message where UID=? and BID =? order by _id desc";
        Cursor cursor = database.rawQuery(sql, new String[] {
                String.valueOf(AppState.currentUser.uid), String.valueOf(bid) });

        alarmMessages = new ArrayList();

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                
                AlarmMessage message = new AlarmMessage();
                message.baid = cursor.getString(cursor.getColumnIndex("BAID"));
                message.title = cursor.getString(cursor.getColumnIndex("Title"));
                message.message = cursor.getString(cursor.getColumnIndex("Message"));
                // getDouble turns the stored text back into numbers, e.g. "22.5" into 22.5,
                // rebuilding the LatLng that insertMessage split into two columns.
                message.latLng = new LatLng(cursor.getDouble(cursor.getColumnIndex("CoordX")), cursor.getDouble(cursor.getColumnIndex("CoordY")));
                message.addressDesc = cursor.getString(cursor.getColumnIndex("AddressDesc"));
                message.locationTime = cursor.getString(cursor.getColumnIndex("LocationDT"));
                message.power = cursor.getString(cursor.getColumnIndex("CurrPower"));
                message.locationType = cursor.getString(cursor.getColumnIndex("LType"));

                alarmMessages.add(message);

                cursor.moveToNext();
            }
        }

        cursor.close();

        return alarmMessages;
    }
}
