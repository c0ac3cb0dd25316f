// Stand-in for the push SDK's internal task entry: c() is the name of its file.
package com.igexin.push.core.bean;

public class e {
    private final String c;

    public e(String c) {
        this.c = c;
    }

    public String c() {
        return c;
    }
}
