// Stand-in for the push SDK's internal task that drops the stored task entries (id 20) once k.x
// has been cleared.
package com.igexin.push.a;

class h extends com.igexin.push.b.d {
    final a configStore;

    h(a configStore) {
        super();
        this.configStore = configStore;
    }

    @Override
    public void a() {
        this.configStore.a(c, 20);
    }
}
