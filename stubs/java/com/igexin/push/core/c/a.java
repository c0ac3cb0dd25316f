// Stand-in for the push SDK's internal interface of a store kept in its database.
package com.igexin.push.core.c;

import android.database.sqlite.SQLiteDatabase;

public interface a {
    void a(SQLiteDatabase database);

    /** Loads the store. */
    void b(SQLiteDatabase database);

    /** Saves the store. */
    void c(SQLiteDatabase database);
}
