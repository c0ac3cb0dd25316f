package com.igexin.push.a;

class e extends com.igexin.push.b.d {
    final a a_6;

    e(a configStore) {
        super();
        this.a_6 = configStore;
    }

    @Override
    public void a() {
        // Writes only id 3.
        this.a_6.a(c, 3, String.valueOf(k.g));
    }
}
