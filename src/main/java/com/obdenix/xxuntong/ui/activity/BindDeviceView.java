/*
 * Binds the device whose barcode arrives in the launching intent to the current user, together
 * with the user's relation to the baby. The relation comes from the edit field, which the user can
 * type into or fill with one of six preset buttons that also highlight themselves. submitBind
 * sends barcode and relation with action 261. onBindResult turns the returned records into
 * BabyInfo entries appended to AppState.babyList, makes the last one current, selects it in the
 * session and closes the screen.
 */
package com.obdenix.xxuntong.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.obdenix.xxuntong.BaseFragmentActivity;
import com.obdenix.xxuntong.R;
import com.obdenix.xxuntong.mode.PowerMode;
import com.obdenix.xxuntong.model.BabyInfo;
import com.obdenix.xxuntong.util.AppState;
import com.obdenix.xxuntong.util.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BindDeviceView extends BaseFragmentActivity implements
		OnClickListener {
	EditText relationEdit;
	Button clearButton;
	Button babyClearButton;
	Button baba, yeye, laoye, mama, nainai, laolao;

	/**
	 * Read once in onCreate from the "barcode" intent extra; it is null when the extra is absent.
	 */
	private String mBarcode;
	/**
	 * Set by the preset buttons, then replaced on submit by the trimmed field text. It is also
	 * used for the placeholder entry when the server returns no records.
	 */
	String relation = "";

	/**
	 * Callers set relation first, because it is copied into the field here. All six backgrounds
	 * are reset and only the button matching id is highlighted; any other id leaves none
	 * highlighted.
	 */
	private void selectRelationButton(int id) {
		relationEdit.setText(relation);
		baba.setBackgroundResource(R.drawable.main_rl_nor_btn);
		yeye.setBackgroundResource(R.drawable.main_rl_nor_btn);
		laoye.setBackgroundResource(R.drawable.main_rl_nor_btn);
		mama.setBackgroundResource(R.drawable.main_rl_nor_btn);
		nainai.setBackgroundResource(R.drawable.main_rl_nor_btn);
		laolao.setBackgroundResource(R.drawable.main_rl_nor_btn);
		switch (id) {
		case R.id.btn_baba:
			baba.setBackgroundResource(R.drawable.main_rl_selected_btn);
			break;
		case R.id.btn_yeye:
			yeye.setBackgroundResource(R.drawable.main_rl_selected_btn);
			break;
		case R.id.btn_laoye:
			laoye.setBackgroundResource(R.drawable.main_rl_selected_btn);
			break;
		case R.id.btn_mama:
			mama.setBackgroundResource(R.drawable.main_rl_selected_btn);
			break;
		case R.id.btn_nainai:
			nainai.setBackgroundResource(R.drawable.main_rl_selected_btn);
			break;
		case R.id.btn_laolao:
			laolao.setBackgroundResource(R.drawable.main_rl_selected_btn);
			break;
		}
	}

	TextWatcher relationWatcher = new RelationTextWatcher(this);

	private void readBarcode() {
		mBarcode = getIntent().getStringExtra("barcode");
	}

	private void initViews() {
		relationEdit = (EditText) findViewById(R.id.edt_baby_rl);
		clearButton = (Button) findViewById(R.id.button_clear);
		babyClearButton = (Button) findViewById(R.id.button_baby_clear);
		relationEdit.addTextChangedListener(relationWatcher);
		baba = (Button) findViewById(R.id.btn_baba);
		yeye = (Button) findViewById(R.id.btn_yeye);
		laoye = (Button) findViewById(R.id.btn_laoye);
		mama = (Button) findViewById(R.id.btn_mama);
		nainai = (Button) findViewById(R.id.btn_nainai);
		laolao = (Button) findViewById(R.id.btn_laolao);
	}

	private void onBindResult(String json) {
		try {
			JSONObject jo = new JSONObject(json);
			// The server's reason is shown whether or not the bind succeeded.
			Utils.showToast(jo.getString("reason"), BindDeviceView.this);
			if (jo.getBoolean("ok")) {
				JSONArray ja = jo.getJSONArray("records");
				if (ja != null && ja.length() > 0) {
					for (int i = 0; i < ja.length(); ++i) {
						JSONObject item = ja.getJSONObject(i);
						// Each record overwrites the user id and, further down, currentBaby, so
						// after the loop the last record is current.
						AppState.currentUser.uid = item.getString("UID");
						BabyInfo entity = new BabyInfo();
						entity.bid = item.getString("BID");
						entity.mobileNum = item.getString("MobileNum");
						entity.barcode = item.getString("BabyBarcode");
						entity.headerUrl = item.getString("BabyHeaderUrl");
						String locationModel = item.getString("LocationModel");
						// An unrecognised location code falls back to SaftMode, the same as an
						// exact SaftMode match.
						if (PowerMode.SaftMode.getCode().equals(locationModel)) {
							entity.locationMode = PowerMode.SaftMode;
						} else if (PowerMode.SaveElecMode.getCode().equals(locationModel)) {
							entity.locationMode = PowerMode.SaveElecMode;
						} else if (PowerMode.SleepMode.getCode().equals(locationModel)) {
							entity.locationMode = PowerMode.SleepMode;
						} else {
							entity.locationMode = PowerMode.SaftMode;
						}
						entity.nickName = item.getString("BabyNickName");
						String birthday = item.getString("BabyBrithday");
						if (Utils.isNotEmpty(birthday)) {
							// Only the first 10 characters are kept, for example "2015-03-01
							// 00:00:00" becomes "2015-03-01". A shorter value is kept whole.
							entity.birthday = birthday.substring(0, Math.min(10, birthday.length()));
						}
						entity.sex = item.getString("BabySex");
						entity.height = item.getString("BabyHeight");
						entity.weight = item.getString("BabyWeight");
						entity.school = item.getString("BabySchool");
						entity.leftKey = item.getString("LeftKey");
						entity.rightKey = item.getString("RightKey");
						entity.isMainRelation = item.getBoolean("IsMainRL");
						entity.relative = item.getString("BabyRelative");
						entity.acceptInfo = item.getString("BabyIsAcceptInfo");
						entity.grade = item.getString("BabyGrade");
						AppState.babyList.add(entity);
						AppState.currentBaby = entity;
						// This is checked per record, so several records with no mobile number
						// each try to open SetBabyMobileView.
						if (Utils.isEmpty(entity.mobileNum)) {
							openSetMobile();
						}
					}
				} else {
					// With no records, a placeholder entry carrying only the barcode and the
					// chosen relation is added.
					BabyInfo entity = new BabyInfo();
					entity.barcode = mBarcode;
					entity.relative = relation;
					AppState.currentBaby = entity;
					AppState.babyList.add(entity);
				}
				// Both branches append the current baby last, so selecting size - 1 keeps the
				// session index in step with currentBaby.
				session.setSelectedIndex(AppState.babyList.size() - 1);
				closeView();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Utils.showToast("出错咯，请稍后重试！", BindDeviceView.this);
		}
	}

	private void closeView() {
		finish();
	}

	/**
	 * An empty or whitespace-only relation is rejected with a toast and focus on the field, so no
	 * request is sent.
	 */
	private void submitBind() {
		String rel = relationEdit.getText().toString().trim();
		relation = rel;
		if (Utils.isEmpty(rel)) {
			Utils.showToast("您与宝贝的关系不能为空", BindDeviceView.this);
			relationEdit.requestFocus();
			return;
		}

		showProgress("提交中...");
		store.bindDevice(261, handler, mBarcode, rel, "1");
	}

	/**
	 * Only the main relation is sent to set the watch mobile number; other users are not prompted.
	 */
	private void openSetMobile() {
		if (AppState.currentBaby.isMainRelation) {
			Intent intent = new Intent(this, SetBabyMobileView.class);
			startActivity(intent);
		}
	}

	@Override
	protected void onRequestError(int method, int errorCode) {
	}

	@Override
	protected void onRequestSuccess(int action, String json) {
		// Only the bind response, action 261, is handled.
		switch (action) {
		case 261:
			onBindResult(json);
			break;
		}
	}

	@Override
	protected void onRequestFailed(String json) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_config:
			submitBind();
			break;
		// Both clear buttons empty the same relation field.
		case R.id.button_clear:
			relationEdit.setText("");
			break;
		case R.id.btn_baba:
			relation = "爸爸";
			selectRelationButton(v.getId());
			break;
		case R.id.btn_yeye:
			relation = "爷爷";
			selectRelationButton(v.getId());
			break;
		case R.id.btn_laoye:
			relation = "姥爷";
			selectRelationButton(v.getId());
			break;
		case R.id.btn_mama:
			relation = "妈妈";
			selectRelationButton(v.getId());
			break;
		case R.id.btn_nainai:
			relation = "奶奶";
			selectRelationButton(v.getId());
			break;
		case R.id.btn_laolao:
			relation = "姥姥";
			selectRelationButton(v.getId());
			break;
		case R.id.button_baby_clear:
			relationEdit.setText("");
			break;
		case R.id.imgRight:
			closeView();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_rl_set_view);
		// The barcode is read before the views are bound, so it is available for any later submit.
		readBarcode();
		initViews();
	}
}
