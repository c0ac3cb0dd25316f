// Stand-in for the push SDK's internal database task: a() does its work on c.
package com.igexin.push.b;

import android.database.sqlite.SQLiteDatabase;

public abstract class d {
    protected SQLiteDatabase c;

    public abstract void a();

    /** Runs the task on this database. */
    public final void a(SQLiteDatabase database) {
        c = database;
        a();
    }
}
