/*
 * Shows one alarm message on an AMap map: the camera centers on its position, and a single marker
 * opens a custom info window with time, address and battery level. The message arrives serialized
 * in the launching intent under "m_detail". onCreate must load it before building the views,
 * because the title, text fields, marker and info window all read it. The MapView is created with
 * the saved state and then given each lifecycle event (pause, resume, save, destroy), as the map
 * SDK requires, while the marker drag and map-loaded callbacks are registered but empty.
 */
package com.obdenix.xxuntong.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.obdenix.xxuntong.BaseFragmentActivity;
import com.obdenix.xxuntong.R;
import com.obdenix.xxuntong.model.AlarmMessage;

public class MessageDetailView extends BaseFragmentActivity implements
		View.OnClickListener, AMap.InfoWindowAdapter, AMap.OnMapLoadedListener,
		AMap.OnMarkerDragListener {

	MapView mapView;
	private UiSettings uiSettings;
	private AMap aMap;
	/**
	 * Holds the message's coordinates, used as the marker position.
	 */
	private LatLng position;
	AlarmMessage messageDetail;
	TextView timeView, addressView;

	@Override
	protected void onRequestSuccess(int requestType, String results) {
	}

	@Override
	protected void onRequestFailed(String warningInfo) {
	}

	@Override
	protected void onRequestError(int requestCode, int errorCode) {
	}

	private void initViews(Bundle savedInstanceState) {
		((TextView) findViewById(R.id.title)).setText(messageDetail.title);
		mapView = (MapView) findViewById(R.id.map);
		mapView.onCreate(savedInstanceState);
		setupMap();
		timeView = (TextView) findViewById(R.id.tv_dt);
		addressView = (TextView) findViewById(R.id.tv_address);
		timeView.setText(messageDetail.locationTime);
		addressView.setText(messageDetail.addressDesc);
	}

	/**
	 * The null check on aMap limits setup to one run, so a second call neither re-registers
	 * listeners nor adds another marker.
	 */
	private void setupMap() {
		if (aMap == null) {
			aMap = mapView.getMap();
			aMap.setOnMarkerDragListener(this);
			aMap.setOnMapLoadedListener(this);
			aMap.setInfoWindowAdapter(this);
			if (uiSettings == null)
				uiSettings = aMap.getUiSettings();
			uiSettings.setZoomGesturesEnabled(true);
			uiSettings.setZoomControlsEnabled(true);
			uiSettings.setScrollGesturesEnabled(true);
			showMarker();
		}
	}

	/**
	 * 显示气泡
	 */
	private void showMarker() {
		// Zoom level 14 centers the camera on the alarm position before the marker is added.
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
				messageDetail.latLng, 14));
		position = messageDetail.latLng;
			MarkerOptions markerOptions = new MarkerOptions();
			markerOptions.position(position);
			// An anchor of 0.5, 0.5 puts the icon's center, not its bottom edge, on the
			// coordinate.
			markerOptions.anchor(0.5f, 0.5f);
			markerOptions
					.icon(BitmapDescriptorFactory
							.fromResource(R.drawable.realtime_location_icon));
			Marker marker = aMap.addMarker(markerOptions.title(""));
			// Opening the window right away calls getInfoWindow below, so the details show without
			// a tap.
			marker.showInfoWindow();
	}

	private void loadDetailFromIntent() {
		messageDetail = (AlarmMessage) getIntent()
				.getSerializableExtra("m_detail");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgRight:
			this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.alarm_message_map);
		loadDetailFromIntent();
		initViews(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	public void onMapLoaded() {
	}

	@Override
	public void onMarkerDragStart(Marker marker) {
	}

	@Override
	public void onMarkerDrag(Marker marker) {
	}

	@Override
	public void onMarkerDragEnd(Marker marker) {
	}

	/**
	 * Builds the whole info window from messageDetail; because a view is returned, getInfoContents
	 * is not consulted. power must be a whole-number string: for "80" the label reads "80%" and
	 * the bar is set to 80, while a value such as "80.5" makes Integer.parseInt throw.
	 */
	@Override
	public View getInfoWindow(Marker marker) {
		View view = getLayoutInflater().inflate(R.layout.map_marker_view, null);
		((TextView) view.findViewById(R.id.tv_dt)).setText(messageDetail.locationTime);
		((TextView) view.findViewById(R.id.tv_address))
				.setText(messageDetail.addressDesc);
		((TextView) view.findViewById(R.id.tv_ele))
				.setText(messageDetail.power + "%");
		((ProgressBar) view.findViewById(R.id.pb_ele)).setProgress(Integer
				.parseInt(messageDetail.power));
		return view;
	}

	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}

}
