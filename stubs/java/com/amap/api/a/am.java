// Stand-in for the map SDK's internal polyline delegate interface, with the members com/amap/api/a
// overrides.
package com.amap.api.a;

import java.util.List;

interface am extends ak {
    void a(int color);

    void a(List points);

    /** Geodesic. */
    boolean k();

    /** Dotted. */
    boolean j();

    float g();

    int h();

    List i();

    void b(boolean dotted);

    void b(float width);

    void c(boolean geodesic);
}
