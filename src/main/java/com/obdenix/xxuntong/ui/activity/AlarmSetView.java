/*
 * Shows three reminder switches backed by flags on AppState.currentUser and changes them through
 * the server. Each tap records a one-letter pendingAction and sends request 278 with the negated
 * flag in one argument slot and empty strings in the rest. Only when the reply's "ok" is true does
 * onSettingResult flip the local flag and its icon. soundImage shows the vibration flag,
 * vibrationImage the night flag, and statusText the enabled flag.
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

import org.json.JSONException;
import org.json.JSONObject;

public class AlarmSetView extends BaseFragmentActivity implements
		android.view.View.OnClickListener {
	RelativeLayout nightSetLayout;
	TextView statusText;
	ImageView soundImage, vibrationImage;
	String pendingAction = "";

	private void initViews() {
		((TextView) findViewById(R.id.title)).setText("消息提醒");
		statusText = (TextView) findViewById(R.id.tv_open);
		nightSetLayout = (RelativeLayout) findViewById(R.id.rl_night_set);
		soundImage = (ImageView) findViewById(R.id.img_sound);
		vibrationImage = (ImageView) findViewById(R.id.img_vibration);

		nightSetLayout.setOnClickListener(this);
		soundImage.setOnClickListener(this);
		vibrationImage.setOnClickListener(this);
		this.refreshSwitches();
	}

	/**
	 * Called once from initViews to draw the icons and status text from the current flags before
	 * any toggle.
	 */
	private void refreshSwitches() {
		if (AppState.currentUser.vibration) {
			soundImage.setImageResource(R.drawable.set_user_tiyan_select);
		} else {
			soundImage.setImageResource(R.drawable.set_user_tiyan_unselect);
		}
		if (AppState.currentUser.night) {
			vibrationImage.setImageResource(R.drawable.set_user_tiyan_select);
		} else {
			vibrationImage.setImageResource(R.drawable.set_user_tiyan_unselect);
		}
		if (AppState.currentUser.enabled) {
			statusText.setText("已开启");
		} else {
			statusText.setText("已关闭");
		}
	}

	/**
	 * The server's reason is shown whether or not ok is true; pendingAction holds the letter set
	 * by the latest toggle method and decides which apply method runs.
	 */
	private void onSettingResult(String response) {
		try {
			JSONObject jo = new JSONObject(response);
			Utils.showToast(jo.getString("reason"), this);
			if (jo.getBoolean("ok")) {
				if (this.pendingAction.startsWith("V")) {
					this.applyVibration();
				} else if (this.pendingAction.startsWith("S")) {
					this.applySound();
				}
				if (this.pendingAction.startsWith("N")) {
					this.applyNight();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Utils.showToast("出错咯，请稍后重试！", this);
		}
	}

	private void toggleVibration() {
		this.pendingAction = "V";
		showProgress("请稍后...");
		// The negated flag goes out as text, e.g. night false sends "true" in the third slot; the
		// local flag changes only after the server accepts it.
		store.requestSetReminder(278, handler, "", "", !AppState.currentUser.night + "", "");
	}

	private void toggleSound() {
		this.pendingAction = "S";
		showProgress("请稍后...");
		// This sends the negated vibration flag in the second slot.
		store.requestSetReminder(278, handler, "", !AppState.currentUser.vibration + "", "", "");
	}

	private void toggleNight() {
		this.pendingAction = "N";
		showProgress("请稍后...");
		// This sends the negated enabled flag in the fourth slot.
		store.requestSetReminder(278, handler, "", "", "", !AppState.currentUser.enabled + "");
	}

	/**
	 * The flag is flipped rather than set from the request, so this relies on running exactly once
	 * per accepted request.
	 */
	private void applyVibration() {
		AppState.currentUser.night = !AppState.currentUser.night;
		if (AppState.currentUser.night) {
			vibrationImage.setImageResource(R.drawable.set_user_tiyan_select);
		} else {
			vibrationImage.setImageResource(R.drawable.set_user_tiyan_unselect);
		}
	}

	private void applySound() {
		AppState.currentUser.vibration = !AppState.currentUser.vibration;
		if (AppState.currentUser.vibration) {
			soundImage.setImageResource(R.drawable.set_user_tiyan_select);
		} else {
			soundImage.setImageResource(R.drawable.set_user_tiyan_unselect);
		}
	}

	private void applyNight() {
		AppState.currentUser.enabled = !AppState.currentUser.enabled;
		if (AppState.currentUser.enabled) {
			statusText.setText("已开启");
		} else {
			statusText.setText("已关闭");
		}
	}

	@Override
	protected void onRequestError(int type, int errorCode) {
	}

	@Override
	protected void onRequestSuccess(int type, String response) {
		switch (type) {
		// 设置消息提醒
		case 278:
			this.onSettingResult(response);
			break;
		}
	}

	@Override
	protected void onRequestFailed(String error) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgRight:
			this.finish();
			break;
		case R.id.img_sound:
			this.toggleSound();
			break;
		case R.id.img_vibration:
			this.toggleVibration();
			break;
		case R.id.rl_night_set:
			this.toggleNight();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.message_alarm_set_view);

		initViews();
	}
}
