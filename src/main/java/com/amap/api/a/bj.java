/*
 * Draws a filled, outlined polygon overlay. b(List) turns the given LatLngs into map points in h
 * and records their bounds in k. a(Canvas) projects h to the screen on each call and draws the
 * fill, then the outline, and a() uses k to decide whether the polygon meets the visible area. The
 * id from c() is created once and used both for equality and for removal from the map.
 */
package com.amap.api.a;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.os.RemoteException;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.autonavi.amap.mapcore2d.DPoint;
import com.autonavi.amap.mapcore2d.IPoint;

import java.util.ArrayList;
import java.util.List;

class bj implements al {
	private float b = 0;
	private int f;
	private boolean c = true;
	private List h = new ArrayList();
	private int i = 0;
	private int j = 0;
	private float e;
	private int g;
	private LatLngBounds k = null;
	private b a;
	private String d;

	public bj(b map) {
		this.a = map;
		try {
			d = c();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void a(float zIndex) {
		this.b = zIndex;
	}

	@Override
	public void a(int fillColor) {
		this.f = fillColor;
	}

	@Override
	public String c() throws RemoteException {
		if (d == null) {
			d = ab.a("Polygon");
		}
		return d;
	}

	@Override
	public void a(Canvas canvas) {
		// Nothing is drawn until points are set.
		if(h == null || h.size() == 0){
			return;
		}
		
		Path path = new Path();		
		// ac takes the y coordinate first, then x.
		ac mapPoint = new ac(((IPoint) h.get(0)).y, ((IPoint) h.get(0)).x);
		Point locationStart = new Point();
		locationStart = a.s().a(mapPoint, locationStart);
		path.moveTo(locationStart.x, locationStart.y);
		
		for (int j = 1; j < h.size(); j++) {
			mapPoint = new ac(((IPoint) h.get(j)).y, ((IPoint) h.get(j)).x);
			Point locationEnd = new Point();
			locationEnd = a.s().a(mapPoint, locationEnd);
			path.lineTo(locationEnd.x, locationEnd.y);
		}		
		
		Paint paint = new Paint();
		paint.setColor(h());
		paint.setAntiAlias(true);
		// The same closed path is painted twice, filled with h() and then stroked with j() at
		// width g().
		path.close();
		paint.setStyle(Paint.Style.FILL);
		canvas.drawPath(path, paint);
		
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(j());
		paint.setStrokeWidth(g());
		canvas.drawPath(path, paint);

	}

	@Override
	public void a(List points) {
		b(points);

	}

	@Override
	public float d() {
		return b;
	}

	@Override
	public void a(boolean visible) {
		this.c = visible;
	}

	@Override
	public boolean e() {
		return c;
	}

	/**
	 * False before any points are set; true when the map has no view bounds yet.
	 */
	@Override
	public boolean a() {
		boolean isInView = false;
		if (k != null) {
			LatLngBounds vbounds = a.x();
			if (vbounds == null) {
				return true;
			}
			if (k.contains(vbounds) || k.intersects(vbounds)) {
				isInView = true;
			}
		}
		return isInView;
	}

	@Override
	public int f() {
		return super.hashCode();
	}

	@Override
	public boolean a(ak overlay) throws RemoteException {
		// Two overlays match when they are the same object or share an id.
		return this.equals(overlay) || overlay.c().equals(c());
	}

	@Override
	public boolean a(LatLng point) {
		// Tests the point against the vertices converted back to LatLng.
		return com.amap.api.a.a.q.a(point, i());
	}

	@Override
	public void b() throws RemoteException {
		this.a.a(this.c());		
	}

	@Override
	public void b(float width) {
		this.e = width;
		
	}

	@Override
	public void b(int color) {
		this.g = color;
		
	}

	@Override
	public void m() {
	}

	/**
	 * Skips a point equal to the one before it, and drops a last point that projects to the same
	 * spot as the first, since the path is closed anyway: [A, B, B, C, A] is stored as A, B, C.
	 */
	void b(List points) {
		LatLngBounds.Builder boundsBuilder = LatLngBounds.builder();
		h.clear();
		if (points != null) {
			LatLng latlngFront = null;
			for (LatLng latlng : (List<LatLng>) points) {
				if(latlng.equals(latlngFront)){
					continue;
				}
				IPoint ipoint = new IPoint();
				a.a(latlng.latitude, latlng.longitude,
						ipoint);
				h.add(ipoint);
				boundsBuilder.include(latlng);
				latlngFront = latlng;
			}
			int size = h.size();
			if(size > 1){
				IPoint ipointFirst = (IPoint) h.get(0);
				IPoint ipointTail = (IPoint) h.get(size - 1);
				if((ipointFirst.x == ipointTail.x) && (ipointFirst.y == ipointTail.y)){
					h.remove(size - 1);
				}
			}	
		}
		
		k = boundsBuilder.build();
		i = 0;
		j = 0;
	}

	@Override
	public float g() {
		
		return e;
	}

	@Override
	public int j() {
		
		return g;
	}

	@Override
	public int h() {
		
		return f;
	}

	@Override
	public List i() {
		return k();
	}

	/**
	 * Converts each stored point back through the map; the DPoint's y becomes latitude and x
	 * longitude.
	 */
	List k() {
		List list = null;
		if (h != null) {
			list = new ArrayList();
			for (IPoint maPoint : (List<IPoint>) h) {
				if (maPoint != null) {
					DPoint gp = new DPoint();
					a.b(
							maPoint.x, maPoint.y, gp);
					LatLng latlng = new LatLng(gp.y, gp.x);
					list.add(latlng);
				}
			}
		}
		return list;
	}	
}
