package com.obdenix.xxuntong.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdenix.xxuntong.BaseFragmentActivity;
import com.obdenix.xxuntong.R;
import com.obdenix.xxuntong.util.AppState;
import com.obdenix.xxuntong.util.MediaResultListener;
import com.obdenix.xxuntong.util.PickerHelper;
import com.obdenix.xxuntong.util.Utils;
import com.obdenix.xxuntong.model.SafeArea;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Edits one SafeArea passed in the intent; a save result is sent back with result code 18 before
 * the screen closes.
 */
public class EditSafeAreaView extends BaseFragmentActivity implements View.OnClickListener, MediaResultListener {
	TextView weekView;
	TextView enterTimeView;
	TextView outTimeView;
	EditText areaNameInput;
	TextView submitView;

	RelativeLayout enterTimeLayout;
	RelativeLayout outTimeLayout;
	RelativeLayout weeksLayout;
	PickerHelper pickerHelper;
	SafeArea safeArea;
	private int pickTarget = 0;// 0 = 进入区域 1 = 离开区域
	private int editingId = -1;// 编辑中的 id

	private void initViews() {
		TextView titleView = (TextView) findViewById(R.id.title);
		titleView.setText("区域名称");
		submitView = (TextView) findViewById(R.id.btn_other_function);
		if (AppState.currentBaby.isMainRelation) {
			submitView.setVisibility(View.VISIBLE);
		}
		submitView.setText("完成");
		submitView.setOnClickListener(this);

		areaNameInput = (EditText) findViewById(R.id.tv_area_name);
		enterTimeView = (TextView) findViewById(R.id.tv_enter_tm);
		outTimeView = (TextView) findViewById(R.id.tv_out_tm);
		weekView = (TextView) findViewById(R.id.tv_week);
		// enterTimeLayout is bound to rl_outer_tm and outTimeLayout to rl_enter_tm; onClick
		// dispatches by view id, so rl_enter_tm still opens the entry-time picker.
		enterTimeLayout = (RelativeLayout) findViewById(R.id.rl_outer_tm);
		outTimeLayout = (RelativeLayout) findViewById(R.id.rl_enter_tm);
		weeksLayout = (RelativeLayout) findViewById(R.id.rl_weeks);

		enterTimeLayout.setOnClickListener(this);
		outTimeLayout.setOnClickListener(this);
		weeksLayout.setOnClickListener(this);
		if (null != safeArea) {
			areaNameInput.setText(safeArea.name);
			enterTimeView.setText(safeArea.enterTime);
			outTimeView.setText(safeArea.outTime);
			weekView.setText(safeArea.weeks);
		}
	}

	/**
	 * The "safe_area" extra is required: a missing extra makes safeArea null and the id read below
	 * throws.
	 */
	private void readIntentData() {
		safeArea = (SafeArea) getIntent().getSerializableExtra("safe_area");
		editingId = safeArea.id;
		pickerHelper = new PickerHelper(this, this);
	}

	/**
	 * Checks name, entry time, exit time and weeks in that order and stops at the first empty one,
	 * so only one toast shows.
	 */
	private void submitSafeArea() {
		safeArea.name = areaNameInput.getText().toString().trim();
		if (Utils.isEmpty(safeArea.name)) {
			Utils.showToast("请编辑区域名称", EditSafeAreaView.this);
			return;
		}
		if (Utils.isEmpty(safeArea.enterTime)) {
			Utils.showToast("请选择进入区域时间", EditSafeAreaView.this);
			return;
		}
		if (Utils.isEmpty(safeArea.outTime)) {
			Utils.showToast("请选择离开区域时间", EditSafeAreaView.this);
			return;
		}
		if (Utils.isEmpty(safeArea.weeks)) {
			Utils.showToast("请选择有效时间", EditSafeAreaView.this);
			return;
		}
		showProgress("提交中...");
		// Request type 273 is how onRequestSuccess routes the reply back to handleSaveResponse.
		store.saveSafeArea(273, handler, safeArea);
	}

	private void openWeekSelector() {
		// Request code 273 is matched in onActivityResult; backing out returns no intent.
		startActivityForResult(new Intent(EditSafeAreaView.this, SafeAreaWeeksView.class), 273);
	}

	private void handleSaveResponse(String jsonStr) {
		try {
			JSONObject json = new JSONObject(jsonStr);
			if (json.getBoolean("ok")) {
				String reason = json.getString("reason");
				// 先移除
				if (editingId != 0) {
					Iterator iterator = AppState.safeAreas.iterator();
					int targetIndex = 0;
					while (iterator.hasNext()) {
						SafeArea area = (SafeArea) iterator.next();
						if (area.id == editingId) {
							AppState.safeAreas.remove(area);
							break;
						}
						targetIndex++;
					}
					// If no entry matched, targetIndex equals the list size and the area is
					// appended.
					AppState.safeAreas.add(targetIndex, safeArea);
				}
				// 修改安全区域时reason的值为 ‘修改成功’提交安全区域时为id
				if (reason.startsWith("修改成功")) {
					Utils.showToast(json.getString("reason"), EditSafeAreaView.this);
				} else {
					safeArea.bid = AppState.currentBaby.bid;
					// On a new area the server reply reason carries the new id; a non-numeric
					// reason other than the success text throws NumberFormatException, which is
					// not caught here.
					safeArea.id = Integer.parseInt(reason);
					Utils.showToast("提交成功！", EditSafeAreaView.this);
					AppState.safeAreas.add(safeArea);
				}
				Intent i = new Intent(EditSafeAreaView.this, AddSafeAreaView.class);
				i.putExtra("A", false);
				setResult(18, i);
				finish();
			} else {
				Utils.showToast(json.getString("reason"), EditSafeAreaView.this);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Utils.showToast("出错咯，请稍后重试！", EditSafeAreaView.this);
		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.imgRight:
			finish();
			break;

		case R.id.btn_other_function:
			submitSafeArea();
			break;

		case R.id.rl_enter_tm:
			pickEnterTime();
			break;

		case R.id.rl_outer_tm:
			pickOutTime();
			break;

		case R.id.rl_weeks:
			openWeekSelector();
			break;

		default:
			break;
		}
	}

	private void pickEnterTime() {
		// pickTarget tells onTimeChosen which field the shared picker dialog fills: 0 entry, 1
		// exit.
		pickTarget = 0;
		pickerHelper.createDialog(17).show();
	}

	private void pickOutTime() {
		pickTarget = 1;
		pickerHelper.createDialog(17).show();
	}

	@Override
	public void onTimeChosen(String time) {
		if (pickTarget == 0) {
			enterTimeView.setText(time);
			safeArea.enterTime = time;
		} else {
			outTimeView.setText(time);
			safeArea.outTime = time;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.safe_area_name_set_view);
		readIntentData();
		initViews();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 273:
			if (data != null) {
				safeArea.weeks = data.getStringExtra("safe_area_week");
				weekView.setText(safeArea.weeks);
			}
			break;
		}
	}

	@Override
	protected void onRequestError(int requestType, int errorCode) {
	}

	@Override
	protected void onRequestSuccess(int requestType, String response) {
		switch (requestType) {
		case 273:
			handleSaveResponse(response);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onRequestFailed(String message) {
	}

	@Override
	public void onDateChosen(String message) {
	}
}
