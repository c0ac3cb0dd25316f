/*
 * First registration step: reads a phone number, checks with Utils that it is non-empty and well
 * formed, and opens RegStepTowView with the number as the "mobile" extra under request code 257.
 * When the second step reports result code 257 after a successful registration, this screen
 * returns 256 to its own caller and closes, so both steps leave the stack together.
 */
package com.obdenix.xxuntong.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obdenix.xxuntong.BaseFragmentActivity;
import com.obdenix.xxuntong.R;
import com.obdenix.xxuntong.util.Utils;

public class RegStepOneView extends BaseFragmentActivity implements
		View.OnClickListener {

	EditText phoneInput;
	Button clearButton;

	@Override
	protected void onRequestSuccess(int requestType, String results) {
	}

	@Override
	protected void onRequestFailed(String warningInfo) {
	}

	@Override
	protected void onRequestError(int requestCode, int errorCode) {
	}

	/**
	 * Created with this activity and attached to the phone field in initViews.
	 */
	TextWatcher watcher = new MobileTextWatcher(this);

	private void initViews() {
		((TextView) findViewById(R.id.title)).setText("注册第一步");
		phoneInput = (EditText) findViewById(R.id.edt_mobile);
		clearButton = (Button) findViewById(R.id.button_clear);
		phoneInput.addTextChangedListener(watcher);
	}

	private void checkMobileAndNext() {
		// Trimmed first, so spaces around the number neither fail the format check nor reach the
		// next step.
		String mobile = phoneInput.getText().toString().trim();
		if (Utils.isEmpty(mobile)) {
			Utils.showToast("手机号码不能为空！", this);
			phoneInput.requestFocus();
		} else if (!Utils.isMobileNumber(mobile)) {
			Utils.showToast("请正确输入手机号码！", this);
			phoneInput.requestFocus();
		} else {
			Intent intent = new Intent(this, RegStepTowView.class);
			intent.putExtra("mobile", mobile);
			startActivityForResult(intent, 257);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Switches on the result code, not the request code; any other result, such as the cancel
		// code from a back press, leaves this screen open.
		switch (resultCode) {
		case 257:
			setResult(256);
			this.finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgRight:
			this.finish();
			break;
		case R.id.button_clear:
			phoneInput.setText("");
			break;
		case R.id.btn_send:
			checkMobileAndNext();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.reg_step_one_view);
		initViews();
	}

}
