/*
 * Draws a polyline overlay that can be plain, dashed or geodesic. b(List) converts the given
 * LatLngs to map points in o and their bounds in q. In geodesic mode, each segment with a
 * longitude span of 0.01 degrees or more becomes eleven points sampled along a curved arc.
 * a(Canvas) projects o to the screen and strokes it, with a dash effect when l is set. The flags
 * must be set before the points, since changing them does not rebuild o.
 */
package com.amap.api.a;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Point;
import android.os.RemoteException;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.autonavi.amap.mapcore2d.DPoint;
import com.autonavi.amap.mapcore2d.IPoint;

import java.util.ArrayList;
import java.util.List;

class bk implements am {
	private float h = 10.0f;
	private int i = Color.BLACK;
	private float j = 0;
	private boolean k = true;
	private boolean l = false;
	private boolean m = false;
	private List o = new ArrayList();
	private List p = new ArrayList();
	private LatLngBounds q = null;
	float a;
	float b;
	float c;
	float d;
	float[] e = new float[480];
	float[] f = new float[60];
	private b g;
	private String n;

	public bk(b map) {
		this.g = map;
		try {
			n = c();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void a(float zIndex) {
		this.j = zIndex;
	}

	/**
	 * Also keeps alpha, red, green and blue as fractions of 1; for example, 0x80FF0000 gives a
	 * about 0.502, b 1, and c and d 0.
	 */
	@Override
	public void a(int color) {
		this.i = color;
		a = Color.alpha(color) / 255.0f;
		b = Color.red(color) / 255.0f;
		c = Color.green(color) / 255.0f;
		d = Color.blue(color) / 255.0f;
	}

	@Override
	public void a(Canvas canvas) {
		// A width of zero or less draws nothing.
		if (o == null || o.size() == 0 || h <= 0) {
			return;
		}

		Path path = new Path();
		ac mapPoint = new ac(((IPoint) o.get(0)).y,
				((IPoint) o.get(0)).x);
		Point locationStart = new Point();
		locationStart = g.s().a(mapPoint,
				locationStart);
		path.moveTo(locationStart.x, locationStart.y);

		for (int j = 1; j < o.size(); j++) {
			mapPoint = new ac(((IPoint) o.get(j)).y, ((IPoint) o.get(j)).x);
			Point locationEnd = new Point();
			locationEnd = g.s().a(mapPoint, locationEnd);
			path.lineTo(locationEnd.x, locationEnd.y);
		}

		Paint paint = new Paint();
		paint.setColor(h());
		paint.setAntiAlias(true);
		paint.setStrokeWidth(g());
		paint.setStyle(Paint.Style.STROKE);

		// Dashes are three widths long with one-width gaps, so width 4 gives 12 on and 4 off; the
		// width is cut to an int first.
		if (l) {
			int strokeWidth = (int) this.g();
			PathEffect pathEffect = new DashPathEffect(new float[] {
					3 * strokeWidth, strokeWidth, 3 * strokeWidth, strokeWidth },
					1);
			paint.setPathEffect(pathEffect);
		}

		canvas.drawPath(path, paint);

	}

	/**
	 * Adds one curved segment. dL is the longitude span in radians, and the sign of the midpoint
	 * latitude picks the side the arc bulges to. The control point sits off the chord midpoint by
	 * half the chord length times tan(dL/2), with weight cos(dL/2): a 90-degree span gives weight
	 * about 0.707 and an offset equal to half the chord.
	 */
	void a(LatLng genPointLast, LatLng pointNext, List linePoints,
			LatLngBounds.Builder boundsBuilder) {

		double x0, x1, y0, y1;

		double dL = (Math.abs(genPointLast.longitude - pointNext.longitude)
				* Math.PI / 180.0);
		LatLng genPointMid = new LatLng(
				(pointNext.latitude + genPointLast.latitude) / 2,
				(pointNext.longitude + genPointLast.longitude) / 2);
		boundsBuilder.include(genPointLast);
		boundsBuilder.include(genPointMid);
		boundsBuilder.include(pointNext);
		int nCurve = genPointMid.latitude > 0 ? 1 : -1;

		IPoint ipointStart = new IPoint();
		g.a(genPointLast.latitude, genPointLast.longitude,
				ipointStart);
		x0 = ipointStart.x;
		y0 = ipointStart.y;

		IPoint ipointEnd = new IPoint();
		g.a(pointNext.latitude, pointNext.longitude, ipointEnd);
		x1 = ipointEnd.x;
		y1 = ipointEnd.y;

		IPoint ipointMid = new IPoint();
		g.a(genPointMid.latitude, genPointMid.longitude, ipointMid);

		double dA = Math.cos(0.5 * dL);

		double dH = Math.hypot(x0 - x1, y0 - y1) * 0.5 * Math.tan(0.5 * dL);
		IPoint ipointCircle = a(ipointStart, ipointEnd, ipointMid,
				dH, nCurve);

		List inPoints = new ArrayList();
		inPoints.add(ipointStart);
		inPoints.add(ipointCircle);
		inPoints.add(ipointEnd);

		a(inPoints, linePoints, dA);
	}

	/**
	 * Samples a rational quadratic Bezier at t = 0, 0.1, ..., 1, giving 11 points from start to
	 * end. The middle point gets weight dA and each sum is divided by the total weight, so at t =
	 * 0.5 with dA 0.707 the divisor is 0.25 + 0.354 + 0.25, about 0.854. Any list size other than
	 * 3 adds nothing.
	 */
	void a(List inPoints, List outPoints, double dA) {
		if (inPoints.size() != 3) {
			return;
		}

		int step = 10;
		for (int i = 0; i <= step; i+=1) {
			float t = i / (float) step;
			IPoint point = new IPoint();
			double x = (1.0 - t) * (1.0 - t) * ((IPoint) inPoints.get(0)).x + 2 * t * (1.0 - t)
					* ((IPoint) inPoints.get(1)).x * dA + ((IPoint) inPoints.get(2)).x * (t * t);
			double y = (1.0 - t) * (1.0 - t) * ((IPoint) inPoints.get(0)).y + 2 * t * (1.0 - t)
					* ((IPoint) inPoints.get(1)).y * dA + ((IPoint) inPoints.get(2)).y * (t * t);
			double w = (1.0 - t) * (1.0 - t) + 2 * t * (1.0 - t) * dA + t * t;

			point.x = (int) (x / w);
			point.y = (int) (y / w);
			outPoints.add(point);
		}
	}

	/**
	 * Moves from the chord midpoint along the chord's normal. The y step is height /
	 * sqrt((y1/x1)^2 + 1) and the x step is -y1/x1 times it, which keeps the offset perpendicular
	 * to (x1, y1) with length height. nCurve flips the side; x1 must not be 0.
	 */
	IPoint a(IPoint startPoint, IPoint endPoint,
			IPoint centerPoint, double height, int nCurve) {
		IPoint point = new IPoint();
		double x1, x2, y1;
		x1 = endPoint.x - startPoint.x;
		y1 = endPoint.y - startPoint.y;
		point.y = (int) (nCurve * height / Math.sqrt(y1 * y1 / (x1 * x1) + 1) + centerPoint.y);
		x2 = y1 * (centerPoint.y - point.y);
		point.x = (int) (x2 / x1 + centerPoint.x);
		return point;
	}

	@Override
	public String c() throws RemoteException {
		if (n == null) {
			n = ab.a("Polyline");
		}
		return n;
	}

	/**
	 * In geodesic or dashed mode the caller's list is kept as given, because o then holds
	 * generated points.
	 */
	@Override
	public void a(List points) {
		if (m || l) {
			p = points;
		}
		b(points);
	}

	@Override
	public float d() {
		return j;
	}

	@Override
	public boolean e() {
		return k;
	}

	@Override

	public boolean k() {
		return m;
	}

	@Override
	public boolean j() {
		return l;
	}

	@Override
	public int f() {
		return super.hashCode();
	}

	@Override
	public float g() {
		return h;
	}

	@Override
	public int h() {
		return i;
	}

	@Override
	public List i() {
		// Plain lines rebuild the LatLngs from o; the other modes return the list kept by a(List).
		if (!m && !l) {
			return l();
		} else {
			return p;
		}
	}

	private List l() {
		List list = null;
		if (o != null) {
			list = new ArrayList();
			for (IPoint maPoint : (List<IPoint>) o) {
				if (maPoint != null) {
					DPoint gp = new DPoint();
					g.b(maPoint.x, maPoint.y,
							gp);
					LatLng latlng = new LatLng(gp.y, gp.x);
					list.add(latlng);
				}
			}
		}
		return list;
	}

	@Override
	public void a(boolean visible) {
		this.k = visible;
	}

	@Override
	public boolean a() {
		boolean isInView = false;
		if (q != null) {
			LatLngBounds vbounds = g.x();
			if (vbounds == null) {
				return true;
			}
			// False before any points are set; true when the map has no view bounds yet.
			if (vbounds.contains(q) || q.intersects(vbounds)) {
				isInView = true;
			}
		}
		return isInView;
	}

	@Override
	public boolean a(ak overlay) throws RemoteException {
		return this.equals(overlay) || overlay.c().equals(c());
	}

	@Override
	public void b() throws RemoteException {
		this.g.a(this.c());
	}

	@Override
	public void b(boolean isDash) {
		this.l = isDash;
	}

	@Override
	public void b(float width) {
		this.h = width;
	}

	void b(List points) {
		// Null or empty input leaves the previous points and bounds unchanged.
		if (points == null || points.size() == 0) {
			return;
		}
		LatLngBounds.Builder boundsBuilder = LatLngBounds.builder();
		o.clear();
		if (points != null) {
			LatLng latlngBack = null;
			for (LatLng latlng : (List<LatLng>) points) {
				if (latlng == null || latlng.equals(latlngBack)) {
					continue;
				}

				// Plain mode projects every point. Geodesic mode works per segment, so the first
				// point is only added once a second one arrives, and each segment adds its own
				// start, repeating shared vertices.
				if (!m) {
					IPoint ipoint = new IPoint();
					g.a(latlng.latitude,
							latlng.longitude, ipoint);
					o.add(ipoint);
					boundsBuilder.include(latlng);
				} else if (latlngBack != null) {
					/**
					 * 起点和终点之间的经度跨越很小时不用计算弧线
					 */
					if (Math.abs(latlng.longitude - latlngBack.longitude) < 0.01) {
						IPoint ipoint = new IPoint();
						g.a(
								latlngBack.latitude, latlngBack.longitude,
								ipoint);
						o.add(ipoint);
						boundsBuilder.include(latlngBack);
						IPoint ipointLast = new IPoint();
						g.a(latlng.latitude,
								latlng.longitude, ipointLast);
						o.add(ipointLast);
						boundsBuilder.include(latlng);
					} else {
						a(latlngBack, latlng, o,
								boundsBuilder);
					}

				}
				latlngBack = latlng;
			}
		}
		q = boundsBuilder.build();
	}

	/**
	 * Only stores the flag; points already set keep their form until b(List) runs again.
	 */
	@Override
	public void c(boolean isGeodesic) {
		if (this.m != isGeodesic) {
			this.m = isGeodesic;
		}
	}

	@Override
	public void m() {
	}
}
