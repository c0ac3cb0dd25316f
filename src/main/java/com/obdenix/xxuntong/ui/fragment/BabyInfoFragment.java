/*
 * Shows the selected baby's profile from AppState.currentBaby and turns each settings row into a
 * screen launch or a server request. Views are looked up and refilled in refreshViews on every
 * resume, so changes made on other screens show when the user returns. Dial, location mode, reset
 * and baby mobile settings are refused to users who are not the main relation. Server replies
 * reach onRequestResult keyed by the code each request was sent with: 269 for a device reset
 * started from the reset dialog, and 279 for unbinding.
 */
package com.obdenix.xxuntong.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdenix.xxuntong.BaseFragment;
import com.obdenix.xxuntong.R;
import com.obdenix.xxuntong.util.ApiConfig;
import com.obdenix.xxuntong.util.AppState;
import com.obdenix.xxuntong.util.Utils;
import com.obdenix.xxuntong.mode.PowerMode;
import com.obdenix.xxuntong.ui.activity.BabyInfoView;
import com.obdenix.xxuntong.ui.activity.CreateBarcodeView;
import com.obdenix.xxuntong.ui.activity.LocationModelSetView;
import com.obdenix.xxuntong.ui.activity.MainView;
import com.obdenix.xxuntong.ui.activity.SetBabyMobileView;
import com.obdenix.xxuntong.ui.activity.SetDialView;
import com.obdenix.xxuntong.ui.activity.SetRlView;
import com.obdenix.xxuntong.widget.AsyncImageView;

import org.json.JSONException;
import org.json.JSONObject;

public class BabyInfoFragment extends BaseFragment implements OnClickListener {

	RelativeLayout rlBabyInfo;
	RelativeLayout rlSetRl;
	RelativeLayout rlSetDial;
	RelativeLayout rlCreateBarcode;
	RelativeLayout rlLocationMode;
	RelativeLayout rlReset;
	RelativeLayout rlSetBbMobile;
	AsyncImageView imgHead;
	TextView babyNickName;
	TextView babyBirthday;
	TextView babyGrade;
	TextView tvModel;
	TextView tvRl;
	Button btnUnbind;

	/**
	 * Inflated once and kept for the fragment's lifetime, so the view fields found in it stay
	 * valid when the view is recreated.
	 */
	View rootView;

	/**
	 * Reads AppState.currentBaby without a null check, so a baby must be selected whenever this
	 * fragment resumes.
	 */
	private void refreshViews() {
		((MainView) getActivity()).setTitleText("我的宝贝");
		((MainView) getActivity()).setOtherFunction(View.GONE, "");
		((MainView) getActivity()).setUserHeadVisibility(View.GONE);

		rlSetBbMobile = (RelativeLayout) rootView
				.findViewById(R.id.rl_set_bbmobile);

		rlBabyInfo = (RelativeLayout) rootView.findViewById(R.id.rl_baby_info);
		rlSetRl = (RelativeLayout) rootView.findViewById(R.id.rl_set_rl);
		rlSetDial = (RelativeLayout) rootView.findViewById(R.id.rl_set_dial);
		rlCreateBarcode = (RelativeLayout) rootView
				.findViewById(R.id.rl_create_barcode);
		rlLocationMode = (RelativeLayout) rootView
				.findViewById(R.id.rl_location_mode);
		rlReset = (RelativeLayout) rootView.findViewById(R.id.rl_reset);
		btnUnbind = (Button) rootView.findViewById(R.id.btn_unbind);

		imgHead = (AsyncImageView) rootView.findViewById(R.id.img_head);
		babyNickName = (TextView) rootView.findViewById(R.id.baby_nick_name);
		babyBirthday = (TextView) rootView.findViewById(R.id.baby_birthday);
		babyGrade = (TextView) rootView.findViewById(R.id.baby_grade);
		tvModel = (TextView) rootView.findViewById(R.id.tv_model);
		tvRl = (TextView) rootView.findViewById(R.id.tv_rl);

		// An empty header URL keeps whatever image the view already shows; otherwise the stored
		// path is appended to ApiConfig.photosUrl.
		if (Utils.isNotEmpty(AppState.currentBaby.headerUrl)) {
			imgHead.setImageUrl(ApiConfig.photosUrl + AppState.currentBaby.headerUrl);
		}

		babyNickName.setText(AppState.currentBaby.nickName);
		babyBirthday.setText(AppState.currentBaby.birthday);
		babyGrade.setText(AppState.currentBaby.grade);
		String mode = "";
		// With no location mode recorded, the mode label keeps its previous text.
		if(AppState.currentBaby.locationMode != null){
			// An unknown code sets an empty label.
			if (PowerMode.SaftMode.getCode().equals(AppState.currentBaby.locationMode.getCode())) {
				mode = "安全模式";
			} else if (PowerMode.SaveElecMode.getCode().equals(AppState.currentBaby.locationMode.getCode())) {
				mode = "省电模式";
			} else if (PowerMode.SleepMode.getCode().equals(AppState.currentBaby.locationMode.getCode())) {
				mode = "休眠模式";
			}
			tvModel.setText(mode);
		}
		tvRl.setText(AppState.currentBaby.relative);

		// All rows and the unbind button share this fragment as their listener, and onClick
		// dispatches on the view id.
		rlBabyInfo.setOnClickListener(this);
		rlSetRl.setOnClickListener(this);
		rlSetDial.setOnClickListener(this);
		rlCreateBarcode.setOnClickListener(this);
		rlLocationMode.setOnClickListener(this);
		rlReset.setOnClickListener(this);

		btnUnbind.setOnClickListener(this);
		rlSetBbMobile.setOnClickListener(this);
	}
	
	@Override
	protected void onBarcodeScanned(String code) {
	}

	@Override
	protected void onRequestResult(int funcCode, String result) {
		// A reset reply is a plain string, and only an exact "TRUE" counts as success.
		if (269 == funcCode) {
			if ("TRUE".equals(result)) {
				Utils.showToast("重置设备成功！", activity);
			} else {
				Utils.showToast("出错咯，请稍后重试！", activity);
			}
		} else if (279 == funcCode) {
			handleUnbindResponse(result);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 262 is the request code openBabyInfo starts BabyInfoView with; when it comes back, the
		// main view reloads its fragments whatever the resultCode.
		switch (requestCode) {
		case 262: {
			((MainView) getActivity()).reloadFragments();
		}
			break;
		default:
			break;
		}
	}

	/**
	 * On success the baby is dropped from the list and the selection cleared before switching
	 * screens, so later screens see no current baby and index -1; malformed JSON shows an error.
	 */
	private void handleUnbindResponse(String result) {
		try {
			JSONObject unbindResponse = new JSONObject(result);
			if (unbindResponse.getBoolean("ok")) {
				AppState.babyList.remove(AppState.currentBaby);
				AppState.currentBaby = null;
				session.setSelectedIndex(-1);
				((MainView) getActivity()).reloadFragments();
			} else {
				Utils.showToast(unbindResponse.getString("reason"), activity);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Utils.showToast("出错咯，请稍后重试！", activity);
		}
	}

	/**
	 * Started through the activity with request code 262, which onActivityResult answers by
	 * reloading fragments.
	 */
	private void openBabyInfo() {
		Intent intent = new Intent(activity, BabyInfoView.class);
		activity.startActivityForResult(intent, 262);
	}

	private void openRlSetting() {
		Intent intent = new Intent(activity, SetRlView.class);
		activity.startActivity(intent);
	}

	/**
	 * Same main-relation guard as location mode, reset and baby mobile settings; other users get a
	 * toast and nothing opens.
	 */
	private void openDialSetting() {
		if (!AppState.currentBaby.isMainRelation) {
			Utils.showToast("您是非主关系人,不能进行该项功能", activity);
			return;
		}
		Intent intent = new Intent(activity, SetDialView.class);
		activity.startActivity(intent);
	}

	private void openCreateBarcode() {
		Intent intent = new Intent(activity, CreateBarcodeView.class);
		activity.startActivity(intent);
	}

	private void openLocationModeSetting() {
		if (!AppState.currentBaby.isMainRelation) {
			Utils.showToast("您是非主关系人,不能进行该项功能", activity);
			return;
		}
		Intent intent = new Intent(activity, LocationModelSetView.class);
		activity.startActivity(intent);
	}

	private void showResetDialog() {
		if (!AppState.currentBaby.isMainRelation) {
			Utils.showToast("您是非主关系人,不能进行该项功能", activity);
			return;
		}
		// A translucent dialog with no title bar, sized to its content and holding the reset
		// confirm and cancel layout.
		final Dialog dialog = new Dialog(activity,
				android.R.style.Theme_Translucent_NoTitleBar);
		dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		dialog.setContentView(R.layout.baby_reset_view);
		android.view.WindowManager.LayoutParams lp = dialog.getWindow()
				.getAttributes();
		// 0.8 dims the screen behind the dialog strongly, and FLAG_DIM_BEHIND below makes the dim
		// take effect.
		lp.dimAmount = 0.8f;
		dialog.getWindow().setAttributes(lp);
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		View cancel = dialog.findViewById(R.id.settings_pop_clear_cancel);
		View ok = dialog.findViewById(R.id.settings_pop_clear_ok);
		// One listener serves both buttons and tells them apart by view id; the confirm button
		// sends the reset request.
		OnClickListener listener = new ResetDialogClickListener(this, dialog);
		cancel.setOnClickListener(listener);
		ok.setOnClickListener(listener);
		dialog.show();
	}

	private void requestUnbind() {
		// Unbinding is sent at once, with no confirmation dialog of the kind reset has.
		showProgress("请稍后...");
		// 279 routes the reply to handleUnbindResponse through onRequestResult.
		store.unbindBaby(279, handler);
	}

	private void openBabyMobileSetting() {
		if (!AppState.currentBaby.isMainRelation) {
			Utils.showToast("您是非主关系人,不能进行该项功能", activity);
			return;
		}
		Intent intent = new Intent(activity, SetBabyMobileView.class);
		activity.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_baby_info:
			openBabyInfo();
			break;
		case R.id.rl_set_rl:
			openRlSetting();
			break;
		case R.id.rl_set_dial:
			openDialSetting();
			break;
		case R.id.rl_create_barcode:
			openCreateBarcode();
			break;
		case R.id.rl_location_mode:
			openLocationModeSetting();
			break;
		case R.id.rl_reset:
			showResetDialog();
			break;
		case R.id.btn_unbind:
			requestUnbind();
			break;

		case R.id.rl_set_bbmobile:
			openBabyMobileSetting();
			break;

		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The view is inflated only on the first call and reused afterwards.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.mybaby_info_view, null);
		}
		// A reused view may still be attached to the container from its last display; detaching it
		// avoids the exception Android throws when a view that already has a parent is added
		// again.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshing here rather than once in onCreateView picks up edits made in BabyInfoView and
		// the other settings screens.
		refreshViews();
	}
}
