package com.igexin.push.a;

class c extends com.igexin.push.b.d {
    final a a_6;

    c(a configStore) {
        super();
        this.a_6 = configStore;
    }

    @Override
    public void a() {
        // Writes only id 15.
        this.a_6.a(c, 15, String.valueOf(k.h));
    }
}
