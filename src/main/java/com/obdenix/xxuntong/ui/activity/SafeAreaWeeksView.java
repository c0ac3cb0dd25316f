/*
 * Shows the seven weekday names in a list through WeekSelectAdapter, with a "完成" button in the
 * title bar whose click goes to SafeAreaConfirmListener. The list comes straight from the fixed
 * weekDays array; nothing is loaded from the network or the database.
 */
package com.obdenix.xxuntong.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.obdenix.xxuntong.BaseFragmentActivity;
import com.obdenix.xxuntong.R;
import com.obdenix.xxuntong.adapter.WeekSelectAdapter;

public class SafeAreaWeeksView extends BaseFragmentActivity implements
		View.OnClickListener {

	ListView listView;
	WeekSelectAdapter weekAdapter;
	/**
	 * Sunday comes first, so index 0 is Sunday and index 6 is Saturday, and the adapter receives
	 * the names in this order.
	 */
	String[] weekDays = new String[] { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五",
			"星期六" };
	TextView doneButton;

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
		((TextView) findViewById(R.id.title)).setText("区域名称");
		weekAdapter = new WeekSelectAdapter(this);
		listView = (ListView) findViewById(R.id.listview);
		listView.setAdapter(weekAdapter);
		weekAdapter.setItemsFromArray(weekDays);
		doneButton = (TextView) findViewById(R.id.btn_other_function);
		doneButton.setVisibility(View.VISIBLE);
		doneButton.setText("完成");
		// The done button has its own listener instead of this activity's onClick, which reacts
		// only to imgRight.
		doneButton.setOnClickListener(new SafeAreaConfirmListener(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgRight:
			this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.common_lv_view);
		initViews();
	}

}
