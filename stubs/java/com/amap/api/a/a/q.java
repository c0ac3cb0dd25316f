// Stand-in for the map SDK's internal geometry helper: the point-in-polygon test.
package com.amap.api.a.a;

import com.amap.api.maps2d.model.LatLng;

import java.util.List;

public class q {
    /** Whether the point lies inside the polygon given by its corners (even-odd rule). */
    public static boolean a(LatLng point, List polygon) {
        boolean inside = false;
        int n = polygon.size();
        for (int i = 0, j = n - 1; i < n; j = i++) {
            LatLng p = (LatLng) polygon.get(i);
            LatLng r = (LatLng) polygon.get(j);
            if ((p.latitude > point.latitude) != (r.latitude > point.latitude)
                    && point.longitude < (r.longitude - p.longitude) * (point.latitude - p.latitude)
                    / (r.latitude - p.latitude) + p.longitude) {
                inside = !inside;
            }
        }
        return inside;
    }
}
