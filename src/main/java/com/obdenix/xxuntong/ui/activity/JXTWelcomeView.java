/*
 * Hosts a welcome pager built on CustomScrollLayout. Each page change reported to onValueChanged
 * scrolls the layout to that page, and page 2 also shows an under-construction toast. onDestroy
 * clears and drops the layout before requesting garbage collection.
 */
package com.obdenix.xxuntong.ui.activity;

import android.os.Bundle;
import android.view.Window;

import com.obdenix.xxuntong.BaseFragmentActivity;
import com.obdenix.xxuntong.R;
import com.obdenix.xxuntong.util.Utils;
import com.obdenix.xxuntong.widget.CustomScrollLayout;
import com.obdenix.xxuntong.widget.OnValueChangedListener;

public class JXTWelcomeView extends BaseFragmentActivity implements OnValueChangedListener {
	private CustomScrollLayout scrollLayout;

	private void initViews() {
		scrollLayout = (CustomScrollLayout) findViewById(R.id.sl_welcome);
		scrollLayout.setOnPageChangeListener(this);
	}

	@Override
	public void onValueChanged(int current) {
		scrollLayout.scrollToPage(current);
		// Only page index 2 triggers the toast; the scroll happens for every index.
		if (2 == current) {
			Utils.showToast("正在建设中", JXTWelcomeView.this);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.welcome_jxt_view);
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check and the reset to null make the cleanup run at most once and skip it if
		// the field was never set.
		if(null != scrollLayout){
			scrollLayout.destroyDrawingCache();
			scrollLayout.clearAnimation();
			scrollLayout.removeAllViews();
			scrollLayout = null;
		}
		System.gc();
	}

	@Override
	protected void onRequestError(int requestType, int errorCode) {
	}

	@Override
	protected void onRequestSuccess(int requestType, String response) {
	}

	@Override
	protected void onRequestFailed(String message) {
	}
}
