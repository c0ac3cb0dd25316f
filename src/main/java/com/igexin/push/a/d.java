/*
 * Task that writes k.i as text to config id 16 through a, on the inherited database c.
 */
package com.igexin.push.a;

class d extends com.igexin.push.b.d {
    final a configStore;

    d(a configStore) {
        super();
        this.configStore = configStore;
    }

    @Override
    public void a() {
        this.configStore.a(c, 16, String.valueOf(k.i));
    }
}
