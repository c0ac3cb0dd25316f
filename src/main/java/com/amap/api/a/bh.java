/*
 * Keeps the current-location marker and accuracy circle on the map in step with position updates.
 * Both overlays are built lazily on the first a(LatLng, double), with default looks from c() or
 * styled ones from d(). e and f hold the last position and accuracy so that a style change can
 * remove both through a() and rebuild them where they were.
 */
package com.amap.api.a;

import android.graphics.Color;
import android.os.RemoteException;

import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CircleOptions;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;

class bh {
	private MyLocationStyle d;
	private double f;
	private af map;

	bh(af map) {
		this.map = map;
	}

	private void b() {
		if (d == null) {
			c();
		} else {
			d();
		}
	}

	/**
	 * Default overlays start at 0,0 with a 200.0 radius until the first update moves them; a
	 * RemoteException is only printed.
	 */
	private void c() {
		try {
			c = map.a(new CircleOptions().strokeWidth(1).fillColor(Color.argb(20, 0, 0, 180))
					.strokeColor(Color.argb(255, 0, 0, 220)).center(new LatLng(0,0)));
			c.a(200.0);
			b = map.b(new MarkerOptions()
					.anchor(.5f, .5f)
					.icon(BitmapDescriptorFactory.fromAsset(ao.a.marker_gps_no_sharing.name() + ".png"))
					.position(new LatLng(0,0)));			
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	private void d() {
		if (d != null) {
			try {
				c = map.a(new CircleOptions().strokeWidth(d.getStrokeWidth())
						.fillColor(d.getRadiusFillColor()).strokeColor(d.getStrokeColor())
						.center(new LatLng(0,0)));
				if (e != null){
					c.a(e);					
				}
				// An accuracy of -1 keeps the 200.0 that c() starts with, as the update path does.
				c.a(f != -1. ? f : 200.0);
				b = map.b(new MarkerOptions()
						.anchor(d.getAnchorU(), d.getAnchorV())
						.icon(d.getMyLocationIcon())
						.position(new LatLng(0,0)));
				
				if ( e != null){
					b.a(e);
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	public void a() throws RemoteException {
		if (c != null){
			 map.a(c.c());
			 c = null;
		}
		
		if (b != null){
			 map.b(b.e());
			 b = null;
		}
	}

	public void a(float angle) {
		if (b != null) {
			try {
				b.a(angle);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	private aj b;
	private ag c;
	private LatLng e;

	public void a(LatLng latlng, double accuracy) {
		e = latlng;
		this.f = accuracy;
		// Both null means the first update or one after a(), so the overlays are rebuilt before
		// being moved.
		if (b == null && c == null) {
			b();
		}
		
		if (b != null) {
			b.a(latlng);
			try {
				c.a(latlng);
				// -1 means no accuracy, so the circle keeps its radius.
				if (accuracy != -1.) {
					c.a(accuracy);
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	public void a(MyLocationStyle style) {
		this.d = style;
		// With no overlays yet the style is only stored, for use on the next position update.
		if (b != null || c != null) {
			try {
				a();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			d();
		}
	}
	
	
}
