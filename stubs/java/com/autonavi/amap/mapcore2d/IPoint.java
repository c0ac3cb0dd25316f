// Stand-in for the map SDK's internal point type (int coordinates), used by com/amap/api/a.
package com.autonavi.amap.mapcore2d;

public class IPoint {
    public int x;
    public int y;
}
