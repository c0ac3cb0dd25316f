/*
 * Logs a user in by phone number and password. onCreate records the display scale and, when
 * AppState.currentUser already has a uid, goes straight to MainView; otherwise initViews prefills
 * the saved mobile number. attemptLogin checks both fields and sends the number, the MD5 of the
 * password and the session client id as request 256. onLoginResponse saves the session data, picks
 * the current baby and opens MainView. Registration opens RegStepOneView, and a result code of 256
 * from any child closes this screen.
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
import com.obdenix.xxuntong.util.AppState;
import com.obdenix.xxuntong.util.PasswordEncoder;
import com.obdenix.xxuntong.util.Utils;
import com.obdenix.xxuntong.model.LoginRequest;

import org.json.JSONObject;

public class LoginView extends BaseFragmentActivity implements View.OnClickListener {
	EditText mobileInput;
	EditText passwordInput;
	Button clearMobileButton;
	Button clearPasswordButton;

	TextWatcher passwordWatcher = new PasswordTextWatcher(this);
	TextWatcher mobileWatcher = new MobileTextWatcher(this);

	private void initViews() {
		mobileInput = (EditText) findViewById(R.id.edt_mobile);
		passwordInput = (EditText) findViewById(R.id.edt_pwd);
		clearMobileButton = (Button) findViewById(R.id.button_clear);
		clearPasswordButton = (Button) findViewById(R.id.button_pwd_clear);

		mobileInput.addTextChangedListener(mobileWatcher);
		passwordInput.addTextChangedListener(passwordWatcher);
		mobileInput.setText(session.getMobile());
		// When a saved number is already filled in, focus moves straight to the password field.
		if (Utils.isNotEmpty(session.getMobile())) {
			passwordInput.requestFocus();
		}
	}

	private void openRegister() {
		startActivityForResult(new Intent(LoginView.this, RegStepOneView.class), 256);
	}

	private void onLoginResponse(String response) {
		// success stays false on a parse error, so a malformed reply leaves the user on this
		// screen with an error message.
		boolean success = false;
		try {
			JSONObject json = new JSONObject(response);
			if (json.getBoolean("ok")) {
				AppState.currentUser.endTime = session.getClientId();
				AppState.currentUser.weekDays = mobileInput.getText().toString().trim();
				session.saveMobile(mobileInput.getText().toString().trim());
				success = true;
				// A saved index inside [0, size) is reused. Otherwise the first baby is chosen and
				// the saved index is reset to 0, and an empty list leaves currentBaby untouched.
				// For example, with two babies and a saved index of 5, baby 0 becomes current.
				int selectedIndex = session.getSelectedIndex();
				if (selectedIndex > -1 && selectedIndex < AppState.babyList.size()) {
					AppState.currentBaby = AppState.babyList.get(selectedIndex);
				} else if (0 != AppState.babyList.size()) {
					AppState.currentBaby = AppState.babyList.get(0);
					session.setSelectedIndex(0);
				}
			} else {
				Utils.showToast(json.getString("reason"), LoginView.this);
				success = false;
			}
		} catch (Exception e) {
			Utils.showToast("出错喽，请稍后再试!", LoginView.this);
		}
		// success is set before the baby selection, so an exception thrown there shows the error
		// toast and still opens MainView.
		if (success) {
			startActivity(new Intent(LoginView.this, MainView.class));
			finish();
		}
	}

	private void attemptLogin() {
		String phone = mobileInput.getText().toString().trim();
		String password = passwordInput.getText().toString().trim();
		// The phone is checked before the password, and focus moves to whichever field is empty.
		if (Utils.isEmpty(phone)) {
			Utils.showToast("手机号码不能为空！", LoginView.this);
			mobileInput.requestFocus();
		} else if (Utils.isEmpty(password)) {
			Utils.showToast("密码不能为空！", LoginView.this);
			passwordInput.requestFocus();
		} else {
			LoginRequest loginRequest = new LoginRequest();
			loginRequest.mobile = phone;
			// The request carries the MD5 hash of the trimmed password, not the typed text.
			loginRequest.password = PasswordEncoder.md5(password);
			loginRequest.clientId = session.getClientId();
			showProgress("登陆中...");
			store.login(256, handler, loginRequest);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			attemptLogin();
			break;

		case R.id.btn_reg:
			openRegister();
			break;

		case R.id.button_clear:
			mobileInput.setText("");
			mobileInput.requestFocus();
			break;

		case R.id.button_pwd_clear:
			passwordInput.setText("");
			passwordInput.requestFocus();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login_view);
		AppState.displayScale = Utils.getDisplayScale(this, 0.8f);

		// An account with a uid already present skips the login form and opens the main screen.
		if (null != AppState.currentUser && !Utils.isEmpty(AppState.currentUser.uid)) {
			startActivity(new Intent(LoginView.this, MainView.class));
			finish();
		} else {
			initViews();
		}
	}

	@Override
	protected void onRequestError(int requestType, int errorCode) {
		switch (requestType) {
		case 256: // "登录请求"
			switch (errorCode) {
			// 1027 gets the wrong-credentials toast; every other code gets the generic error
			// toast.
			case 1027:
				Utils.showToast("用户名或密码错误，请重试", LoginView.this);
				break;
			default:
				Utils.showToast("出错喽，请稍后再试!", LoginView.this);
				break;
			}
			break;
		}
	}

	@Override
	protected void onRequestSuccess(int requestType, String response) {
		if (requestType == 256) {
			onLoginResponse(response);
		}
	}

	@Override
	protected void onRequestFailed(String message) {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// This switches on resultCode, not requestCode, so any child that returns 256 also closes
		// the login screen.
		switch (resultCode) {
		case 256:
			finish();
			break;
		}
	}
}
