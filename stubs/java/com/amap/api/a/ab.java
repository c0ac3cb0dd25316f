// Stand-in for the map SDK's internal overlay id generator.
package com.amap.api.a;

class ab {
    private static int count;

    /** A new id: the prefix followed by a running number. */
    static synchronized String a(String prefix) {
        return prefix + count++;
    }
}
