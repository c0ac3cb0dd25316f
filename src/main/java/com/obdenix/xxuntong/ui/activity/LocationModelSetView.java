/*
 * Lets the user pick one of three location power modes for the current baby. modeIndex 0, 1 and 2
 * map to the safe, power-saving and sleep rows, and selectMode shows the matching check mark and
 * sets selectedMode. initViews derives the starting index from the baby's stored mode without
 * sending anything. A row tap sends the mode as request 268, and a "TRUE" reply copies
 * selectedMode into AppState.currentBaby and closes the screen.
 */
package com.obdenix.xxuntong.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdenix.xxuntong.BaseFragmentActivity;
import com.obdenix.xxuntong.R;
import com.obdenix.xxuntong.util.AppState;
import com.obdenix.xxuntong.util.Utils;
import com.obdenix.xxuntong.mode.PowerMode;

public class LocationModelSetView extends BaseFragmentActivity implements View.OnClickListener {
	RelativeLayout safeModeLayout;
	RelativeLayout saveElecLayout;
	RelativeLayout sleepLayout;
	ImageView safeModeCheck;
	ImageView saveElecCheck;
	ImageView sleepCheck;

	int modeIndex = 0;
	/**
	 * Stays null until selectMode first runs, which initViews always triggers.
	 */
	PowerMode selectedMode = null;

	private void selectMode(boolean needUpdate) {
		// All three marks are hidden first, so only the chosen one stays visible.
		safeModeCheck.setVisibility(View.GONE);
		saveElecCheck.setVisibility(View.GONE);
		sleepCheck.setVisibility(View.GONE);
		switch (modeIndex) {
		case 0:
			safeModeCheck.setVisibility(View.VISIBLE);
			selectedMode = PowerMode.SaftMode;
			break;

		case 1:
			saveElecCheck.setVisibility(View.VISIBLE);
			selectedMode = PowerMode.SaveElecMode;
			break;

		case 2:
			sleepCheck.setVisibility(View.VISIBLE);
			selectedMode = PowerMode.SleepMode;
			break;

		default:
			break;
		}
		// needUpdate is false during setup, so showing the saved mode does not send a request.
		if (needUpdate) {
			showProgress("设置中...");
			store.setLocationModel(268, handler, selectedMode);
		}
	}

	private void initViews() {
		TextView titleView = (TextView) findViewById(R.id.title);
		titleView.setText("定位模式设置");

		safeModeLayout = (RelativeLayout) findViewById(R.id.rl_safe_model);
		saveElecLayout = (RelativeLayout) findViewById(R.id.rl_saveele);
		sleepLayout = (RelativeLayout) findViewById(R.id.rl_sleep);

		safeModeCheck = (ImageView) findViewById(R.id.img_safe_select);
		saveElecCheck = (ImageView) findViewById(R.id.img_saveele_select);
		sleepCheck = (ImageView) findViewById(R.id.img_sleep_select);

		safeModeLayout.setOnClickListener(this);
		saveElecLayout.setOnClickListener(this);
		sleepLayout.setOnClickListener(this);

		// Modes are matched by code, and a null or unrecognised mode falls back to index 0, the
		// safe mode.
		if (null == AppState.currentBaby.locationMode) {
			modeIndex = 0;
		} else if (PowerMode.SaveElecMode.getCode().equals(AppState.currentBaby.locationMode.getCode())) {
			modeIndex = 1;
		} else if (PowerMode.SleepMode.getCode().equals(AppState.currentBaby.locationMode.getCode())) {
			modeIndex = 2;
		} else {
			modeIndex = 0;
		}
		selectMode(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgRight:
			finish();
			break;

		case R.id.rl_safe_model:
			modeIndex = 0;
			selectMode(true);
			break;

		case R.id.rl_saveele:
			modeIndex = 1;
			selectMode(true);
			break;

		case R.id.rl_sleep:
			modeIndex = 2;
			selectMode(true);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, because Android rejects window
		// features once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.location_model_set_view);
		initViews();
	}

	@Override
	protected void onRequestError(int requestType, int errorCode) {
	}

	@Override
	protected void onRequestSuccess(int requestType, String response) {
		if (requestType == 268) {
			if ("TRUE".equals(response)) {
				Utils.showToast("定位模式设置成功！", LocationModelSetView.this);
				// The baby's mode changes only after the server confirms; on any other reply the
				// stored mode stays as it was.
				AppState.currentBaby.locationMode = selectedMode;
				finish();
			} else {
				Utils.showToast("出错咯，请稍后重试！", LocationModelSetView.this);
			}
		}
	}

	@Override
	protected void onRequestFailed(String message) {
	}
}
