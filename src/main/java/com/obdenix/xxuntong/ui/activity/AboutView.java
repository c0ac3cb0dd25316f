/*
 * Shows the about screen: onCreate hides the window title, inflates about_view and makes this
 * activity the click listener of five rows. onClick routes each tap by view id to a per-row
 * method, or closes the activity for imgRight.
 */
package com.obdenix.xxuntong.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdenix.xxuntong.BaseFragmentActivity;
import com.obdenix.xxuntong.R;

public class AboutView extends BaseFragmentActivity implements
		android.view.View.OnClickListener {
	RelativeLayout scoreLayout;
	RelativeLayout officialWebsiteLayout;
	RelativeLayout serviceEmailLayout;
	RelativeLayout mmLayout;
	RelativeLayout softLicenseLayout;

	/**
	 * Must run after setContentView, because every findViewById here searches about_view and
	 * returns null before the layout is set.
	 */
	private void initViews() {
		((TextView) findViewById(R.id.title)).setText("关于我们");

		scoreLayout = (RelativeLayout) findViewById(R.id.rl_to_score);
		officialWebsiteLayout = (RelativeLayout) findViewById(R.id.rl_to_official_website);
		serviceEmailLayout = (RelativeLayout) findViewById(R.id.rl_to_service_email);
		mmLayout = (RelativeLayout) findViewById(R.id.rl_to_mm);
		softLicenseLayout = (RelativeLayout) findViewById(R.id.rl_soft_license);

		scoreLayout.setOnClickListener(this);
		officialWebsiteLayout.setOnClickListener(this);
		serviceEmailLayout.setOnClickListener(this);
		mmLayout.setOnClickListener(this);
		softLicenseLayout.setOnClickListener(this);
	}

	private void openScore() {

	}

	private void openOfficialWebsite() {

	}

	private void openServiceEmail() {

	}

	private void openMmPage() {

	}

	private void openSoftLicense() {

	}

	@Override
	protected void onRequestError(int type, int errorCode) {

	}

	@Override
	protected void onRequestSuccess(int type, String response) {

	}

	@Override
	protected void onRequestFailed(String error) {

	}

	@Override
	public void onClick(View v) {
		// Routing is by view id, so a view reacts only when its id has a case here; any other id
		// that reaches this listener is ignored.
		switch (v.getId()) {
		case R.id.rl_to_score:

			this.openScore();

			break;
		case R.id.rl_to_official_website:

			this.openOfficialWebsite();

			break;
		case R.id.rl_to_service_email:

			this.openServiceEmail();

			break;
		case R.id.rl_to_mm:

			this.openMmPage();

			break;
		case R.id.rl_soft_license:

			this.openSoftLicense();

			break;
		// imgRight gets this listener from the layout's android:onClick.
		case R.id.imgRight:
			this.finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, because Android rejects window
		// features requested after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.about_view);

		initViews();
	}
}
