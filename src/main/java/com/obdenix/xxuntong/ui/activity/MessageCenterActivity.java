/*
 * Lists the stored alarm messages for the current baby, read from the local database by the baby's
 * barcode, and lets the title-bar button switch the list into a delete mode. While the activity
 * exists it is published in AppState.currentActivity, so refreshData, which repeats the same
 * query, can be reached from outside; onDestroy clears that reference.
 */
package com.obdenix.xxuntong.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.obdenix.xxuntong.ApplicationEx;
import com.obdenix.xxuntong.BaseFragmentActivity;
import com.obdenix.xxuntong.R;
import com.obdenix.xxuntong.adapter.MessageAlarmAdapter;
import com.obdenix.xxuntong.util.AppState;

public class MessageCenterActivity extends BaseFragmentActivity implements View.OnClickListener {

	ListView listView;
	MessageAlarmAdapter adapter;
	/**
	 * True while the adapter shows delete controls; each press of the edit button flips it.
	 */
	boolean editMode;
	TextView titleView, editButton;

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
		editButton = (TextView) findViewById(R.id.btn_other_function);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText("消息中心");
		editButton.setText("编辑");
		editButton.setVisibility(View.VISIBLE);
		editButton.setOnClickListener(this);
		adapter = new MessageAlarmAdapter(this);
		listView = (ListView) findViewById(R.id.listview);
		listView.setAdapter(adapter);
		// AppState.currentBaby must be set before this screen opens, because its barcode selects
		// which messages are loaded.
		adapter.setItems(ApplicationEx.getInstance().getDatabase().queryMessages(AppState.currentBaby.barcode));
		listView.setOnItemClickListener(new MessageItemClickListener(this));
	}

	private void toggleEditMode() {
		editMode = !editMode;
		adapter.setShowDelete(editMode);
	}

	/**
	 * Reloads the list from the database with the same barcode query used at startup.
	 */
	public void refreshData() {
		adapter.setItems(ApplicationEx.getInstance().getDatabase().queryMessages(AppState.currentBaby.barcode));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgRight:
			this.finish();
			break;
		case R.id.btn_other_function:
			toggleEditMode();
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
		// Set after setContentView and before initViews; the matching clear in onDestroy keeps the
		// reference from outliving this screen.
		AppState.currentActivity = this;
		initViews();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppState.currentActivity = null;
	}

}
