// Stand-in for the push SDK's internal blob cipher. No cipher is written here: bytes pass through
// unchanged both ways.
package com.igexin.a.a.a;

public class a {
    public static byte[] a(byte[] data, String key) {
        return data;
    }

    public static byte[] b(byte[] data, String key) {
        return data;
    }
}
