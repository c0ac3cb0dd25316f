// Stand-in for the map SDK's internal projection delegate interface, with the members
// com/amap/api/a overrides.
package com.amap.api.a;

import android.graphics.Point;
import android.graphics.PointF;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.VisibleRegion;

interface an {
    Point a(LatLng latLng);

    LatLng a(Point point);

    VisibleRegion a();

    PointF b(LatLng latLng);
}
