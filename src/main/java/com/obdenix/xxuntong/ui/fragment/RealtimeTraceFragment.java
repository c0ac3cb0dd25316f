/*
 * Shows the current baby's latest position on an AMap map, with time, address and battery in the
 * marker's info window, plus an optional dotted track of polled positions. A one-off fix is
 * requested on attach and from the location button with code 275. The trace button starts or stops
 * a Timer of LocationPollTask polls (code 277), whose interval depends on the baby's power mode.
 * Replies reach onRequestResult, which parses records into currentMessage and trackMessages,
 * redraws, and starts a reverse geocode whose result fills in the address and redraws again.
 */
package com.obdenix.xxuntong.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amap.api.location.core.CoordinateConvert;
import com.amap.api.location.core.GeoPoint;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMap.InfoWindowAdapter;
import com.amap.api.maps2d.AMap.OnMapLoadedListener;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.Projection;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.GeocodeSearch.OnGeocodeSearchListener;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.obdenix.xxuntong.BaseFragment;
import com.obdenix.xxuntong.R;
import com.obdenix.xxuntong.adapter.BabyNameAdapter;
import com.obdenix.xxuntong.util.AppState;
import com.obdenix.xxuntong.util.Utils;
import com.obdenix.xxuntong.model.AlarmMessage;
import com.obdenix.xxuntong.model.BabyInfo;
import com.obdenix.xxuntong.mode.PowerMode;
import com.obdenix.xxuntong.ui.activity.MainView;
import com.obdenix.xxuntong.ui.activity.SetBabyMobileView;
import com.obdenix.xxuntong.ui.activity.StepView;

import java.util.ArrayList;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONObject;

public class RealtimeTraceFragment extends BaseFragment implements
		OnClickListener, InfoWindowAdapter, OnMapLoadedListener,
		OnGeocodeSearchListener {
	View rootView;
	ImageView imgLocation;
	ImageView imgRealtimeTrace, imgCall;
	MapView mapView;

	GridView babyGrid;
	BabyNameAdapter babyAdapter;
	/**
	 * The last parsed record; drawing, the info window and the geocode callback all read it, so
	 * each new reply replaces what the marker shows.
	 */
	AlarmMessage currentMessage;
	private AMap aMap;
	private GeocodeSearch geocodeSearch;
	private UiSettings uiSettings;
	/**
	 * Polled positions in arrival order, drawn as the track; cleared whenever polling stops or a
	 * one-off location is requested.
	 */
	private ArrayList<AlarmMessage> trackMessages = new ArrayList<AlarmMessage>();

	/**
	 * Non-null only while polling is on, so toggleRealtimeTrace uses it as the on/off state.
	 */
	Timer traceTimer;
	/**
	 * Location time of the newest polled record, sent with each poll; reset to empty when polling
	 * starts.
	 */
	String lastTraceDT = "";
	Projection projection;

	/**
	 * Poll intervals in milliseconds: 5 × 60 × 1000 = 300000 (5 minutes) for power saving, 180000
	 * (3 minutes) for safe mode and 3600000 (1 hour) for sleep.
	 */
	private static final long DELAY_SAVE_ELEC_MODE = 5 * 60 * 1000l;
	private static final long DELAY_SAFE_MODE = 3 * 60 * 1000l;
	private static final long DELAY_SLEEP_MODE = 60 * 60 * 1000l;

	/**
	 * Called for a grid baby with no mobile number. Only a main-relation user who taps the
	 * currently selected baby is sent to SetBabyMobileView; any other baby or user gets a toast
	 * naming the baby.
	 */
	void checkBabyMobile(BabyInfo baby) {
		if (AppState.currentBaby.isMainRelation
				&& baby == AppState.currentBaby) {
			Intent intent = new Intent(activity, SetBabyMobileView.class);
			activity.startActivity(intent);
			return;
		}
		Utils.showToast("宝贝<" + baby.nickName + ">尚未设定手机号码，请先设置",
				activity);
	}

	/**
	 * Runs on every onCreateView, re-finding views and rebuilding the adapter; the map itself is
	 * set up only once, because initMap checks aMap.
	 */
	private void initViews(Bundle savedInstanceState) {
		if (activity instanceof MainView) {
			((MainView) activity).setTitleText("当日轨迹");
			((MainView) getActivity()).setUserHeadVisibility(View.VISIBLE);
			((MainView) getActivity()).setOtherFunction(View.GONE, "");
			((MainView) getActivity()).setMenuCallback(new StepViewCallback(
					this));
		}
		imgLocation = (ImageView) rootView.findViewById(R.id.img_location);
		imgRealtimeTrace = (ImageView) rootView
				.findViewById(R.id.img_realtime_trace);
		imgCall = (ImageView) rootView.findViewById(R.id.img_call);
		babyGrid = (GridView) rootView.findViewById(R.id.gv_bb_info);
		babyAdapter = new BabyNameAdapter(activity);
		babyGrid.setAdapter(babyAdapter);
		// The grid shows AppState.babyList in order, and BabyGridItemClickListener indexes that
		// list directly by position.
		babyAdapter.setItems(AppState.babyList);
		babyGrid.setOnItemClickListener(new BabyGridItemClickListener(this));
		imgLocation.setOnClickListener(this);
		imgRealtimeTrace.setOnClickListener(this);
		imgCall.setOnClickListener(this);
		mapView = (MapView) rootView.findViewById(R.id.map);
		// MapView must receive onCreate before initMap calls getMap; the other lifecycle calls are
		// forwarded further down.
		mapView.onCreate(savedInstanceState);
		initMap();
	}

	/**
	 * oneOff is true for a one-off request (275) and false for polling (277); only polled
	 * records extend the track and advance lastTraceDT, and only one-off failures show the server
	 * reason.
	 */
	private void parseLocations(String result, boolean oneOff) {
		try {
			JSONObject json = new JSONObject(result);
			if (json.getBoolean("ok")) {
				JSONArray msgs = json.getJSONArray("records");
				for (int i = 0; i < msgs.length(); i++) {
					JSONObject msg = msgs.getJSONObject(i);
					currentMessage = new AlarmMessage();
					// CoordX goes in as latitude and CoordY as longitude in both branches; records
					// with LType "10" are used as they are.
					if ("10".equals(msg.getString("LType"))) {
						currentMessage.latLng = new LatLng(
								msg.getDouble("CoordX"), msg
										.getDouble("CoordY"));
					} else {
						// other location types carry GPS coordinates that need converting
						GeoPoint point = CoordinateConvert.fromGpsToAMap(
								msg.getDouble("CoordX"),
								msg.getDouble("CoordY"));
						// The converted point holds microdegrees, so 31238068 becomes 31.238068.
						currentMessage.latLng = new LatLng(
								point.getLatitudeE6() * 1e-06, point
										.getLongitudeE6() * 1e-06);
					}
					currentMessage.power = msg
							.getString("CurrPower");
					currentMessage.locationTime = msg
							.getString("LocationDT");
					if (!oneOff) {
						// Skips a record already in the track, as judged by AlarmMessage's equals.
						if (!trackMessages.contains(currentMessage))
							trackMessages.add(currentMessage);
						lastTraceDT = currentMessage == null ? ""
								: currentMessage.locationTime;
					}
				}
				// Only the last record remains in currentMessage, so the marker shows the newest
				// position; its address comes back in onRegeocodeSearched.
				drawCurrentLocation();
				// 200 is the search radius in metres, and GeocodeSearch.AMAP says the point is
				// already in AMap coordinates. If records is empty, currentMessage keeps its
				// earlier value and that position is geocoded again.
				geocodeSearch.getFromLocationAsyn(new RegeocodeQuery(new LatLonPoint(
						currentMessage.latLng.latitude, currentMessage.latLng.longitude), 200,
						GeocodeSearch.AMAP));
			} else {
				if (oneOff) {
					Utils.showToast(json.getString("reason"), activity);
				}
			}
		} catch (Exception e) {
			// Failures during polling pass silently; only one-off requests toast an error.
			if (oneOff) {
				Utils.showToast("出错咯，请稍后重试！", activity);
			}
		}
	}

	private void requestLocation() {
		showProgress("定位中...");
		// The reply comes back with code 275 and is parsed as a one-off.
		store.requestLocation(275, handler);
	}

	/**
	 * Reply to code 276; only the exact string "TRUE" counts as success.
	 */
	private void handleCallResult(String result) {
		if ("TRUE".equals(result)) {
			Utils.showToast("呼叫设备提交成功！", activity);
		} else {
			Utils.showToast("提交失败，请重试", activity);
		}
	}

	/**
	 * Later calls find aMap set and do nothing. Registers this fragment as the info window adapter
	 * and geocode listener, then draws whatever currentMessage already holds.
	 */
	private void initMap() {
		if (aMap == null) {
			aMap = mapView.getMap();
			projection = aMap.getProjection();
			aMap.setOnMapLoadedListener(this);
			aMap.setInfoWindowAdapter(this);
			if (uiSettings == null) {
				uiSettings = aMap.getUiSettings();
			}
			uiSettings.setZoomGesturesEnabled(true);
			uiSettings.setZoomControlsEnabled(true);
			uiSettings.setScrollGesturesEnabled(true);
			geocodeSearch = new GeocodeSearch(activity);
			geocodeSearch.setOnGeocodeSearchListener(this);
			drawCurrentLocation();
		}
	}

	/**
	 * Camera target, overwritten by each drawn position.
	 */
	private LatLng defaultLatLng = new LatLng(31.238068, 121.501654);

	/**
	 * Rebuilds the map from scratch: clears it, moves the camera to zoom 14 on currentMessage,
	 * adds the track polyline if there is one, then the marker with its info window opened. With
	 * no position yet, the map is left empty.
	 */
	private void drawCurrentLocation() {
		aMap.clear();
		if (currentMessage == null || currentMessage.latLng == null) {
			return;
		}
		defaultLatLng = currentMessage.latLng;
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(defaultLatLng, 14f));
		MarkerOptions markerOption = new MarkerOptions();
		markerOption.position(defaultLatLng);
		markerOption.anchor(.5f, .5f);
		markerOption.icon(BitmapDescriptorFactory
				.fromResource(R.drawable.realtime_location_icon));
		// The track is added before the marker, so it lies beneath it.
		if (trackMessages != null && trackMessages.size() > 0) {
			drawTrack();
		}
		if (currentMessage != null) {
			// showInfoWindow makes AMap ask getInfoWindow for the popup view.
			Marker marker = aMap.addMarker(markerOption.title(""));
			marker.showInfoWindow();
		} else {
			aMap.addMarker(markerOption);
		}
	}

	private void drawTrack() {
		PolylineOptions polylineOptions = new PolylineOptions();
		polylineOptions.color(activity.getResources().getColor(
				R.color.common_red_color));
		polylineOptions.setDottedLine(true);

		// Points are joined in the order they were polled.
		for (AlarmMessage msg : trackMessages) {
			polylineOptions.add(msg.latLng);
		}
		aMap.addPolyline(polylineOptions);
	}

	@Override
	public View getInfoWindow(Marker marker) {
		// The info window is built from currentMessage, not from the marker passed in.
		if (currentMessage == null) {
			return null;
		}
		View view = activity.getLayoutInflater().inflate(
				R.layout.map_marker_view, null);
		TextView tvDT = ((TextView) view.findViewById(R.id.tv_dt));
		tvDT.setText(currentMessage.locationTime);
		TextView tvAddress = ((TextView) view.findViewById(R.id.tv_address));
		tvAddress.setText(currentMessage.addressDesc);
		TextView tvEle = ((TextView) view.findViewById(R.id.tv_ele));
		tvEle.setText(currentMessage.power + "%");
		// For example, power "85" shows "85%" and fills the bar to 85.
		ProgressBar pbEle = (ProgressBar) view.findViewById(R.id.pb_ele);
		// A battery text that is not a whole number leaves the bar empty.
		pbEle.setProgress(currentMessage.power.matches("\\d{1,3}") ? Integer
				.parseInt(currentMessage.power) : 0);
		return view;
	}

	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}

	@Override
	public void onMapLoaded() {

	}

	@Override
	public void onGeocodeSearched(GeocodeResult result, int errorCode) {
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int errorCode) {
		// errorCode 0 is success. The address is stored on whichever record is current when the
		// reply arrives, and redrawing reopens the info window with it.
		if (errorCode == 0 && currentMessage != null && result.getRegeocodeAddress() != null) {
			currentMessage.addressDesc = result.getRegeocodeAddress().getFormatAddress();
			drawCurrentLocation();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if(AppState.currentBaby != null){
			// A location request goes out as soon as the fragment attaches, before onCreateView
			// has built the map.
			requestLocation();
		}else{
			Utils.showToast("请先绑定宝贝!", activity);
		}
	}

	private void toggleBabyGrid() {
		if(AppState.currentBaby == null){
			Utils.showToast("请先绑定宝贝!", activity);
			return;
		}
		// Each time the grid opens it gets the current AppState.babyList, so babies added in the
		// meantime appear.
		if (babyGrid.getVisibility() == View.GONE) {
			babyGrid.setVisibility(View.VISIBLE);
			babyAdapter.setItems(AppState.babyList);
		} else {
			babyGrid.setVisibility(View.GONE);
		}
	}

	private void toggleRealtimeTrace() {
		if(AppState.currentBaby == null){
			Utils.showToast("请先绑定宝贝!", activity);
			return;
		}
		long delay = 0l;
		if (traceTimer == null) {
			// Cleared so the first poll is not limited by a time left over from an earlier polling
			// run.
			lastTraceDT = "";
			imgRealtimeTrace.setImageResource(R.drawable.realtime_trace_pressed);
			traceTimer = new Timer();
			// polling interval depends on the baby's power mode (none recorded counts as SaftMode)
			if (AppState.currentBaby.locationMode == null || PowerMode.SaftMode.getCode().equals(
					AppState.currentBaby.locationMode.getCode())) {
				delay = DELAY_SAFE_MODE;
			} else if (PowerMode.SaveElecMode.getCode().equals(
					AppState.currentBaby.locationMode.getCode())) {
				delay = DELAY_SAVE_ELEC_MODE;
			} else {
				delay = DELAY_SLEEP_MODE;
			}
			// A delay of 0 runs the first poll at once; later polls follow every delay ms, for
			// example every 180000 ms in safe mode.
			traceTimer.schedule(new LocationPollTask(this), 0, delay);
		} else {
			imgRealtimeTrace.setImageResource(R.drawable.realtime_trace_nor);
			traceTimer.cancel();
			traceTimer = null;
			// Stopping clears the whole map, the current marker included, and forgets the track.
			aMap.clear();
			trackMessages.clear();
		}
	}

	private void requestLocationNow() {
		if(AppState.currentBaby == null){
			Utils.showToast("请先绑定宝贝!", activity);
			return;
		}
		// Polling stops and the track is cleared before the one-off request, so the trace button
		// returns to its off state.
		if (traceTimer != null) {
			imgRealtimeTrace.setImageResource(R.drawable.realtime_trace_nor);
			traceTimer.cancel();
		}
		traceTimer = null;
		aMap.clear();
		trackMessages.clear();
		requestLocation();
	}
	
	/**
	 * Reached from StepViewCallback; polling stops and the map is cleared before the step screen
	 * opens.
	 */
	final void openStepView() {
		if(AppState.currentBaby == null){
			Utils.showToast("请先绑定宝贝!", activity);
			return;
		}
		if (traceTimer != null) {
			traceTimer.cancel();
		}
		traceTimer = null;
		aMap.clear();
		trackMessages.clear();
		Intent intent = new Intent(activity, StepView.class);
		startActivity(intent);
	}
	
	@Override
	protected void onRequestResult(int funcCode, String result) {
		// Routes replies by the code each request was sent with: 277 for polling, 275 for a
		// one-off location and 276 for a call.
		switch (funcCode) {
		case 277: {
			parseLocations(result, false);
		}
			break;
		case 275: {
			parseLocations(result, true);
		}
			break;
		case 276: {
			handleCallResult(result);
		}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onBarcodeScanned(String barcode) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_location:
			requestLocationNow();
			break;
		case R.id.img_realtime_trace: {
			toggleRealtimeTrace();
		}
			break;
		case R.id.img_call: {
			toggleBabyGrid();
		}
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.realtime_trace_view, null);
		}
		// initViews runs even when rootView is reused.
		initViews(savedInstanceState);
		// Detached from any earlier parent, so the container can add it again.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling the Timer stops its thread from polling after the fragment is gone.
		if (traceTimer != null) {
			traceTimer.cancel();
		}
		traceTimer = null;
		mapView.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
		// aMap is null until initMap has run; once it is set, resuming redraws from the stored
		// currentMessage.
		if (aMap != null) {
			drawCurrentLocation();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// MapView keeps its own state in the bundle, which is why the fragment forwards each
		// lifecycle call to it.
		mapView.onSaveInstanceState(outState);
	}
}
