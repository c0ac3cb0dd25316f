/*
 * Lists the family members of AppState.currentBaby, so a current baby must be set. Each resume
 * shows rows from the local database at once and requests the server list (code 263). The reply's
 * records are written to the database and the list is read back. A long press stores
 * selectedMember and leads through DeleteMenuListener to request 284, whose reply deletes that row
 * and reloads the list. The click listeners share members and selectedMember with this fragment.
 */
package com.obdenix.xxuntong.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.obdenix.xxuntong.BaseFragment;
import com.obdenix.xxuntong.R;
import com.obdenix.xxuntong.adapter.FamilyMemberAdapter;
import com.obdenix.xxuntong.model.FamilyMember;
import com.obdenix.xxuntong.ui.activity.MainView;
import com.obdenix.xxuntong.util.AppState;
import com.obdenix.xxuntong.util.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FamilyMemberFragment extends BaseFragment{

	/**
	 * Inflated once and reused when the view is created again.
	 */
	View rootView;
	ListView listView;
	FamilyMemberAdapter adapter;
	TextView emptyView;
	/**
	 * The list last given to the adapter; the click listeners index it by row position.
	 */
	ArrayList members;
	/**
	 * Set by the long press and read when the delete reply arrives.
	 */
	FamilyMember selectedMember;
	
	private void initViews(){
		((MainView)getActivity()).setTitleText("家庭成员");
		((MainView)getActivity()).setUserHeadVisibility(View.GONE);
		// The add button is shown only to the main relation. The callback is installed for
		// everyone and checks the permission again.
		if(AppState.currentBaby.isMainRelation)
			((MainView)getActivity()).setOtherFunction(View.VISIBLE, "添加");
		((MainView)getActivity()).setMenuCallback(new AddMemberActionListener(this));
	
		emptyView = (TextView)rootView.findViewById(R.id.tv_message);
		listView = (ListView)rootView.findViewById(R.id.listview);
		adapter = new FamilyMemberAdapter(activity);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new MemberClickListener(this));
		listView.setOnItemLongClickListener(new MemberLongClickListener(this));
	}
	
	/**
	 * Called when request 284 returns; drops the database row and lists the rest.
	 */
	private void deleteMember(String json){
		application.getDatabase().deleteFamily(selectedMember.fmid);
		// Reading the rows back keeps members in step with what the database stores.
		members = application.getDatabase().queryFamily(AppState.currentBaby.barcode);
		adapter.setItems(members);
	}
	
	/**
	 * Reads the server reply to request 263. Any exception, such as a missing field, shows the
	 * generic toast, and records inserted before the failure stay in the database.
	 */
	private void loadMembers(String json){
		try{
			JSONObject object = new JSONObject(json);
			if(object.getBoolean("ok")){
				JSONArray array = object.getJSONArray("records");
				for(int i =0; i < array.length(); i++){
					JSONObject item = array.getJSONObject(i);
					FamilyMember member = new FamilyMember();
					member.fmid = item.getString("FMID");
					member.memberDesc = item.getString("MemberDesc");
					member.memberMobile = item.getString("MemberMobile");
					// The creation date is stored in the remark field.
					member.remark  = item.getString("CreateDate");
					// Tagging each row with the baby's barcode lets queryFamily(barcode) find it.
					member.bid = AppState.currentBaby.barcode;
					application.getDatabase().insertFamily(member);
				}
				members = application.getDatabase().queryFamily(AppState.currentBaby.barcode);
				adapter.setItems(members);
				emptyView.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
			}
			else{
				// On a failed reply the server's reason is shown, then the empty view, with text
				// that depends on whether the user is the main relation.
				Utils.showToast(object.getString("reason"), activity);
				emptyView.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				if(AppState.currentBaby.isMainRelation)
					emptyView.setText("当前未设置家庭成员，请点击右上角添加");
				else
					emptyView.setText("当前未设置家庭成员!");
			}
		}catch(Exception e){
			Utils.showToast("出错咯，请稍后重试！", activity);
		}
	}
	
	@Override
	protected void onRequestResult(int code, String json) {
		// Codes must match those passed in onResume and DeleteMenuListener; other codes are
		// ignored.
		switch(code){
		case 263: // 家庭成员列表
			loadMembers(json);
			break;
		case 284: // 删除家庭成员
			deleteMember(json);
			break;
			default:
		}
	}
	
	@Override
	protected void onBarcodeScanned(String result) {
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		if(rootView == null)
			rootView = inflater.inflate(R.layout.common_listview_view, null);
		// Runs on every creation, so the title bar and menu callback are set again and a fresh
		// adapter is attached.
		initViews();
		// A view can have only one parent, so the cached root is detached from its old container
		// before it is returned; otherwise adding it again throws.
		ViewGroup group = (ViewGroup) rootView.getParent();
		if(group != null)
			group.removeView(rootView);
		return rootView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The request goes out first, then the cached rows fill the list while the reply is
		// pending.
		showProgress("Loading");
		store.getFamilyMembers(263, handler);
		members = application.getDatabase().queryFamily(AppState.currentBaby.barcode);
		adapter.setItems(members);
		// With no cached rows, the visibility is left for loadMembers to set when the reply
		// arrives.
		if(members == null || members.size() == 0)
			return;
		emptyView.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
	}
}
