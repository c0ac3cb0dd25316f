/*
 * Entry screen with two routes onward. The jiaxiaotong area and the enter image both open
 * JXTWelcomeView, and the location area opens LoginView. Opening login finishes this screen so
 * Back does not return to it, while the JXT route keeps it on the stack. In onCreate, when
 * AppState already holds a user whose weekDays is not empty, the screen goes straight to LoginView
 * and finishes.
 */
package com.obdenix.xxuntong.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obdenix.xxuntong.BaseFragmentActivity;
import com.obdenix.xxuntong.R;
import com.obdenix.xxuntong.util.AppState;
import com.obdenix.xxuntong.util.Utils;

public class WelcomeView extends BaseFragmentActivity implements View.OnClickListener{

	FrameLayout jiaxiaotongLayout;
	FrameLayout locationLayout;
	ImageView enterImage;
	
	private void initViews(){
		
		jiaxiaotongLayout = (FrameLayout) findViewById(R.id.fl_jiaxiaotong);
		locationLayout = (FrameLayout) findViewById(R.id.fl_location);
		enterImage = (ImageView) findViewById(R.id.img_enter);
		
		// Listeners are attached in code here, so any click target added to this layout also needs
		// registering in this method.
		jiaxiaotongLayout.setOnClickListener(this);
		locationLayout.setOnClickListener(this);
		enterImage.setOnClickListener(this);
	}
	
	private void gotoLogin(){
		
	   Intent intent = new Intent(this, LoginView.class);
	   startActivity(intent);
	   // finish removes the welcome screen, so Back from the login screen leaves the task instead
	   // of returning here.
	   finish();
	}
	
	private void gotoJxtWelcome(){
		
		Intent intent = new Intent(this, JXTWelcomeView.class);
		// Unlike gotoLogin this does not finish, so Back from the JXT screen returns to this one.
		startActivity(intent);
	}
	
	@Override
	protected void onRequestError(int apiId, int errCode) {

	}

	@Override
	protected void onRequestSuccess(int apiId, String jsonResult) {

	}

	@Override
	protected void onRequestFailed(String errMsg) {

	}

	@Override
	public void onClick(View v) {

		switch(v.getId()){
		    case R.id.fl_jiaxiaotong:
		    case R.id.img_enter:
		    	gotoJxtWelcome();
			    break;
		    case R.id.fl_location:
		    	gotoLogin();
		    	break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.welcome_view);
		initViews();
		// an already stored account skips the welcome screen
		if(null != AppState.currentUser && !Utils.isEmpty(AppState.currentUser.weekDays)){
			Intent intent = new Intent(this, LoginView.class);
			startActivity(intent);
			finish();
		}
	}
}
