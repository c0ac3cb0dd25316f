/*
 * Task that writes k.g as text to config id 3 through a, on the inherited database c.
 */
package com.igexin.push.a;

class e extends com.igexin.push.b.d {
    final a configStore;

    e(a configStore) {
        super();
        this.configStore = configStore;
    }

    @Override
    public void a() {
        this.configStore.a(c, 3, String.valueOf(k.g));
    }
}
