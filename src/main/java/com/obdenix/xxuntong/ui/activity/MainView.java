/*
 * Hosts the main screen on a SlidingMenu: SlideMenuFragment fills the menu behind, and
 * RealtimeTraceFragment fills the content, tagged with its class name. Header clicks are passed to
 * the ActionCallback that a fragment registers through setMenuCallback. The public setters let
 * fragments change the title, the other-function text and the user-head button. toggleMenu and
 * reloadFragments both call d().
 */
package com.obdenix.xxuntong.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obdenix.xxuntong.R;
import com.obdenix.xxuntong.ui.fragment.RealtimeTraceFragment;
import com.obdenix.xxuntong.ui.fragment.SlideMenuFragment;
import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.app.SlidingActivity;

public class MainView extends SlidingActivity implements View.OnClickListener {
	TextView titleView;
	public TextView otherFunctionView;
	ImageButton userHeadButton;

	/**
	 * Null until a fragment calls setMenuCallback; until then the header buttons do nothing.
	 */
	ActionCallback menuCallback;
	public FragmentManager fragmentManager;

	private void initViews() {
		otherFunctionView = (TextView) findViewById(R.id.btn_other_function);
		userHeadButton = (ImageButton) findViewById(R.id.btn_user_head);
		titleView = (TextView) findViewById(R.id.title);

		setBehindContentView(R.layout.frame_menu);

		fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(R.id.menu, new SlideMenuFragment());
		// The class-name tag lets the content fragment be looked up later with findFragmentByTag.
		transaction.replace(R.id.fl_content_view, new RealtimeTraceFragment(), RealtimeTraceFragment.class.getName());
		transaction.commit();

		SlidingMenu sm = getSlidingMenu();
		sm.setShadowWidth(50);
		sm.setBehindOffset(60);
		sm.setFadeDegree(0.35f);
		sm.setTouchModeAbove(0);

		userHeadButton.setOnClickListener(this);
		otherFunctionView.setOnClickListener(this);
	}

	private void onRightImageClick() {
		d();
	}

	private void onOtherFunctionClick() {
		if (null != menuCallback) {
			menuCallback.onOtherFunctionClick();
		}
	}

	private void onUserHeadClick() {
		if (null != menuCallback) {
			menuCallback.onUserHeadClick();
		}
	}

	public void toggleMenu() {
		d();
	}

	public void setUserHeadVisibility(int visibility) {
		userHeadButton.setVisibility(visibility);
	}

	/**
	 * Sets visibility and text together, so callers pass a label even when hiding the view.
	 */
	public void setOtherFunction(int visibility, String text) {
		otherFunctionView.setVisibility(visibility);
		otherFunctionView.setText(text);
	}

	public void setMenuCallback(ActionCallback callback) {
		menuCallback = callback;
	}

	public void setTitleText(String text) {
		titleView.setText(text);
	}

	// Restores the menu and the default content fragment
	public void reloadFragments() {
		// New fragment instances replace the current ones, so any state held by the previous menu
		// and content fragments is dropped.
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(R.id.menu, new SlideMenuFragment());
		transaction.replace(R.id.fl_content_view, new RealtimeTraceFragment(), RealtimeTraceFragment.class.getName());
		transaction.commit();
		d();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgRight:
			onRightImageClick();
			break;

		case R.id.btn_other_function:
			onOtherFunctionClick();
			break;

		case R.id.btn_user_head:
			onUserHeadClick();
			break;

		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, because Android rejects window
		// features once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_view);
		initViews();
	}

}
