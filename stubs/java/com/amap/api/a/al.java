// Stand-in for the map SDK's internal polygon delegate interface, with the members com/amap/api/a
// overrides.
package com.amap.api.a;

import com.amap.api.maps2d.model.LatLng;

import java.util.List;

interface al extends ak {
    void a(int fillColor);

    void a(List points);

    /** Whether the point lies inside the polygon. */
    boolean a(LatLng point);

    void b(float strokeWidth);

    void b(int strokeColor);

    float g();

    int j();

    int h();

    List i();
}
