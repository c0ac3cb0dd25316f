package com.igexin.push.a;

class d extends com.igexin.push.b.d {
    final a a_6;

    d(a configStore) {
        super();
        this.a_6 = configStore;
    }

    @Override
    public void a() {
        // Writes only id 16.
        this.a_6.a(c, 16, String.valueOf(k.i));
    }
}
