/*
 * Second registration step: given the phone number from the first step, it asks the server for a
 * verification code at once and starts a countdown on the resend button. Once the typed code
 * matches the one the server returned, it submits the number and password. Replies arrive in
 * onRequestSuccess, where type 257 is the code request and 258 the registration. Success stores
 * the user in AppState, saves the number in the session, opens MainView and returns 257 so the
 * first step closes too.
 */
package com.obdenix.xxuntong.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.obdenix.xxuntong.BaseFragmentActivity;
import com.obdenix.xxuntong.R;
import com.obdenix.xxuntong.model.ReminderSettings;
import com.obdenix.xxuntong.util.AppState;
import com.obdenix.xxuntong.util.CountdownTimer;
import com.obdenix.xxuntong.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class RegStepTowView extends BaseFragmentActivity implements View.OnClickListener {

	Button clearButton, resendButton;
	EditText mobileEdit, codeEdit, pwdEdit;
	CountdownTimer countdownTimer;
	/**
	 * verifyCode holds the "mm" value from the last successful code reply; a failed reply resets
	 * it to "", and it stays null until the first reply arrives.
	 */
	String mobile, verifyCode;

	@Override
	protected void onRequestSuccess(int requestType, String results) {
		switch (requestType) {
		case 257:
			handleSendCodeResponse(results);
			break;
		case 258:
			handleRegisterResponse(results);
			break;
		default:
			break;
		}

	}

	@Override
	protected void onRequestFailed(String warningInfo) {
	}

	@Override
	protected void onRequestError(int requestCode, int errorCode) {
		// Only error code 1025 gets a message, asking the user to check the network; other errors
		// stay silent.
		if (errorCode == 1025) {
			Utils.showToast("请检查网络连接是否正常！", this);
		}
	}

	TextWatcher watcher = new PasswordTextWatcher(this);

	private void readMobile() {
		mobile = getIntent().getStringExtra("mobile");
	}

	private void resendCode() {
		String text = resendButton.getText().toString().trim();
		// Acts only when the button shows the resend label that the failure handlers and
		// submitRegistration set; with any other label the press does nothing.
		if (text.equals("重新获取密码")) {
			countdownTimer.start();
			store.requestVerifyCode(257, handler, mobile);
		}
	}

	private void handleRegisterResponse(String results) {
		try {
			JSONObject jsonObject = new JSONObject(results);
			boolean ok = jsonObject.getBoolean("ok");
			if (ok) {
				AppState.currentUser = new ReminderSettings();
				// endTime receives the session client id, weekDays the mobile number, and uid the
				// reply's uid.
				AppState.currentUser.endTime = session.getClientId();
				AppState.currentUser.weekDays = mobile;
				AppState.currentUser.uid = jsonObject.getString("uid");
				startActivity(new Intent(this, MainView.class));
				session.saveMobile(mobile);
				// Result 257 is the code RegStepOneView waits for before closing itself too.
				setResult(257);
				this.finish();
			} else {
				String reason = jsonObject.getString("reason");
				Utils.showToast(reason, this);
				resendButton.setText("重新获取密码");
				verifyCode = "";
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Utils.showToast("出错咯，请稍后重试！", this);
		}
	}

	private void initViews() {
		mobileEdit = (EditText) findViewById(R.id.edt_mobile);
		pwdEdit = (EditText) findViewById(R.id.edt_pwd);
		codeEdit = (EditText) findViewById(R.id.edt_verification_code);
		clearButton = (Button) findViewById(R.id.button_clear);
		resendButton = (Button) findViewById(R.id.button_resend);
		mobileEdit.setText(mobile);
		pwdEdit.requestFocus();
		pwdEdit.addTextChangedListener(watcher);
		// The first code request goes out as soon as the screen is built, without a button press.
		store.requestVerifyCode(257, handler, mobile);
		countdownTimer = new CountdownTimer(resendButton);
		countdownTimer.start();
	}

	private void handleSendCodeResponse(String results) {
		try {
			JSONObject jsonObject = new JSONObject(results);
			boolean ok = jsonObject.getBoolean("ok");
			if (ok) {
				verifyCode = jsonObject.getString("mm");
				countdownTimer.start();
			} else {
				String reason = jsonObject.getString("reason");
				Utils.showToast(reason, this);
				resendButton.setText("重新获取密码");
				verifyCode = "";
				// A reason starting with the already-registered message closes this step, which
				// returns the user to the number entry screen.
				if (reason.startsWith("您的号码已经被注册"))
					this.finish();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Utils.showToast("出错咯，请稍后重试！", this);
		}
	}

	private void submitRegistration() {
		String code = codeEdit.getText().toString().trim();
		String pwd = pwdEdit.getText().toString().trim();
		if (Utils.isEmpty(pwd)) {
			Utils.showToast("密码不能为空！", this);
			pwdEdit.requestFocus();
		} else if (Utils.isEmpty(code)) {
			Utils.showToast("验证码不能为空！", this);
			codeEdit.requestFocus();
		} else if (!code.equals(verifyCode)) {
			Utils.showToast("验证码错误！", this);
		} else {
			showProgress("Loading...");
			store.register(258, handler, mobile, pwd);
			// The countdown stops and the resend label returns, so a new code can be requested if
			// the registration fails.
			countdownTimer.stop();
			resendButton.setText("重新获取密码");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgRight:
			this.finish();
			break;
		case R.id.button_clear:
			pwdEdit.setText("");
			break;
		case R.id.button_resend:
			resendCode();
			break;
		case R.id.btn_config:
			submitRegistration();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.reg_step_two_view);
		readMobile();
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		countdownTimer.stop();
	}

}
