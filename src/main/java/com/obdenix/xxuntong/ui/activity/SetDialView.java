/*
 * Lets the user assign a family member to each of the current baby's two call keys and save the
 * pair. The settings copy starts from AppState.currentBaby. Each key button opens
 * SelectFMemberActivity with its own request code. The chosen member replaces that side in
 * settings. Saving sends both sides with api id 266. AppState is updated only when the reply is
 * exactly "TRUE".
 */
package com.obdenix.xxuntong.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.obdenix.xxuntong.BaseFragmentActivity;
import com.obdenix.xxuntong.R;
import com.obdenix.xxuntong.util.AppState;
import com.obdenix.xxuntong.util.Utils;
import com.obdenix.xxuntong.model.BabyInfo;
import com.obdenix.xxuntong.model.FamilyMember;

//通话按键设定
public class SetDialView extends BaseFragmentActivity implements View.OnClickListener{
	
	/**
	 * The current baby's barcode and keys, with the keys picked here; they reach AppState.currentBaby
	 * once the server confirms them.
	 */
	BabyInfo settings = new BabyInfo();
	Button rightKeyButton;
	Button leftKeyButton;

	/**
	 * Set only when a member has been picked for that side, so null means the side is unchanged.
	 */
	String rightKey;
	String leftKey;
	
	private void initViews(){
		
		TextView textTitleView = (TextView) findViewById(R.id.title);
		textTitleView.setText("通话按键设定");
		
		rightKeyButton = (Button) findViewById(R.id.btn_right_key_set);
		leftKeyButton = (Button) findViewById(R.id.btn_left_key_set);
		// Both keys are copied in, so a request after picking one side still carries the other
		// side's current value.
		settings.barcode = AppState.currentBaby.barcode;
		settings.rightKey = AppState.currentBaby.rightKey;
		settings.leftKey = AppState.currentBaby.leftKey;
		
		// Only the text before the first comma is shown, so "A,B" displays "A". The -1 limit keeps
		// an empty string as a single empty field rather than an empty array.
		rightKeyButton.setText(AppState.currentBaby.rightKey.split(",",-1)[0]);
		leftKeyButton.setText(AppState.currentBaby.leftKey.split(",",-1)[0]);
	}
	
	private void saveKeys(){
		
		// If neither side was picked there is nothing to send, so the screen reports success and
		// closes without a request.
		if(Utils.isEmpty(rightKey) && Utils.isEmpty(leftKey)){
			Utils.showToast("保存成功", this);
			finish();
			return;
		}
		showProgress("提交中...");
		store.setLeftRightKey(266, handler, settings);
	}
	
	@Override
	protected void onRequestError(int apiId, int errCode) {

	}

	@Override
	protected void onRequestSuccess(int apiId, String jsonResult) {

		if(apiId == 266){
			
			// The raw reply must equal "TRUE" exactly. Any other text, including "true", shows the
			// error toast and leaves AppState untouched.
			if("TRUE".equals(jsonResult)){
				Utils.showToast("设置成功", this);
				AppState.currentBaby.rightKey = settings.rightKey;
				AppState.currentBaby.leftKey = settings.leftKey;
				finish();
			}else{
				Utils.showToast("出错咯，请稍后重试！", this);
			}
			
		}
	}

	@Override
	protected void onRequestFailed(String errMsg) {

	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		
		// A null Intent means no member came back, and both sides stay as they were.
		if(null != data){
			
			FamilyMember member = (FamilyMember)data.getSerializableExtra("update_fmember");
			
			// 266 and 267 are activity request codes. They are separate from the api id 266
			// handled in onRequestSuccess because the two arrive through different callbacks.
			switch (requestCode) {
			case 266:
				rightKey = member.toString();
				settings.rightKey = rightKey;
				rightKeyButton.setText(member.memberDesc);
				break;
			case 267:
				leftKey = member.toString();
				settings.leftKey = leftKey;
				leftKeyButton.setText(member.memberDesc);
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {

		int requestCode = 0;
		switch(v.getId()){
		   case R.id.btn_right_key_set:
			   requestCode = 266;
			   Intent rIntent = new Intent(this, SelectFMemberActivity.class);
		       startActivityForResult(rIntent, requestCode);
			   break;
		   case R.id.btn_left_key_set:
			   requestCode = 267;
			   Intent lIntent = new Intent(this, SelectFMemberActivity.class);
		       startActivityForResult(lIntent, requestCode);
			   break;
		   case R.id.btn_config:
			   saveKeys();
			   break;
		   case R.id.imgRight:
			   finish();
			   break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.baby_dial_set_view);
		initViews();
	}
}
