// Stand-in for the map SDK's internal list of its built-in image assets.
package com.amap.api.a;

class ao {
    enum a {
        marker_gps_no_sharing
    }
}
