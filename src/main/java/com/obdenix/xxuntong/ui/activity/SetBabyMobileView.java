/*
 * Lets the user edit the current baby's mobile number and submit it. A click runs validation and,
 * if it passes, sends a request with api id 283. The JSON reply comes back through
 * onRequestSuccess. AppState.currentBaby is updated only when the reply carries ok = true, using
 * the number saved at send time rather than whatever is in the field by then.
 */
package com.obdenix.xxuntong.ui.activity;

import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obdenix.xxuntong.BaseFragmentActivity;
import com.obdenix.xxuntong.R;
import com.obdenix.xxuntong.util.AppState;
import com.obdenix.xxuntong.util.Utils;

import org.json.JSONObject;

//宝贝号码
public class SetBabyMobileView extends BaseFragmentActivity implements View.OnClickListener{
	
	EditText mobileInput;
	Button clearButton;
	/** The number last sent, which AppState gets once the server accepts it. */
	String sentMobile;
	
	/**
	 * Registered in initViews before the field is prefilled, so the watcher also runs for the
	 * number loaded from AppState.
	 */
	TextWatcher mobileWatcher = new MobileTextWatcher(this);
	
	private void initViews(){
		
		TextView textTitleView = (TextView) findViewById(R.id.title);
		textTitleView.setText("设置宝贝号码");
		mobileInput = (EditText) findViewById(R.id.edt_mobile);
		clearButton = (Button) findViewById(R.id.button_clear);
		mobileInput.addTextChangedListener(mobileWatcher);
		mobileInput.setText(AppState.currentBaby.mobileNum);
	}
	
	private void submitMobile(){
		
		// The number is trimmed before both checks and before sending, so surrounding spaces never
		// reach the server.
		String mobile = mobileInput.getText().toString().trim();
		if(Utils.isEmpty(mobile)){
			Utils.showToast("手机号码不能为空！", this);
			mobileInput.requestFocus();
			return;
		}
		if(!Utils.isMobileNumber(mobile)){
			Utils.showToast("请正确输入手机号码！", this);
			mobileInput.requestFocus();
			return;
		}
		showProgress("Loading...");
		// Kept before the request because the field may change while it is in flight. The reply
		// handler stores this value, not the field.
		sentMobile = mobile;
		// 283 is the id that onRequestSuccess switches on. A reply for any other id is ignored.
		store.setBabyMobile(283, handler, mobile);
	}
	
	private void handleSubmitResult(String response){
		
		String reason;
		try {
			JSONObject json = new JSONObject(response);
			// The server's reason is shown before ok is read, so the user sees it on success and
			// on refusal. A reply missing either key falls into the catch below.
			reason = json.getString("reason");
			Utils.showToast(reason, this);
			boolean ok = json.getBoolean("ok");
			if(ok){
				AppState.currentBaby.mobileNum = sentMobile;
				finish();
			}
		} catch (Exception e) {
			Utils.showToast("出错咯，请稍后重试！", this);
		}
	}
	
	@Override
	protected void onRequestError(int apiId, int errCode) {

	}

	@Override
	protected void onRequestSuccess(int apiId, String jsonResult) {

		switch(apiId){
		    case 283 :
		    	handleSubmitResult(jsonResult);
		    	break;
		}
	}

	@Override
	protected void onRequestFailed(String errMsg) {

	}

	@Override
	public void onClick(View v) {

		switch(v.getId()){
		    case R.id.imgRight:
			   finish();
			   break;
		    case R.id.button_clear:
		    	mobileInput.setText("");
		    	break;
		    case R.id.btn_send:
		    	submitMobile();
		    	break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.set_bb_mobile_view);
		initViews();
	}
}
