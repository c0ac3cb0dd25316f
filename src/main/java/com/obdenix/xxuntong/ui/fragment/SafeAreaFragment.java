/*
 * Lists the current baby's safe areas from the shared AppState.safeAreas cache and lets a
 * main-relation user add, edit or delete them. onAttach decides whether to fetch with request id
 * 274, and onCreateView reuses one inflated root while initViews wires the title bar and both list
 * listeners. Every reply arrives through onRequestResult, which routes 274 to loadSafeAreas and
 * 281, the delete sent from the long-press menu, to deleteSafeArea. The long-press listener stores
 * the chosen item in selectedArea, and deleteSafeArea removes that object from the cache once the
 * server answers.
 */
package com.obdenix.xxuntong.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.obdenix.xxuntong.R;
import com.obdenix.xxuntong.BaseFragment;
import com.obdenix.xxuntong.adapter.SafeAreaAdapter;
import com.obdenix.xxuntong.util.AppState;
import com.obdenix.xxuntong.util.Utils;
import com.obdenix.xxuntong.model.SafeArea;
import com.obdenix.xxuntong.ui.activity.MainView;

import org.json.JSONArray;
import org.json.JSONObject;

public class SafeAreaFragment extends BaseFragment implements
		View.OnClickListener {
    ListView listView;
    View rootView;
    TextView emptyText;
    SafeAreaAdapter adapter;
    /**
     * Set by the long-press listener before the menu opens; it is cleared only after a successful
     * delete, so a failed delete keeps it.
     */
    SafeArea selectedArea;
    
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A non-empty cache is trusted only when its first entry's bid matches the current
		// baby; on a mismatch it is cleared and reloaded, so another binding's areas are never
		// shown.
		if(AppState.safeAreas != null && AppState.safeAreas.size() != 0){
			// only the first cached area is checked against the current binding
			for(SafeArea sa : AppState.safeAreas){
				if(!sa.bid.equals(AppState.currentBaby.bid)){
					AppState.safeAreas.clear();
					this.showProgress("Loading...");
					this.store.requestAreas(274, this.handler);
					break;
				}
				break;
			}
		} else{
			// With an empty cache only a main-relation user fetches here; other users fetch in
			// onResume, which runs after each attach anyway.
			if(AppState.currentBaby.isMainRelation){
				this.showProgress("Loading...");
				this.store.requestAreas(274, this.handler);
			}
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
        // The root is inflated once and kept across view recreations; it is detached from any old
        // parent below because a view that already has a parent cannot be returned for a new
        // container.
        if(rootView == null){
            rootView = inflater.inflate(R.layout.common_listview_view, null);
        }
          
        // initViews runs on every onCreateView, so a new adapter is built and the title bar and
        // menu callback are set again whenever this fragment comes back.
        this.initViews();
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if(parent != null){
            parent.removeView(rootView);
        }
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Users without the main relation refetch on every resume; main-relation users reuse the
		// cache as it stands.
		if(!AppState.currentBaby.isMainRelation){
			this.showProgress("Loading...");
			this.store.requestAreas(274, this.handler);
		}
		// adapter is null only before the first onCreateView.
		if(adapter != null){
			adapter.setItems(AppState.safeAreas);
			// an area added after an empty reply shows the list again
			if(AppState.safeAreas.size() != 0){
				this.listView.setVisibility(View.VISIBLE);
				this.emptyText.setVisibility(View.GONE);
			}
		}
	}
	
	private void initViews() {
		((MainView) getActivity()).setTitleText("安全区域设置");
		((MainView) getActivity()).setUserHeadVisibility(View.GONE);
		// Only the main relation gets the add button, in line with the permission checks in both
		// item listeners.
		if(AppState.currentBaby.isMainRelation){
			((MainView) getActivity()).setOtherFunction(View.VISIBLE, "添加");
		}
		((MainView) getActivity()).setMenuCallback(new SafeAreaAddListener(this));
		this.listView = (ListView) rootView.findViewById(R.id.listview);
		// Both item listeners index AppState.safeAreas by list position, so this adapter must be
		// fed that same list in the same order.
		this.adapter= new SafeAreaAdapter(activity);
		this.listView.setAdapter(adapter);
		this.emptyText = (TextView) rootView.findViewById(R.id.tv_message);
		this.listView.setOnItemClickListener(new SafeAreaItemClickListener(this));
		this.listView.setOnItemLongClickListener(new SafeAreaItemLongClickListener(this));
	}

	@Override
	protected void onRequestResult(int methodId, String response) {
		if(methodId == 274){
			loadSafeAreas(response);
		} else if(methodId == 281){
			deleteSafeArea(response);
		}
	}
	
	private void deleteSafeArea(String response) {
		try{
			// The delete reply is the bare string TRUE, compared case-sensitively; anything else,
			// including null, leaves the cache untouched and shows a toast.
			if("TRUE".equals(response)){
				// If the cache no longer holds that object, for instance after a reload, remove
				// does nothing and the adapter just redraws.
				AppState.safeAreas.remove(this.selectedArea);
				adapter.notifyDataSetChanged();
				selectedArea = null;
			} else{
				Utils.showToast("删除安全区域失败，请重试！", this.activity);
			}
		} catch(Exception ex){}
	}

	private void loadSafeAreas(String response) {
		try{
			// Expected reply: an object with a boolean ok, plus either a records array of area
			// objects or a reason string.
			JSONObject obj = new JSONObject(response);

			if (obj.getBoolean("ok")) {
				JSONArray jsonArray = obj.getJSONArray("records");
				int i = 0;
				// The cache is cleared only once ok is true, so a not-ok reply keeps the previous
				// areas in AppState while the list is hidden.
				AppState.safeAreas.clear();
				while (i < jsonArray.length()) {
					// A missing key or a non-integer SAID throws into the catch with the cache
					// partly rebuilt: a bad third record leaves the first two areas in AppState,
					// but the adapter is not refreshed.
					JSONObject current = jsonArray.getJSONObject(i);

					SafeArea area = new SafeArea();
					area.address = current.getString("Address");
					area.name = current.getString("AreaName");
					area.bid = current.getString("BID");
					area.coordX = current.getString("CoordX");
					area.coordY = current.getString("CoordY");
					area.distance = current.getString("Distance");
					area.weeks = current.getString("EffectiveDate");
					area.enterTime = current.getString("EnterTime");
					area.outTime = current.getString("LeaveTime");
					area.relativeInfo = current.getString("RalativeInfo");
					area.id = current.getInt("SAID");
					
					AppState.safeAreas.add(area);
					i++;
				}
				adapter.setItems(AppState.safeAreas);
				this.listView.setVisibility(View.VISIBLE);
				this.emptyText.setVisibility(View.GONE);
			} else{
				// A not-ok reply is treated as having no areas: the server's reason is toasted and
				// the empty hint replaces the list.
				Utils.showToast(obj.getString("reason"), this.activity);
				this.listView.setVisibility(View.GONE);
				
				this.emptyText.setVisibility(View.VISIBLE);
	            this.emptyText.setText("当前未设置安全区域，请点击右上角添加安全区域");
			}
		} catch(Exception ex){
			// A parse error only toasts; list and empty-text visibility stay as they were.
			Utils.showToast("出错咯，请稍后重试！", this.activity);
		}
	}

	@Override
	protected void onBarcodeScanned(String barcode) {
		
	}
	
	@Override
	public void onClick(View view) {
    
	}

}
