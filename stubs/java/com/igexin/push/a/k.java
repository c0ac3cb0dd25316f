// Stand-in for the push SDK's internal settings that com/igexin/push/a keeps in its config table.
package com.igexin.push.a;

class k {
    static Integer e;
    static Integer f;
    static Long g;
    static Integer h;
    static Integer i;
    static boolean j;
    static boolean k;
    static boolean l;
    static boolean m;
    static boolean n;
    static boolean o;
    static boolean p;
    static boolean q;
    static boolean r;
    static boolean s;
    static Long t;
    static boolean u;
    static boolean v;
    static boolean w;
    static com.igexin.push.core.bean.f x;
    static String y;
    static String z;
    static boolean A;
}
