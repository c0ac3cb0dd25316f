// Stand-in for the map SDK's internal map delegate interface, with the members com/amap/api/a calls.
package com.amap.api.a;

import com.amap.api.maps2d.model.CircleOptions;
import com.amap.api.maps2d.model.MarkerOptions;
import com.autonavi.amap.mapcore2d.DPoint;
import com.autonavi.amap.mapcore2d.FPoint;
import com.autonavi.amap.mapcore2d.IPoint;

interface af {
    /** Adds a circle. */
    ag a(CircleOptions options);

    /** Adds a marker. */
    aj b(MarkerOptions options);

    /** Removes the circle with this id. */
    boolean a(String id);

    /** Removes the marker with this id. */
    boolean b(String id);

    /** Latitude/longitude to screen pixels. */
    void b(double latitude, double longitude, IPoint out);

    /** Screen pixels to longitude (x) and latitude (y). */
    void a(int x, int y, DPoint out);

    /** Map view width. */
    int c();

    /** Map view height. */
    int d();

    /** Latitude/longitude to screen pixels, unrounded. */
    void a(double latitude, double longitude, FPoint out);
}
