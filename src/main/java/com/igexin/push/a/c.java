/*
 * Task that writes k.h as text to config id 15 through a, on the inherited database c.
 */
package com.igexin.push.a;

class c extends com.igexin.push.b.d {
    final a configStore;

    c(a configStore) {
        super();
        this.configStore = configStore;
    }

    @Override
    public void a() {
        this.configStore.a(c, 15, String.valueOf(k.h));
    }
}
