// Stand-in for the map SDK's internal map delegate class, with the members com/amap/api/a calls.
package com.amap.api.a;

import android.graphics.Point;

import com.amap.api.maps2d.model.LatLngBounds;
import com.autonavi.amap.mapcore2d.DPoint;
import com.autonavi.amap.mapcore2d.IPoint;

abstract class b {
    /** Places map points on the screen. */
    interface a {
        Point a(ac mapPoint, Point out);
    }

    abstract a s();

    /** The visible area, or null when unknown. */
    abstract LatLngBounds x();

    /** Removes the overlay with this id. */
    abstract boolean a(String id);

    /** Latitude/longitude to map pixel coordinates. */
    abstract void a(double latitude, double longitude, IPoint out);

    /** Map pixel coordinates to longitude (x) and latitude (y). */
    abstract void b(int x, int y, DPoint out);
}
