/*
 * Side menu holding a gallery of bound babies plus a trailing blank BabyInfo used to bind a new
 * device, and entries that swap the content frame of the host MainView. Each resume rebuilds the
 * gallery from AppState.babyList and restores the selected position from the session; the
 * selection listeners and arrow buttons keep selectedIndex up to date. Entries that need a bound
 * device show a toast when the list is empty. bindMainView must run before any open method, since
 * they all use its fragmentManager.
 */
package com.obdenix.xxuntong.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obdenix.xxuntong.BaseFragment;
import com.obdenix.xxuntong.R;
import com.obdenix.xxuntong.adapter.BabyHeadAdapter;
import com.obdenix.xxuntong.model.BabyInfo;
import com.obdenix.xxuntong.ui.activity.BindDeviceView;
import com.obdenix.xxuntong.ui.activity.MainView;
import com.obdenix.xxuntong.util.AppState;
import com.obdenix.xxuntong.util.Utils;

import java.util.ArrayList;

public class SlideMenuFragment extends BaseFragment implements View.OnClickListener{

	View rootView;
	Gallery babyGallery;
	BabyHeadAdapter babyAdapter;
	LinearLayout trackLayout, messageCenterLayout, safeAreaLayout,
			familyMemberLayout, myBabyLayout, xxtLayout;
	ImageView imgSet,imgLeft,imgRight;
	FragmentManager fragmentManager;
	/**
	 * babyList copy plus the blank item at index babyList.size(); e.g. with 2 babies there are 3
	 * items and index 2 is the bind item.
	 */
	ArrayList devices;
	/**
	 * Gallery position, changed by BabySelectListener, the arrows and onResume.
	 */
	int selectedIndex = 0;
	
	/**
	 * Requires the host activity to be MainView.
	 */
	private void bindMainView(){
		fragmentManager = ((MainView)getActivity()).fragmentManager;
	}
	
	private void initViews(){
		imgSet = (ImageView)rootView.findViewById(R.id.img_set);
		imgLeft = (ImageView)rootView.findViewById(R.id.img_left);
		imgRight = (ImageView)rootView.findViewById(R.id.img_right);
		babyGallery = (Gallery)rootView.findViewById(R.id.gallery_baby);
		babyAdapter = new BabyHeadAdapter(activity);
		babyGallery.setAdapter(babyAdapter);
		
		trackLayout = (LinearLayout)rootView.findViewById(R.id.ll_guiji);
		messageCenterLayout = (LinearLayout)rootView.findViewById(R.id.ll_mcenter);
		safeAreaLayout = (LinearLayout)rootView.findViewById(R.id.ll_sarea);
		familyMemberLayout = (LinearLayout)rootView.findViewById(R.id.ll_fmember);
		myBabyLayout = (LinearLayout)rootView.findViewById(R.id.ll_mybaby);
		xxtLayout = (LinearLayout)rootView.findViewById(R.id.ll_xxt);
		//隐藏校讯通入口
		xxtLayout.setVisibility(View.GONE);
		
		imgSet.setOnClickListener(this);
		imgLeft.setOnClickListener(this);
		imgRight.setOnClickListener(this);
		trackLayout.setOnClickListener(this);
		messageCenterLayout.setOnClickListener(this);
		safeAreaLayout.setOnClickListener(this);
		familyMemberLayout.setOnClickListener(this);
		myBabyLayout.setOnClickListener(this);
		xxtLayout.setOnClickListener(this);
		
		babyGallery.setOnItemClickListener(new BabyItemClickListener(this));
		babyGallery.setOnItemSelectedListener(new BabySelectListener(this));
	}
	
	/**
	 * Unlike the other entries, this one does not toggle the menu.
	 */
	private void openXxt(){
		fragmentManager.beginTransaction().replace(R.id.fl_content_view, new BlankFragment()).commit();
	}
	
	private void openMyBaby(){
		// Without a bound baby there is no current baby for the screen, so only a toast is shown.
		if(AppState.babyList == null || AppState.babyList.size() == 0){
			Utils.showToast("您尚未绑定设备，请先绑定！", activity);
			return;
		}
		fragmentManager.beginTransaction().replace(R.id.fl_content_view,
				new BabyInfoFragment(), BabyInfoFragment.class.getName()).commit();
		((MainView)getActivity()).toggleMenu();
	}
	
	/**
	 * FamilyMemberFragment reads AppState.currentBaby, which the guard only covers indirectly
	 * through babyList.
	 */
	private void openFamilyMember(){
		if(AppState.babyList == null || AppState.babyList.size() == 0){
			Utils.showToast("您尚未绑定设备，请先绑定！", activity);
			return;
		}
		fragmentManager.beginTransaction().replace(R.id.fl_content_view,
				new FamilyMemberFragment(), FamilyMemberFragment.class.getName())
				.commit();
		((MainView)getActivity()).toggleMenu();
	}
	
	private void openSafeArea(){
		if(AppState.babyList == null || AppState.babyList.size() == 0){
			Utils.showToast("您尚未绑定设备，请先绑定！", activity);
			return;
		}
		fragmentManager.beginTransaction()
				.replace(R.id.fl_content_view,
						new SafeAreaFragment(),	SafeAreaFragment.class.getName())
				.commit();
		((MainView)getActivity()).toggleMenu();
	}

	private void openMessageCenter(){
		if(AppState.babyList == null || AppState.babyList.size() == 0){
			Utils.showToast("您尚未绑定设备，请先绑定！", activity);
			return;
		}
		fragmentManager.beginTransaction().replace(R.id.fl_content_view,
				new MessageCenterFragment(), MessageCenterFragment.class.getName()).commit();
		((MainView)getActivity()).toggleMenu();
	}
	
	private void openTrack(){
		if(AppState.babyList == null || AppState.babyList.size() == 0){
			Utils.showToast("您尚未绑定设备，请先绑定！", activity);
			return;
		}
		fragmentManager.beginTransaction().replace(R.id.fl_content_view,
				new RealtimeTraceFragment(), RealtimeTraceFragment.class.getName()).commit();
		((MainView)getActivity()).toggleMenu();
	}
	
	/**
	 * The upper stop is babyList.size(), the blank item's index, so the right arrow can reach the
	 * bind item but not go past it; with 3 babies the index runs 0, 1, 2, 3 and then stops.
	 */
	private void nextBaby(){
		if(selectedIndex == AppState.babyList.size())
			return;
		selectedIndex++;
		babyGallery.setSelection(selectedIndex);
	}
	
	/**
	 * Stops at the first baby.
	 */
	private void previousBaby(){
		if(selectedIndex == 0)
			return;
		selectedIndex--;
		babyGallery.setSelection(selectedIndex);
	}
	
	/**
	 * Settings needs no bound device.
	 */
	private void openSettings(){
		fragmentManager.beginTransaction().replace(R.id.fl_content_view,
				new SettingFragment(), SettingFragment.class.getName()).commit();
		((MainView)getActivity()).toggleMenu();
	}
	
	@Override
	protected void onRequestResult(int code, String json) {
	}
	
	/**
	 * A non-empty scan opens BindDeviceView with the code under the barcode extra; an empty result
	 * is ignored.
	 */
	@Override
	protected void onBarcodeScanned(String result) {
		if (Utils.isNotEmpty(result)) {
			Intent iBind = new Intent(activity, BindDeviceView.class);
			iBind.putExtra("barcode", result);
			activity.startActivity(iBind);
		}
	}
	
	@Override
	public void onClick(View v) {
		// Ids not listed are ignored.
		switch (v.getId()) {
		case R.id.img_set:
			openSettings();
			break;
		case R.id.ll_guiji:
			openTrack();
			break;
		case R.id.ll_mcenter:
			openMessageCenter();
			break;
		case R.id.ll_sarea:
			openSafeArea();
			break;
		case R.id.ll_fmember:
			openFamilyMember();
			break;
		case R.id.ll_mybaby:
			openMyBaby();
			break;
		case R.id.ll_xxt:
			openXxt();
			break;
		case R.id.img_left:
			previousBaby();
			break;
		case R.id.img_right:
			nextBaby();
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Inflated once and reused across view creations.
		if (rootView == null)
			rootView = inflater.inflate(R.layout.slide_menu_view, null);
		// Binding first gives the open methods a fragment manager before any click can reach them.
		bindMainView();
		initViews();
		ViewGroup group = (ViewGroup) rootView.getParent();
		if (group != null)
			group.removeView(rootView);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The list is rebuilt on every resume, so babies bound meanwhile appear, with the blank
		// item always last.
		selectedIndex = session.getSelectedIndex();
		devices = new ArrayList();
		devices.addAll(AppState.babyList);
		devices.add(new BabyInfo());
		babyAdapter.setItems(devices);
		// A saved index is used only if it points at a real baby. Otherwise, when babies exist, it
		// falls back to 0 and is saved; e.g. a saved 2 with only 2 babies resets to 0. With no
		// babies only the blank item is shown.
		if(selectedIndex >-1 && selectedIndex < AppState.babyList.size()){
			babyGallery.setSelection(selectedIndex);
			babyAdapter.setSelectedPosition(selectedIndex);
		}
		else if(AppState.babyList.size() != 0){
			selectedIndex = 0;
			babyGallery.setSelection(selectedIndex);
			babyAdapter.setSelectedPosition(selectedIndex);
			session.setSelectedIndex(selectedIndex);
		}
		// The arrows count bound babies, not gallery items, and show only with three or more.
		if(AppState.babyList.size() < 3){
			imgLeft.setVisibility(View.GONE);
			imgRight.setVisibility(View.GONE);
		}
		else{
			imgLeft.setVisibility(View.VISIBLE);
			imgRight.setVisibility(View.VISIBLE);
		}
	}
}
