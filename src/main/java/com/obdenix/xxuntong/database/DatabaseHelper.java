/*
 * Defines the two SQLite tables, XXT_Faimly for family members and XXT_Message for alarm messages,
 * and creates them when SQLiteOpenHelper first opens xxt.db; SqliteDataStore reads and writes both
 * through this helper.
 */
package com.obdenix.xxuntong.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "xxt.db";
    /**
     * SQLiteOpenHelper compares this with the version stored in the database file, and only a
     * higher value here leads to onUpgrade.
     */
    private static final int DB_VERSION = 1;

    /**
     * _id is INTEGER PRIMARY KEY, so SQLite assigns it on insert; queryFamily orders by it to keep
     * insertion order.
     */
    private static final String CREATE_FAMILY_TABLE = 
            "CREATE TABLE IF NOT EXISTS XXT_Faimly " +
              "(_id  INTEGER PRIMARY KEY," +
              " FMID  VARCHAR(10) ," 
                    + " UID  VARCHAR(64) ," 
                    + " BID VARCHAR(64),"
                    + " MemberDesc VARCHAR(64),"
                    + " MemberMobile VARCHAR(32)"
              + ");";
    
    /**
     * Coordinates and power are kept as text; queryMessages reads CoordX and CoordY back with
     * getDouble.
     */
    private static final String CREATE_MESSAGE_TABLE = 
            "CREATE TABLE IF NOT EXISTS XXT_Message " +
              "(_id  INTEGER PRIMARY KEY," +
              " BAID VARCHAR(64)," +
              " BID  VARCHAR(64)," +
              " Title  VARCHAR(64)," +
              " Message  Text," +
              " Createtime VARCHAR(20)," +
              " CoordX VARCHAR(20)," +
              " CoordY VARCHAR(20)," +
              " AddressDesc  Text ," +
              " LocationDT  VARCHAR(20) ," +
              " LType  VARCHAR(2) ," +
              " UID  VARCHAR(64) ," +
              " CurrPower  VARCHAR(20) " +
            ");";

    public DatabaseHelper(Context context) {
          super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
         db.execSQL(CREATE_FAMILY_TABLE);
         db.execSQL(CREATE_MESSAGE_TABLE);
    }
    
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

}
