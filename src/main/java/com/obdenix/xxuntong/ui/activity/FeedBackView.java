/*
 * Shows a feedback conversation in a DragListView and sends new messages. Loading (request 271)
 * passes oldestId, the smallest FIID seen so far. Each reply is parsed into RequestParams entries
 * kept in messages, which the FeedbackAdapter displays, and pull-to-refresh repeats the same load.
 * Sending (request 272) posts the typed text, and a "TRUE" reply appends that text as an outgoing
 * "O" entry and clears the input.
 */
package com.obdenix.xxuntong.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.obdenix.xxuntong.BaseFragmentActivity;
import com.obdenix.xxuntong.R;
import com.obdenix.xxuntong.adapter.FeedbackAdapter;
import com.obdenix.xxuntong.util.Utils;
import com.obdenix.xxuntong.model.RequestParams;
import com.obdenix.xxuntong.widget.DragListView;
import com.obdenix.xxuntong.widget.RefreshListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeedBackView extends BaseFragmentActivity implements View.OnClickListener, RefreshListener {
	DragListView recordList;
	EditText messageInput;
	FeedbackAdapter adapter;

	/**
	 * 0 means nothing has been loaded yet; otherwise it holds the lowest FIID received and is sent
	 * as the paging cursor.
	 */
	int oldestId = 0;
	ArrayList messages = new ArrayList();

	private void onSendResponse(String response) {
		if ("TRUE".equals(response)) {
			// The text is read from the input when the reply arrives, so whatever is in the field
			// at that moment is what gets appended.
			String content = messageInput.getText().toString().trim();
			RequestParams msg = new RequestParams();
			msg.direction = "O";
			msg.message = content;
			messageInput.setText("");
			messages.add(msg);
			adapter.setItems(messages);
		} else {
			Utils.showToast("发送失败，请重试！", FeedBackView.this);
		}
	}

	private void loadRecords() {
		store.loadFeedbacks(271, handler, oldestId);
	}

	private void onRecordsResponse(String response) {
		try {
			JSONObject json = new JSONObject(response);
			if (json.getBoolean("ok")) {
				// With nothing loaded yet the newest records come back, and they hold the messages
				// sent here.
				if (0 == oldestId) {
					messages.clear();
				}
				JSONArray recordArray = json.getJSONArray("records");
				for (int i = 0; i < recordArray.length(); i++) {
					JSONObject recordJSON = recordArray.getJSONObject(i);
					RequestParams msg = new RequestParams();
					msg.direction = recordJSON.getString("IODirection");
					msg.message = recordJSON.getString("Message");
					msg.replyTime = recordJSON.getString("ReplyTime");
					msg.sendTime = recordJSON.getString("SendTime");
					int fiid = recordJSON.getInt("FIID");
					// oldestId tracks the minimum FIID: starting from 0 with FIIDs 40, 38, 39, it
					// becomes 40, then 38, and stays 38.
					if (0 == oldestId) {
						oldestId = fiid;
					} else if (oldestId > fiid) {
						oldestId = fiid;
					}
					// Each record is put at the front, so the array order is reversed ahead of the
					// entries already held: records [a, b, c] end up as [c, b, a, ...].
					messages.add(0, msg);
				}
				adapter.setItems(messages);
				// Both completion calls run on every outcome, so whichever of the refresh or load
				// indicators is active gets stopped.
				recordList.onRefreshComplete();
				recordList.onLoadComplete();
			} else {
				Utils.showToast(json.getString("reason"), FeedBackView.this);
				recordList.onRefreshComplete();
				recordList.onLoadComplete();
			}
		} catch (Exception e) {
			Utils.showToast("出错喽，重试下！", this);
			recordList.onRefreshComplete();
			recordList.onLoadComplete();
		}
	}

	private void initViews() {
		TextView titleView = (TextView) findViewById(R.id.title);
		titleView.setText("反馈留言");

		recordList = (DragListView) findViewById(R.id.listview);
		adapter = new FeedbackAdapter(this);
		recordList.setAdapter(adapter);
		recordList.setOnRefreshListener(this);
		// The list starts in its loading state until a reply or error calls the completion
		// methods.
		recordList.setLoading();
		messageInput = (EditText) findViewById(R.id.et_sendmessage);
	}

	private void sendMessage() {
		String message = messageInput.getText().toString().trim();
		if (Utils.isEmpty(message)) {
			Utils.showToast("不能发送空消息", FeedBackView.this);
			return;
		}
		showProgress("发送中...");
		store.sendFeedback(272, handler, message);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgRight:
			finish();
			break;

		case R.id.btn_send:
			sendMessage();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.feedback_view);
		loadRecords();
		initViews();
	}

	@Override
	protected void onRequestError(int requestType, int errorCode) {
		switch (requestType) {
		case 271:
			// 1025 and 1028 show a toast, 1026 and 1027 only stop the indicators, and other codes
			// do nothing.
			switch (errorCode) {
			case 1025:
				Utils.showToast("网络连接失败，请查看网络设置", this);
				recordList.onLoadComplete();
				recordList.onRefreshComplete();
				break;
			case 1026:
			case 1027:
				recordList.onLoadComplete();
				recordList.onRefreshComplete();
				break;
			case 1028:
				Utils.showToast("出错喽，重试下！", this);
				recordList.onLoadComplete();
				recordList.onRefreshComplete();
				break;
			}
			break;
		case 272:
			switch (errorCode) {
			case 1025:
			case 1026:
			case 1027:
			case 1028:
				Utils.showToast("发送失败，请重试！", this);
				break;
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onRequestSuccess(int requestType, String response) {
		if (requestType == 271) {
			onRecordsResponse(response);
		} else if (requestType == 272) {
			onSendResponse(response);
		}
	}

	@Override
	protected void onRequestFailed(String message) {
	}

	/**
	 * A refresh sends the current oldestId rather than resetting it, so messages are cleared only
	 * on the very first load.
	 */
	@Override
	public void onRefresh() {
		loadRecords();
	}

	@Override
	public void onLoadMore() {
	}
}
