// Stand-in for the location SDK's CoordinateConvert: GPS positions to map coordinates, done by the
// map library's CoordinateConverter.
package com.amap.api.location.core;

import com.amap.api.maps2d.CoordinateConverter;
import com.amap.api.maps2d.model.LatLng;

public class CoordinateConvert {
    public static GeoPoint fromGpsToAMap(double latitude, double longitude) {
        LatLng p = new CoordinateConverter().from(CoordinateConverter.CoordType.GPS)
                .coord(new LatLng(latitude, longitude)).convert();
        return new GeoPoint((int) Math.round(p.latitude * 1E6), (int) Math.round(p.longitude * 1E6));
    }
}
