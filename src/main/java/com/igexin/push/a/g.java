/*
 * Task that turns k.x into text with f.a().b and passes its bytes through a.a.a.a.b with g.D. The
 * result is stored as the blob at config id 20, and nothing is written while k.x is null.
 */
package com.igexin.push.a;

class g extends com.igexin.push.b.d {
    final a configStore;

    g(a configStore) {
        super();
        this.configStore = configStore;
    }

    @Override
    public void a() {
        if (k.x != null) {
            String str = com.igexin.push.core.a.f.a().b(k.x);
            byte[] bytes = com.igexin.a.a.a.a.b(str.getBytes(), com.igexin.push.core.g.D);
            this.configStore.a(c, 20, bytes);
        }
    }
}
