// Stand-in for the push SDK's internal task runner: runs database tasks one at a time on a
// background thread.
package com.igexin.a.a.b;

import android.database.sqlite.SQLiteDatabase;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class d {
    private static d instance;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /** The database the tasks work on; tasks are dropped while it is null. */
    public SQLiteDatabase database;

    public static synchronized d c() {
        if (instance == null) {
            instance = new d();
        }
        return instance;
    }

    /** Queues the task; false when there is no database. The two flags are not used here. */
    public boolean a(final com.igexin.push.b.d task, boolean b, boolean c) {
        final SQLiteDatabase db = database;
        if (db == null) {
            return false;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                task.a(db);
            }
        });
        return true;
    }
}
