/*
 * Keeps the static fields of k in a config table of id/value rows, one row per field.
 * b(SQLiteDatabase) reads the rows back into their fields; then, when g.P is not the text it is
 * compared with, it deletes the files named by k.x and clears k.x. Writes happen all at once in
 * c(SQLiteDatabase), or through the no-argument b to h methods. Each of those hands a task object
 * holding this instance to d.c().a, and the task calls back into the a(SQLiteDatabase, int, ...)
 * writers. Fields are stored as String.valueOf text, so a null field becomes the text null.
 */
package com.igexin.push.a;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

import org.json.JSONObject;

public class a implements com.igexin.push.core.c.a {

    /**
     * Created on the first call to a() and returned by every later call.
     */
    private static a instance;

    public static a a() {
        if (instance == null) {
            instance = new a();
        }
        return instance;
    }

    /**
     * Does nothing: this hook reads and writes no config rows.
     */
    @Override
    public void a(SQLiteDatabase database) {
    }

    /**
     * Schedules a b task, which writes ids 1 and 2 from k.e and k.f.
     */
    public void b() {
        com.igexin.a.a.b.d.c().a(new b(this), false, true);
    }

    /**
     * Walks the rows in ascending id order, with the id in column 0 and the value in column 1, and
     * assigns each to the k field that c(SQLiteDatabase) or the tasks store under that id. Ids
     * outside 1 to 23 are ignored.
     */
    @Override
    public void b(SQLiteDatabase database) {
        Cursor c = null;
        // Any exception stops the reading, and fields set by earlier rows keep their values.
        // Examples are NumberFormatException from non-numeric text, or NullPointerException when a
        // text row holds SQL NULL.
        try {
            c = database.rawQuery("select id, value from config order by id", null);
            if (c != null) {
                for (; c.moveToNext(); ) {
                    int id = c.getInt(0);
                    byte[] bytes = null;
                    String str = null;
                    // ids 20 to 22 hold encrypted blobs, the rest hold strings
                    if ((id == 20) || (id == 21) || (id == 22)) {
                        bytes = c.getBlob(1);
                    } else {
                        str = c.getString(1);
                    }
                    switch (id) {
                        case 1:
                            // Ids 1 to 3 treat the text null as absence. For example, a null k.e
                            // is saved as null and read back as null, while 5 reads back as
                            // Integer 5.
                            k.e = str.equals("null") ? null : Integer.valueOf(str);
                            break;
                        case 2:
                            k.f = str.equals("null") ? null : Integer.valueOf(str);
                            break;
                        case 3:
                            k.g = str.equals("null") ? null : Long.valueOf(str);
                            break;
                        case 4:
                            // From id 4 on, the text null leaves the field as it was.
                            // Boolean.valueOf gives true only for true in any letter case, so any
                            // other text reads as false.
                            if (!str.equals("null")) {
                                k.j = Boolean.valueOf(str);
                            }
                            break;
                        case 5:
                            if (!str.equals("null")) {
                                k.k = Boolean.valueOf(str);
                            }
                            break;
                        case 6:
                            if (!str.equals("null")) {
                                k.l = Boolean.valueOf(str);
                            }
                            break;
                        case 7:
                            if (!str.equals("null")) {
                                k.m = Boolean.valueOf(str);
                            }
                            break;
                        case 8:
                            if (!str.equals("null")) {
                                k.n = Boolean.valueOf(str);
                            }
                            break;
                        case 9:
                            if (!str.equals("null")) {
                                k.o = Boolean.valueOf(str);
                            }
                            break;
                        case 10:
                            if (!str.equals("null")) {
                                k.r = Boolean.valueOf(str);
                            }
                            break;
                        case 11:
                            if (!str.equals("null")) {
                                k.s = Boolean.valueOf(str);
                            }
                            break;
                        case 12:
                            if (!str.equals("null")) {
                                k.t = Long.valueOf(str);
                            }
                            break;
                        case 13:
                            if (!str.equals("null")) {
                                k.p = Boolean.valueOf(str);
                            }
                            break;
                        case 14:
                            if (!str.equals("null")) {
                                k.q = Boolean.valueOf(str);
                            }
                            break;
                        case 15:
                            if (!str.equals("null")) {
                                k.h = str.equals("null") ? null : Integer.valueOf(str);
                            }
                            break;
                        case 16:
                            if (!str.equals("null")) {
                                k.i = str.equals("null") ? null : Integer.valueOf(str);
                            }
                            break;
                        case 17:
                            if (!str.equals("null")) {
                                k.u = Boolean.valueOf(str);
                            }
                            break;
                        case 18:
                            if (!str.equals("null")) {
                                k.v = Boolean.valueOf(str);
                            }
                            break;
                        case 19:
                            if (!str.equals("null")) {
                                k.w = Boolean.valueOf(str);
                            }
                            break;
                        case 20:
                            if (bytes != null) {
                                // The blob is turned into text through a.a.a.a.a with g.D, the
                                // same argument the g task gives a.a.a.a.b when it stores id 20.
                                // That text is parsed as a JSON object and passed to f.a().a to
                                // rebuild k.x; unparsable text throws and ends the loop.
                                str = new String(com.igexin.a.a.a.a.a(bytes, com.igexin.push.core.g.D));
                                if (str != null) {
                                    k.x = com.igexin.push.core.a.f.a().a(new JSONObject(str));
                                }
                            }
                            break;
                        case 21:
                            if (bytes != null) {
                                // The f task stores k.y and k.z through a.a.a.a.b with the same
                                // g.D argument.
                                k.y = new String(com.igexin.a.a.a.a.a(bytes, com.igexin.push.core.g.D));
                            }
                            break;
                        case 22:
                            if (bytes != null) {
                                k.z = new String(com.igexin.a.a.a.a.a(bytes, com.igexin.push.core.g.D));
                            }
                            break;
                        case 23:
                            if (!str.equals("null")) {
                                k.A = Boolean.valueOf(str);
                            }
                            break;
                    }
                }
            }
        } catch (Exception e) {

        } finally {
            // Runs after success and after failure, so the cursor is closed either way.
            if (c != null) {
                c.close();
            }
        }

        // Runs after every load, even one that failed part way, whenever g.P is not exactly this
        // text, including when g.P is null.
        if (!"2.3.0.0".equals(com.igexin.push.core.g.P)) {
            if (k.x != null) {
                if (k.x.b().size() > 0) {
                    // Each map value is cast to bean.e, and its c() text names a file under g.ad.
                    // For example, c() giving t7 means the path g.ad/t7, which is deleted if
                    // present.
                    for (Object key : k.x.b().keySet()) {
                        String taskId = ((com.igexin.push.core.bean.e) k.x.b().get(key)).c();
                        String pkgPath = com.igexin.push.core.g.ad + "/" + taskId;
                        File file = new File(pkgPath);
                        if (file.exists()) {
                            file.delete();
                        }

                    }
                }
                // k.x is cleared once its files are gone, and h() then schedules an h task.
                k.x = null;
                h();
            }
            // These two calls run whether or not k.x was set.
            com.igexin.push.core.c.f.a().b("2.3.0.0");
            com.igexin.push.core.c.f.a().f(0L);
        }
    }

    /**
     * Schedules a c task, which writes id 15 from k.h.
     */
    public void c() {
        com.igexin.a.a.b.d.c().a(new c(this), false, true);
    }

    /**
     * Removes the row for one id and leaves the k fields unchanged.
     */
    final void a(SQLiteDatabase database, int id) {
        database.delete("config", "id = ?", new String[]{String.valueOf(id)});
    }

    /**
     * Writes ids 1 to 19 on the given database, using the same id-to-field pairs that
     * b(SQLiteDatabase) reads. Ids 20 to 23 are written by the f and g tasks.
     */
    @Override
    public void c(SQLiteDatabase database) {
        a(database, 1, String.valueOf(k.e));
        a(database, 2, String.valueOf(k.f));
        a(database, 3, String.valueOf(k.g));
        a(database, 4, String.valueOf(k.j));
        a(database, 5, String.valueOf(k.k));
        a(database, 6, String.valueOf(k.l));
        a(database, 7, String.valueOf(k.m));
        a(database, 8, String.valueOf(k.n));
        a(database, 9, String.valueOf(k.o));
        a(database, 10, String.valueOf(k.r));
        a(database, 11, String.valueOf(k.s));
        a(database, 12, String.valueOf(k.t));
        a(database, 13, String.valueOf(k.p));
        a(database, 14, String.valueOf(k.q));
        a(database, 15, String.valueOf(k.h));
        a(database, 16, String.valueOf(k.i));
        a(database, 17, String.valueOf(k.u));
        a(database, 18, String.valueOf(k.v));
        a(database, 19, String.valueOf(k.w));
    }

    /**
     * replace runs INSERT OR REPLACE, so when the table keys on id a new value overwrites the old
     * row instead of adding a second one.
     */
    void a(SQLiteDatabase database, int id, String value) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("value", value);
        database.replace("config", null, values);
    }

    /**
     * Stores a blob, which b(SQLiteDatabase) reads with getBlob for ids 20 to 22.
     */
    void a(SQLiteDatabase database, int id, byte[] value) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("value", value);
        database.replace("config", null, values);
    }

    /**
     * Schedules a d task, which writes id 16 from k.i.
     */
    public void d() {
        com.igexin.a.a.b.d.c().a(new d(this), false, true);
    }

    /**
     * Schedules an e task, which writes id 3 from k.g.
     */
    public void e() {
        com.igexin.a.a.b.d.c().a(new e(this), false, true);
    }

    /**
     * Schedules an f task, which writes most text ids plus the byte ids 21 and 22.
     */
    public void f() {
        com.igexin.a.a.b.d.c().a(new f(this), false, true);
    }

    /**
     * Schedules a g task, which writes id 20 when k.x is set. The flags are true, false here, the
     * reverse of b() through f().
     */
    public void g() {
        com.igexin.a.a.b.d.c().a(new g(this), true, false);
    }

    /**
     * Schedules an h task with the same flags as g(). b(SQLiteDatabase) calls this after clearing
     * k.x.
     */
    public void h() {
        com.igexin.a.a.b.d.c().a(new h(this), true, false);
    }
}
