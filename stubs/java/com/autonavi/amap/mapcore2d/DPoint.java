// Stand-in for the map SDK's internal point type (double coordinates), used by com/amap/api/a.
package com.autonavi.amap.mapcore2d;

public class DPoint {
    public double x;
    public double y;
}
