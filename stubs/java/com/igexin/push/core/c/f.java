// Stand-in for the push SDK's internal runtime-info store, with the members com/igexin/push/a calls.
package com.igexin.push.core.c;

import com.igexin.push.core.g;

public class f {
    private static f instance;
    private long time;

    public static synchronized f a() {
        if (instance == null) {
            instance = new f();
        }
        return instance;
    }

    /** Records the version of the stored data. */
    public void b(String version) {
        g.P = version;
    }

    public void f(long time) {
        this.time = time;
    }
}
