/*
 * Converts between LatLng and screen pixels by delegating to the map, and builds the visible
 * region from the four view corners. LatLng goes to a Point through map.b into an IPoint, and to a
 * PointF through map.a into an FPoint. A Point comes back to a LatLng through map.a into a DPoint,
 * whose y is the latitude.
 */
package com.amap.api.a;

import android.graphics.Point;
import android.graphics.PointF;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.VisibleRegion;
import com.autonavi.amap.mapcore2d.DPoint;
import com.autonavi.amap.mapcore2d.FPoint;
import com.autonavi.amap.mapcore2d.IPoint;

class bm implements an{
	private af a;
	public bm(af map){
		a = map;
	}
	@Override
	public Point a(LatLng latlng) {
		IPoint ma = new IPoint();
		a.b(latlng.latitude, latlng.longitude, ma);
		return new Point(ma.x, ma.y);
	}
	@Override
	public LatLng a(Point point) {
		DPoint gp = new DPoint();
		a.a(point.x, point.y, gp);
		return new LatLng(gp.y, gp.x);
	}
	@Override
	public VisibleRegion a() {
		int width = a.c();
		int height = a.d();
		LatLng leftTopLatlng = a(new Point(0, 0));
		LatLng rightTopLatlng = a(new Point(width, 0));
		LatLng leftBottomLatlng = a(new Point(0,
				height));
		LatLng rightBottomLatlng = a(new Point(
				width, height));
		LatLngBounds.Builder boundsBuilder = LatLngBounds.builder();
		boundsBuilder.include(leftBottomLatlng);
		boundsBuilder.include(rightBottomLatlng);
		boundsBuilder.include(leftTopLatlng);
		boundsBuilder.include(rightTopLatlng);
		LatLngBounds bounds = boundsBuilder.build();
		return new VisibleRegion(leftBottomLatlng, rightBottomLatlng,leftTopLatlng, rightTopLatlng, bounds);
	}
	@Override
	public PointF b(LatLng latlng) {
		FPoint ma = new FPoint();
		a.a(latlng.latitude, latlng.longitude, ma);
		return new PointF(ma.x, ma.y);
	}
}
