// Stand-in for the address service SDK's RegeocodeQuery: the point to describe.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {
    final LatLonPoint point;

    /** The radius (metres) and coordinate type are taken but not used by this stand-in. */
    public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
        this.point = point;
    }
}
