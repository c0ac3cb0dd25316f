/*
 * Settings tab: shows the user's stored values, opens the alarm, about and feedback screens,
 * toggles a flag shown by an image, and exits the app. The toggle is a round trip: toggleTiyan
 * sends the inverted flag with request id 270, and onRequestResult flips
 * AppState.currentUser.sound and the image only when the reply's ok is true, so the image never
 * changes before the server accepts. As in SafeAreaFragment, one inflated root is reused and
 * initViews resets the title bar on every onCreateView.
 */
package com.obdenix.xxuntong.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdenix.xxuntong.R;
import com.obdenix.xxuntong.BaseFragment;
import com.obdenix.xxuntong.util.AppState;
import com.obdenix.xxuntong.util.Utils;
import com.obdenix.xxuntong.ui.activity.AboutView;
import com.obdenix.xxuntong.ui.activity.AlarmSetView;
import com.obdenix.xxuntong.ui.activity.FeedBackView;
import com.obdenix.xxuntong.ui.activity.MainView;

import org.json.JSONObject;

/**
 * 设置tab页
 *
 */
public class SettingFragment extends BaseFragment implements View.OnClickListener{
    TextView mobileText;
    RelativeLayout alarmLayout;
    RelativeLayout aboutLayout;
    RelativeLayout feedbackLayout;
    ImageView tiyanImage;
    View rootView;
    Button finishButton;
    /**
     * Local copy of AppState.currentUser.sound, used both for the image and for the value sent; it
     * is reset from AppState in initViews and after each ok reply.
     */
    boolean tiyanEnabled;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
    		Bundle savedInstanceState) {
    	super.onCreateView(inflater, container, savedInstanceState);
        if(rootView == null){
            rootView = inflater.inflate(R.layout.set_view, null);
        }  
        this.initViews();
        // Detaching is needed because a view that still has a parent cannot be returned for a new
        // container.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if(parent != null){
            parent.removeView(rootView);
        }
		return rootView;
    }
    
    private void initViews(){
    	((MainView) getActivity()).setTitleText("设置");
    	((MainView) getActivity()).setUserHeadVisibility(View.GONE);
    	((MainView) getActivity()).setOtherFunction(View.GONE, "");
    	
    	this.mobileText = (TextView) rootView.findViewById(R.id.txt_mobile);
    	this.alarmLayout = (RelativeLayout) rootView.findViewById(R.id.rl_set_alarm);
    	this.aboutLayout = (RelativeLayout) rootView.findViewById(R.id.rl_about);
    	this.feedbackLayout = (RelativeLayout) rootView.findViewById(R.id.rl_feedback);
    	this.tiyanImage = (ImageView) rootView.findViewById(R.id.img_set_user_tiyan_plan);
    	this.finishButton = (Button) rootView.findViewById(R.id.btn_finish);
    	
    	// The mobile text field shows currentUser.weekDays.
    	mobileText.setText(AppState.currentUser.weekDays);
        aboutLayout.setOnClickListener(this);
        alarmLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        tiyanImage.setOnClickListener(this);
        finishButton.setOnClickListener(this);
        
        // The image toggle state mirrors currentUser.sound.
        tiyanEnabled = AppState.currentUser.sound;
        this.updateTiyanImage();
    }
    
    private void updateTiyanImage(){
    	if (tiyanEnabled) {
    		tiyanImage.setImageResource(R.drawable.set_user_tiyan_select);
    	} else {
    		tiyanImage.setImageResource(R.drawable.set_user_tiyan_unselect);
    	}
    }
    
    private void exitApp(){
    	 // store is released only when present; killProcess then ends the whole process at once,
    	 // so no onPause or onDestroy follows.
    	 if (store != null) {
             store.release();
         }
         android.os.Process.killProcess(android.os.Process.myPid());
    }
    
    /**
     * This sends the toggled state; the local flip happens only after the server answers ok in
     * onRequestResult.
     */
    private void toggleTiyan(){
    	this.showProgress("Loading");
        // With tiyanEnabled false, for example, the first value sent is the string "true"; the
        // remaining three arguments are passed as empty strings.
        this.store.requestSetReminder(270, this.handler, String.valueOf(!this.tiyanEnabled), "", "", "");
    }
    
    private void openFeedback(){
    	Intent intent = new Intent(activity, FeedBackView.class);
        activity.startActivity(intent);
    }
    
    private void openAlarmSet(){
    	Intent intent = new Intent(activity, AlarmSetView.class);
        activity.startActivity(intent);
    }
    
    private void openAbout(){
    	Intent intent = new Intent(activity, AboutView.class);
        activity.startActivity(intent);
    }
    
    @Override
    protected void onRequestResult(int methodId, String response) {
    	if(methodId == 270){
    		// A malformed reply or a missing ok key leaves ok false, so any parse failure ends in
    		// the same error toast.
    		boolean ok = false;
    		try{
    			ok = new JSONObject(response).getBoolean("ok");
    		}catch(Exception e){}
    		if(ok){
    			AppState.currentUser.sound = !AppState.currentUser.sound;
    			// tiyanEnabled is re-read from AppState after the flip so the two stay equal and
    			// the image matches the stored value.
    			tiyanEnabled = AppState.currentUser.sound;
    			updateTiyanImage();
    		} else{
    			Utils.showToast("出错咯，请稍后重试！", activity);
    		}
    	}
    }
    
    @Override
	protected void onBarcodeScanned(String barcode) {
	}
    
    @Override
    public void onClick(View view) {
    	// Each case matches one of the five views registered in initViews; the mobile text has no
    	// listener and never arrives here.
    	switch(view.getId()){
    	case R.id.btn_finish:
    		// btn_finish ends the whole app rather than just this screen.
    		this.exitApp();
    		break;
    	case R.id.rl_set_alarm:
    		this.openAlarmSet();
    		break;
    	case R.id.img_set_user_tiyan_plan:
    		this.toggleTiyan();
    		break;
    	case R.id.rl_about:
    		this.openAbout();
    		break;
    	case R.id.rl_feedback:
    		this.openFeedback();
    		break;
    	default:
    		break;
    	}
    }
}
