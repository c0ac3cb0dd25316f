package com.igexin.push.a;

class b extends com.igexin.push.b.d {
    final a a_6;

    b(a configStore) {
        super();
        this.a_6 = configStore;
    }

    /**
     * Writes ids 1 and 2 through the inherited c.
     */
    @Override
    public void a() {
        this.a_6.a(c, 1, String.valueOf(k.e));
        this.a_6.a(c, 2, String.valueOf(k.f));
    }
}
