// Stand-in for the map SDK's internal overlay delegate interface, with the members com/amap/api/a
// overrides.
package com.amap.api.a;

import android.graphics.Canvas;

interface ak {
    /** Removes the overlay from the map. */
    void b();

    /** The overlay's id. */
    String c();

    void a(float zIndex);

    float d();

    void a(boolean visible);

    boolean e();

    /** Whether the overlay lies in the visible map area. */
    boolean a();

    int f();

    boolean a(ak other);

    void a(Canvas canvas);

    /** Releases the overlay. */
    void m();
}
