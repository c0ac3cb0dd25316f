// Stand-in for the map SDK's internal point type (float coordinates), used by com/amap/api/a.
package com.autonavi.amap.mapcore2d;

public class FPoint {
    public float x;
    public float y;
}
