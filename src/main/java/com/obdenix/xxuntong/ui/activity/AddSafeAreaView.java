/*
 * Lets the user place a circular safe area on an AMap 2D map and hands it to EditSafeAreaView. A
 * SafeArea passed under "safe_area" supplies the starting center and radius, and the map is drawn
 * at once. Without one, the device location is requested as request 282, and its reply sets the
 * center before the map is built. Map taps move the center and call drawSafeArea, whose reverse
 * geocode writes the address back into safeArea. openEditPage copies center and radius into
 * safeArea, and any returned result carrying data closes this screen.
 */
package com.obdenix.xxuntong.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.amap.api.location.core.CoordinateConvert;
import com.amap.api.location.core.GeoPoint;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMap.OnMapClickListener;
import com.amap.api.maps2d.AMap.OnMapLoadedListener;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.Circle;
import com.amap.api.maps2d.model.CircleOptions;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.GeocodeSearch.OnGeocodeSearchListener;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.obdenix.xxuntong.BaseFragmentActivity;
import com.obdenix.xxuntong.R;
import com.obdenix.xxuntong.util.GeoUtil;
import com.obdenix.xxuntong.util.Utils;
import com.obdenix.xxuntong.model.AlarmMessage;
import com.obdenix.xxuntong.model.SafeArea;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddSafeAreaView extends BaseFragmentActivity implements
		android.view.View.OnClickListener, AMap.InfoWindowAdapter,
		OnMapClickListener, OnMapLoadedListener, OnGeocodeSearchListener {
	private com.amap.api.maps2d.AMap aMap;

	private Circle safeAreaCircle;
	LinearLayout setAreaLayout;
	MapView mapView;
	private UiSettings uiSettings;
	private GeocodeSearch geocodeSearch;
	/**
	 * This default center is used until the intent or a location reply replaces it; LatLng takes
	 * latitude first.
	 */
	private LatLng center = new LatLng(31.238068, 121.501654);

	/**
	 * The radius is in meters: drawSafeArea passes it to CircleOptions.radius, and getInfoWindow
	 * labels it with "米".
	 */
	int radius = 500;
	Marker centerMarker, areaMarker;
	SafeArea safeArea;

	TextView addressText;

	SeekBar radiusSeekBar;

	private void initViews(Bundle bundle) {
		addressText = (TextView) this.findViewById(R.id.tv_address);
		setAreaLayout = (LinearLayout) this.findViewById(R.id.ll_saft_area_set);
		setAreaLayout.setOnClickListener(this);

		// 获取地图控件引用
		mapView = (MapView) findViewById(R.id.map);
		// 在activity执行onCreate时执行mMapView.onCreate(savedInstanceState)，实现地图生命周期管理
		mapView.onCreate(bundle);

		// readIntent runs before this in onCreate, and that order is required here; a null
		// safeArea means add mode, where the map waits for the location reply.
		if (safeArea == null) {
			((TextView) findViewById(R.id.title)).setText("添加安全区域");
			showProgress("定位中...");
			store.requestLocation(282, handler);
		} else {
			addressText.setText(safeArea.address);
			((TextView) findViewById(R.id.title)).setText("编辑安全区域");
			initMap();
		}

		radiusSeekBar = (SeekBar) this.findViewById(R.id.seekbar);
		radiusSeekBar.setOnSeekBarChangeListener(new SafeAreaRadiusListener(
				this));
	}

	/**
	 * Draws nothing before initMap has run, because aMap and geocodeSearch are only set there. It
	 * redraws everything: clear() removes the old markers and circle before the new ones are
	 * added.
	 */
	final void drawSafeArea() {
		if (aMap == null) {
			return;
		}
		LatLonPoint centerPoint = new LatLonPoint(center.latitude,
				center.longitude);
		// 200 is the search radius around the point; the answer arrives later in
		// onRegeocodeSearched, which fills in the address.
		RegeocodeQuery query = new RegeocodeQuery(centerPoint, 200,
				GeocodeSearch.AMAP);
		geocodeSearch.getFromLocationAsyn(query);

		// Clearing first keeps each redraw to one center marker, one edge marker and one circle;
		// without it, every tap would stack new ones.
		aMap.clear();
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(center, 16));

		double[] maxminPoints = GeoUtil.computeCoordinateRange(center.latitude, center.longitude,
				this.radius);
		// Edge marker built from entries 0 and 2 of the computeCoordinateRange result for this radius.
		LatLng edgeLatLng = new LatLng(maxminPoints[0], maxminPoints[2]);

		MarkerOptions markerOptions = new MarkerOptions();
		markerOptions.position(center);
		markerOptions.anchor(0.5f, 0.5f);
		markerOptions.icon(BitmapDescriptorFactory
				.fromResource(R.drawable.realtime_location_icon));
		// The same MarkerOptions is reused for the edge marker below, so its position and icon are
		// reset there before the second addMarker.
		this.centerMarker = aMap.addMarker(markerOptions.title(""));

		markerOptions.position(edgeLatLng);
		markerOptions.anchor(0.5f, 0.5f);
		markerOptions.icon(BitmapDescriptorFactory
				.fromResource(R.drawable.safe_area_set_location));
		this.areaMarker = aMap.addMarker(markerOptions.title(""));
		// showInfoWindow makes AMap ask getInfoWindow for this marker's window, which shows the
		// current radius.
		areaMarker.showInfoWindow();

		safeAreaCircle = aMap.addCircle(new CircleOptions()
				.center(this.center).radius(this.radius)
				.strokeColor(Color.argb(50, 1, 1, 1))
				.fillColor(Color.argb(50, 232, 61, 58)).strokeWidth(1));
	}

	private void initMap() {
		// The null check makes the setup run once; later calls, such as one per location record,
		// skip it and do not redraw.
		if (aMap == null) {
			aMap = mapView.getMap();

			aMap.setOnMapLoadedListener(this);
			aMap.setInfoWindowAdapter(this);
			aMap.setOnMapClickListener(this);
			// 获取屏幕控制器对象
			if (uiSettings == null) {
				uiSettings = this.aMap.getUiSettings();
			}
			uiSettings.setZoomGesturesEnabled(true);// 开启缩放手势
			uiSettings.setZoomControlsEnabled(true);// 启用缩放按钮
			uiSettings.setScrollGesturesEnabled(true);// 启用移动屏幕

			// 初始化地理编码搜索
			geocodeSearch = new GeocodeSearch(this);
			geocodeSearch.setOnGeocodeSearchListener(this);
			drawSafeArea();
		}
	}

	private void parseRecords(String response) {
		try {
			JSONObject jo = new JSONObject(response);
			boolean ok = jo.getBoolean("ok");
			if (ok) {
				JSONArray ja = jo.getJSONArray("records");
				// Each record overwrites center, so the last record in the array sets the final
				// center, and every record also sends its own reverse geocode.
				for (int i = 0; i < ja.length(); i++) {
					JSONObject record = ja.getJSONObject(i);
					AlarmMessage message = new AlarmMessage();

					// 类型为10时直接使用坐标，其余从GPS坐标转换
					if ("10".equals(record.getString("LType"))) {
						message.latLng = new LatLng(
								record.getDouble("CoordX"), record.getDouble("CoordY"));
					} else {
						// The converted point comes back in micro-degrees, hence the 1e-6 scaling,
						// e.g. 31238068 becomes 31.238068.
						GeoPoint gp = CoordinateConvert.fromGpsToAMap(
								record.getDouble("CoordX"), record.getDouble("CoordY"));
						message.latLng = new LatLng(
								gp.getLatitudeE6() * 1e-6,
								gp.getLongitudeE6() * 1e-6);
					}
					message.power = record.getString("CurrPower");
					message.locationTime = record.getString("LocationDT");
					// 设定中心点
					center = message.latLng;

					// 画图
					initMap();
					// 定位表示描述
					showProgress("Loading");
					LatLonPoint centerPoint = new LatLonPoint(
							center.latitude, center.longitude);
					RegeocodeQuery query = new RegeocodeQuery(
							centerPoint, 200, GeocodeSearch.AMAP);
					geocodeSearch.getFromLocationAsyn(query);
				}
			} else {
				// A false "ok" shows the server's reason; any parse or conversion error lands in
				// the catch and shows a generic message instead.
				Utils.showToast(jo.getString("reason"), this);
			}
		} catch (Exception e) {
			Utils.showToast("出错咯，请稍后重试！", this);
		}
	}

	@Override
	protected void onRequestError(int type, int errorCode) {
	}

	@Override
	protected void onRequestSuccess(int type, String response) {
		switch (type) {
		// 手机定位
		case 282:
			this.parseRecords(response);
			break;
		}
	}

	@Override
	protected void onRequestFailed(String error) {
	}

	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		// A new view is inflated on each call, so the label shows the radius at the moment the
		// window is requested, e.g. 500 gives "500米".
		View v = this.getLayoutInflater().inflate(R.layout.sa_map_marker_view,
				null);
		TextView txt = (TextView) v.findViewById(R.id.edt_distance);
		txt.setText(radius + "米");
		return v;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result with a non-null Intent closes this screen, whatever its result code.
		if (data != null) {
			switch (requestCode) {
			// 编辑返回
			case 273:
				this.finish();
				break;
			}
		}
	}

	private void readIntent() {
		safeArea = (SafeArea) getIntent().getSerializableExtra("safe_area");
		if (safeArea != null) {
			// coordX holds latitude and coordY longitude, matching how openEditPage writes them;
			// non-numeric values throw NumberFormatException.
			center = new LatLng(Double.parseDouble(safeArea.coordX),
					Double.parseDouble(safeArea.coordY));
			radius = Integer.parseInt(safeArea.distance);
		}
	}

	private void openEditPage() {
		// A new area has no address yet when the reverse geocode has not answered or has failed.
		if (safeArea == null) {
			safeArea = new SafeArea();
		}
		// Values are stored as strings, e.g. radius 500 becomes "500" and latitude 31.238068
		// becomes "31.238068".
		safeArea.distance = radius + "";
		safeArea.coordX = center.latitude + "";
		safeArea.coordY = center.longitude + "";
		Intent intent = new Intent(AddSafeAreaView.this,
				EditSafeAreaView.class);
		intent.putExtra("safe_area", safeArea);
		this.startActivityForResult(intent, 273);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgRight:
			this.finish();
			break;
		case R.id.ll_saft_area_set:
			this.openEditPage();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.safe_area_map_set_view);

		readIntent();
		initViews(savedInstanceState);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	@Override
	public void onMapLoaded() {
	}

	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {

	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// This dismisses the progress shown on the location path even when the lookup fails; only
		// rCode 0 is treated as success.
		dismissProgress();
		if (rCode == 0) {
			if (result != null && result.getRegeocodeAddress() != null
					&& result.getRegeocodeAddress().getFormatAddress() != null) {
				String addressName = result.getRegeocodeAddress()
						.getFormatAddress();
				if (Utils.isNotEmpty(addressName)) {
					// In add mode a geocode can finish before any SafeArea exists, so one is
					// created here to hold the address.
					if (safeArea == null) {
						safeArea = new SafeArea();
					}
					safeArea.address = addressName;
					addressText.setText(addressName);
				}
			}
		}
	}

	@Override
	public void onMapClick(LatLng latlng) {
		// A tap moves the center but keeps the radius; drawSafeArea then redraws and looks up the
		// new address.
		center = latlng;
		drawSafeArea();
	}
}
