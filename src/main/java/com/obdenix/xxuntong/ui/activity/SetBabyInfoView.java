/*
 * Edits the current baby's gender, weight and height. Two ruler views are seeded from
 * AppState.currentBaby, the gender button toggles a local value, and confirm copies all three back
 * into AppState.currentBaby before closing. Weight arrives through the WeightCallback, while
 * height is read from the text view that the height ruler updates. The confirm button is hidden
 * unless the baby's isMainRelation flag is set, so in that case the screen can only be viewed and
 * cancelled.
 */
package com.obdenix.xxuntong.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdenix.xxuntong.BaseFragmentActivity;
import com.obdenix.xxuntong.R;
import com.obdenix.xxuntong.util.AppState;
import com.obdenix.xxuntong.util.Utils;
import com.obdenix.xxuntong.widget.HeightRuleView;
import com.obdenix.xxuntong.widget.WeightCallback;
import com.obdenix.xxuntong.widget.WeightRuleView;

public class SetBabyInfoView extends BaseFragmentActivity implements
		View.OnClickListener, WeightCallback {

	ImageView genderImage;
	WeightRuleView weightRule;
	HeightRuleView heightRule;
	TextView heightInfo, cancelButton, confirmButton;
	/**
	 * This field initializer runs when the activity is constructed, so AppState.currentBaby must
	 * already be set; toggling then works on this field until confirm writes it back.
	 */
	String gender = AppState.currentBaby.sex;
	/**
	 * Starts at 0 and changes only through onWeightChanged.
	 */
	double weight;

	@Override
	protected void onRequestSuccess(int requestType, String results) {
	}

	@Override
	protected void onRequestFailed(String warningInfo) {
	}

	@Override
	protected void onRequestError(int requestCode, int errorCode) {
	}

	private void initViews() {
		weightRule = (WeightRuleView) findViewById(R.id.weight_rule);
		// Empty stored values fall back to 20 for weight and 150 for height; non-empty values must
		// parse as floats, or parseFloat throws.
		if (Utils.isEmpty(AppState.currentBaby.weight))
			weightRule.setWeightValue(20f);
		else
			weightRule.setWeightValue(Float.parseFloat(AppState.currentBaby.weight));
		weightRule.setCallBack(this);
		heightRule = (HeightRuleView) findViewById(R.id.height_rule);
		heightInfo = (TextView) findViewById(R.id.height_info);
		heightRule.setUpdateView(heightInfo);
		if (Utils.isEmpty(AppState.currentBaby.height))
			heightRule.setHeightValue(150f);
		else
			heightRule.setHeightValue(Float.parseFloat(AppState.currentBaby.height));
		genderImage = (ImageView) findViewById(R.id.gender_btn);
		cancelButton = (TextView) findViewById(R.id.tv_cancel);
		confirmButton = (TextView) findViewById(R.id.tv_config);
		updateGenderIcon("-1");
		cancelButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		genderImage.setOnClickListener(this);
		if (!AppState.currentBaby.isMainRelation)
			confirmButton.setVisibility(View.GONE);
	}

	private void initData() {
	}

	// "-1" shows the stored gender, "1" boy, anything else girl
	private void updateGenderIcon(String gender) {
		if ("-1".equals(gender)) {
			if ("0".equals(AppState.currentBaby.sex))
				genderImage.setImageResource(R.drawable.baby_info_set_girl_icon);
			else
				genderImage
						.setImageResource(R.drawable.baby_info_set_boy_icon);
		} else if ("1".equals(gender)) {
			genderImage.setImageResource(R.drawable.baby_info_set_boy_icon);
		} else {
			genderImage.setImageResource(R.drawable.baby_info_set_girl_icon);
		}
	}

	private void saveAndFinish() {
		AppState.currentBaby.sex = gender;
		AppState.currentBaby.weight = weight + "";
		String heightStr = heightInfo.getText().toString();
		// Cuts the last two characters from the height label: a 5-character label keeps its first
		// 3, and a label shorter than two characters makes substring throw.
		AppState.currentBaby.height = heightStr.substring(0, heightStr.length() - 2);
		finish();
	}

	private void toggleGender() {
		// "0" becomes "1"; any other value, null included, becomes "0", and the icon then shows a
		// boy for "1" and a girl for anything else.
		if ("0".equals(gender))
			gender = "1";
		else
			gender = "0";
		updateGenderIcon(gender);
	}

	@Override
	public void onWeightChanged(double value) {
		weight = value;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gender_btn:
			toggleGender();
			break;
		case R.id.tv_cancel:
			finish();
			break;
		case R.id.tv_config:
			saveAndFinish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.baby_info_set);
		initData();
		initViews();
	}

}
