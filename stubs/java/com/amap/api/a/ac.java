// Stand-in for the map SDK's internal map point (pixel coordinates of the whole map, y first).
package com.amap.api.a;

class ac {
    final int y;
    final int x;

    ac(int y, int x) {
        this.y = y;
        this.x = x;
    }
}
