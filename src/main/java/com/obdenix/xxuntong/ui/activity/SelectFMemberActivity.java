/*
 * Lists the current baby's family members, reading them from the local database on every resume
 * and fetching them from the server only when none are stored. The server reply (request type 267)
 * is written into the database row by row, each row tagged with the current barcode. The list is
 * then re-read from the database, so the adapter shows stored rows rather than the raw reply. Item
 * clicks go to FMemberItemClickListener.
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
import com.obdenix.xxuntong.adapter.FamilyMemberAdapter;
import com.obdenix.xxuntong.model.FamilyMember;
import com.obdenix.xxuntong.util.AppState;
import com.obdenix.xxuntong.util.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectFMemberActivity extends BaseFragmentActivity implements View.OnClickListener {

	ListView listView;
	ArrayList members;
	FamilyMemberAdapter memberAdapter;

	@Override
	protected void onRequestSuccess(int requestType, String results) {
		switch (requestType) {
		case 267:
			handleMembersResponse(results);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onRequestFailed(String warningInfo) {
	}

	@Override
	protected void onRequestError(int requestCode, int errorCode) {
	}

	private void initViews() {
		((TextView) findViewById(R.id.title)).setText("选择家庭成员");
		listView = (ListView) findViewById(R.id.listview);
		memberAdapter = new FamilyMemberAdapter(this);
		listView.setAdapter(memberAdapter);
		listView.setOnItemClickListener(new FMemberItemClickListener(this));
	}

	private void handleMembersResponse(String results) {
		try {
			JSONObject obj = new JSONObject(results);
			if (obj.getBoolean("ok")) {
				JSONArray array = obj.getJSONArray("records");
				for (int i = 0; i < array.length(); i++) {
					JSONObject member = array.getJSONObject(i);
					FamilyMember familyMember = new FamilyMember();
					familyMember.fmid = member.getString("FMID");
					familyMember.memberDesc = member.getString("MemberDesc");
					familyMember.memberMobile = member.getString("MemberMobile");
					// The reply's CreateDate is kept in the remark field.
					familyMember.remark = member.getString("CreateDate");
					familyMember.bid = AppState.currentBaby.barcode;
					ApplicationEx.getInstance().getDatabase().insertFamily(familyMember);
				}
				// Querying again after the inserts shows exactly what the database holds for this
				// barcode.
				members = ApplicationEx.getInstance().getDatabase().queryFamily(
						AppState.currentBaby.barcode);
				memberAdapter.setItems(members);
			} else {
				Utils.showToast(obj.getString("reason"), this);
			}
		} catch (Exception e) {
			// Any exception while parsing or storing, not only a JSON error, ends in this same
			// generic message.
			Utils.showToast("出错咯，请稍后重试！", this);
		}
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
	public void onResume() {
		super.onResume();
		members = ApplicationEx.getInstance().getDatabase().queryFamily(
				AppState.currentBaby.barcode);
		memberAdapter.setItems(members);
		// An empty result triggers the server request; if the server returns no records, the table
		// stays empty and the next resume asks again.
		if (members == null || members.size() == 0) {
			showProgress("Loading");
			store.getFamilyMembers(267, handler);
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
