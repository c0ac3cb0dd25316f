/*
 * Shows the stored alarm messages of the current baby and lets the title-bar edit button toggle
 * delete controls. The messages come only from the local database, where PushMessageReceiver
 * inserts them, so this fragment makes no request and ignores replies. The list is read once on
 * each view creation. editMode lives on the fragment and MessageCenterActionListener flips it.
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
import com.obdenix.xxuntong.adapter.MessageAlarmAdapter;
import com.obdenix.xxuntong.ui.activity.MainView;
import com.obdenix.xxuntong.util.AppState;

import java.util.ArrayList;

public class MessageCenterFragment extends BaseFragment {

	View rootView;
	ListView listView;
	MessageAlarmAdapter messageAdapter;
	TextView emptyView;
	/**
	 * Kept on the fragment, so it survives view recreation and is applied again to each new
	 * adapter.
	 */
	boolean editMode;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Inflated once and reused across view creations.
		if(rootView == null)
			rootView = inflater.inflate(R.layout.common_listview_view, null);
		initViews();
		// The cached root is detached from any old parent, because a view can have only one
		// parent.
		ViewGroup group = (ViewGroup)rootView.getParent();
		if(group != null)
			group.removeView(rootView);
		return rootView;
	}
	
	private void initViews(){
		((MainView)getActivity()).setTitleText("消息中心");
		((MainView)getActivity()).setOtherFunction(View.VISIBLE, "编辑");
		((MainView)getActivity()).setUserHeadVisibility(View.GONE);
		((MainView)getActivity()).setMenuCallback(new MessageCenterActionListener(this));
		
		messageAdapter = new MessageAlarmAdapter(activity);
		messageAdapter.setShowDelete(editMode);
		listView = (ListView)rootView.findViewById(R.id.listview);
		emptyView = (TextView)rootView.findViewById(R.id.tv_message);
		listView.setAdapter(messageAdapter);
		// Needs AppState.currentBaby to be set. New messages appear only when the view is created
		// again.
		ArrayList list = application.getDatabase().queryMessages(AppState.currentBaby.barcode);
		if(list == null || list.size() == 0){
			emptyView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			emptyView.setText("当前没有消息!");
		}
		else{
			messageAdapter.setItems(list);
			emptyView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			// Item clicks are wired only when there are messages.
			listView.setOnItemClickListener(new MessageItemClickListener(this));
		}
	}

	@Override
	protected void onRequestResult(int code, String json) {
		
	}
	
	@Override
	protected void onBarcodeScanned(String result) {
		
	}
	
}
