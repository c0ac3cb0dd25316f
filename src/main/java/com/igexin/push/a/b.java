/*
 * Task that writes k.e and k.f as text to config ids 1 and 2 through a, on the database c
 * inherited from d.
 */
package com.igexin.push.a;

class b extends com.igexin.push.b.d {
    final a configStore;

    b(a configStore) {
        super();
        this.configStore = configStore;
    }

    @Override
    public void a() {
        this.configStore.a(c, 1, String.valueOf(k.e));
        this.configStore.a(c, 2, String.valueOf(k.f));
    }
}
