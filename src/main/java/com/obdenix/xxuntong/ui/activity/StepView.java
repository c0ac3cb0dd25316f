/*
 * Shows the current baby's step statistics. It loads them with api id 280 and fills the views from
 * the JSON reply. The reply sets the total, a percentage rate drawn in a CircleView and a summary
 * line. It also fills a per-day list passed to a LineView with its largest value, and a star count
 * that lights up to ten star images. Fields set while parsing (rate, starCount, maxSteps, records)
 * are shared between handleData and updateStars. The views they write to must already be found by
 * initViews when the reply arrives.
 */
package com.obdenix.xxuntong.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdenix.xxuntong.BaseFragmentActivity;
import com.obdenix.xxuntong.R;
import com.obdenix.xxuntong.util.AppState;
import com.obdenix.xxuntong.util.DateUtils;
import com.obdenix.xxuntong.util.Utils;
import com.obdenix.xxuntong.model.KeyValue;
import com.obdenix.xxuntong.model.ResultInfo;
import com.obdenix.xxuntong.widget.CircleView;
import com.obdenix.xxuntong.widget.LineView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StepView extends BaseFragmentActivity implements View.OnClickListener{
    
	TextView summaryText;
	TextView totalText;
	LineView recordsView;
	
	ResultInfo stepStatistics;
	ArrayList<KeyValue> records;
	LinearLayout circleContainer;
	CircleView circleView;
	
	ImageView star1;
	ImageView star2;
	ImageView star3;
	ImageView star4;
	ImageView star5;
	ImageView star6;
	ImageView star7;
	ImageView star8;
	ImageView star9;
	ImageView star10;
	
	/**
	 * Largest stepnum in the current record list. It is reset at the start of each successful
	 * parse so an earlier reply cannot raise it.
	 */
	double maxSteps = 0;
	Double todaySteps = 0.0;
	/**
	 * Percentage from the reply. It starts at 0, so the circle is first drawn with 0 before any
	 * data arrives.
	 */
	int rate = 0;
	/**
	 * Number of stars to light, read from the reply. It stays 0 if the reply fails before "Star"
	 * is read.
	 */
	int starCount = 0;
	
	private void loadData(){
		
		showProgress("Loading");
		store.getSteps(280, handler);
	}
	
	private void initViews(){
	    
		TextView textTitleView = (TextView) findViewById(R.id.title);
		textTitleView.setText(AppState.currentBaby.nickName);
		totalText = (TextView) findViewById(R.id.tv_all_step);
		recordsView = (LineView) findViewById(R.id.lv_step_records);
		circleContainer = (LinearLayout) findViewById(R.id.ll_circle);
		// The circle is built in code and added to the container, so handleData changes it through
		// this reference rather than through a lookup.
		circleView = new CircleView(this);
		circleView.setRate(rate);
		circleContainer.addView(circleView);
		summaryText = (TextView) findViewById(R.id.tv_lc);
		
		star1 = (ImageView) findViewById(R.id.img_1);
		star2 = (ImageView) findViewById(R.id.img_2);
		star3 = (ImageView) findViewById(R.id.img_3);
		star4 = (ImageView) findViewById(R.id.img_4);
		star5 = (ImageView) findViewById(R.id.img_5);
		star6 = (ImageView) findViewById(R.id.img_6);
		star7 = (ImageView) findViewById(R.id.img_7);
		star8 = (ImageView) findViewById(R.id.img_8);
		star9 = (ImageView) findViewById(R.id.img_9);
		star10 = (ImageView) findViewById(R.id.img_10);
	}
	
	private void handleData(String response){
		
		try {
			JSONObject resultObject = new JSONObject(response);
			if(resultObject.getBoolean("ok")){
				maxSteps = 0;
			    stepStatistics = new ResultInfo();
			    // Only code ("Totle") is displayed below. The other two values are kept on
			    // stepStatistics.
			    stepStatistics.value = resultObject.getString("CompletedStart");
			    stepStatistics.name = resultObject.getString("TotalStart");
			    stepStatistics.code = resultObject.getString("Totle");
			    rate = resultObject.getInt("rate");
			    // invalidate is needed because setRate alone does not request a redraw of the
			    // already attached view.
			    circleView.setRate(rate);
			    circleView.invalidate();
			    starCount = resultObject.getInt("Star");
			    summaryText.setText("手环总佩戴里程，" + "已超过" + rate + "%的用户");
			    totalText.setText(stepStatistics.code);
			    JSONArray recordsArray = resultObject.getJSONArray("records");
			    records = new ArrayList<KeyValue>();
			    // Each record becomes a KeyValue of formatted date and step count. For stepnum
			    // values 1200, 3400 and 800, maxSteps ends at 3400.
			    for(int i=0;i<recordsArray.length();i++){
			    	JSONObject jsonObject = recordsArray.getJSONObject(i);
				    KeyValue record = new KeyValue();
					record.key = DateUtils.formatDate(jsonObject.getString("createDate"));
					record.value = jsonObject.getDouble("stepnum");
					if(maxSteps < jsonObject.getDouble("stepnum")){
						maxSteps = jsonObject.getDouble("stepnum");
					}
					records.add(record);
					// The comparison uses the raw createDate, not the formatted key, so it matches
					// only when the server format equals what DateUtils.today() returns.
					if(DateUtils.today().equals(jsonObject.getString("createDate"))){
						todaySteps = jsonObject.getDouble("stepnum");
					}
			    }
			    // Reached only after every record parsed. A JSONException inside the loop leaves
			    // the chart showing its previous data.
			    recordsView.setData(records,maxSteps);
			}else{
				// With ok = false the server's reason is shown and none of the fields or views
				// change.
				Utils.showToast(resultObject.getString("reason"), this);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Utils.showToast("出错咯，请稍后重试！", this);
		}
		// Runs on every path, including failures. The stars then use whatever starCount was
		// already set, which is 0 before any successful parse.
		updateStars();
	}
	
	private void updateStars(){
		
		// Count n lights stars 1 to n, so 3 lights the first three. Values outside 1 to 10,
		// including 0, match no case and change nothing. Stars are only ever set to the selected
		// image here, never reset.
		switch (starCount) {
		case 1:
			star1.setImageResource(R.drawable.step_xinxin_selected);
			break;
		case 2:
			star1.setImageResource(R.drawable.step_xinxin_selected);
			star2.setImageResource(R.drawable.step_xinxin_selected);
			break;
		case 3:
			star1.setImageResource(R.drawable.step_xinxin_selected);
			star2.setImageResource(R.drawable.step_xinxin_selected);
			star3.setImageResource(R.drawable.step_xinxin_selected);
			break;
		case 4:
			star1.setImageResource(R.drawable.step_xinxin_selected);
			star2.setImageResource(R.drawable.step_xinxin_selected);
			star3.setImageResource(R.drawable.step_xinxin_selected);
			star4.setImageResource(R.drawable.step_xinxin_selected);
			break;
		case 5:
			star1.setImageResource(R.drawable.step_xinxin_selected);
			star2.setImageResource(R.drawable.step_xinxin_selected);
			star3.setImageResource(R.drawable.step_xinxin_selected);
			star4.setImageResource(R.drawable.step_xinxin_selected);
			star5.setImageResource(R.drawable.step_xinxin_selected);
			break;
		case 6:
			star1.setImageResource(R.drawable.step_xinxin_selected);
			star2.setImageResource(R.drawable.step_xinxin_selected);
			star3.setImageResource(R.drawable.step_xinxin_selected);
			star4.setImageResource(R.drawable.step_xinxin_selected);
			star5.setImageResource(R.drawable.step_xinxin_selected);
			star6.setImageResource(R.drawable.step_xinxin_selected);
			break;
		case 7:
			star1.setImageResource(R.drawable.step_xinxin_selected);
			star2.setImageResource(R.drawable.step_xinxin_selected);
			star3.setImageResource(R.drawable.step_xinxin_selected);
			star4.setImageResource(R.drawable.step_xinxin_selected);
			star5.setImageResource(R.drawable.step_xinxin_selected);
			star6.setImageResource(R.drawable.step_xinxin_selected);
			star7.setImageResource(R.drawable.step_xinxin_selected);
			break;
		case 8:
			star1.setImageResource(R.drawable.step_xinxin_selected);
			star2.setImageResource(R.drawable.step_xinxin_selected);
			star3.setImageResource(R.drawable.step_xinxin_selected);
			star4.setImageResource(R.drawable.step_xinxin_selected);
			star5.setImageResource(R.drawable.step_xinxin_selected);
			star6.setImageResource(R.drawable.step_xinxin_selected);
			star7.setImageResource(R.drawable.step_xinxin_selected);
			star8.setImageResource(R.drawable.step_xinxin_selected);
			break;
		case 9:
			star1.setImageResource(R.drawable.step_xinxin_selected);
			star2.setImageResource(R.drawable.step_xinxin_selected);
			star3.setImageResource(R.drawable.step_xinxin_selected);
			star4.setImageResource(R.drawable.step_xinxin_selected);
			star5.setImageResource(R.drawable.step_xinxin_selected);
			star6.setImageResource(R.drawable.step_xinxin_selected);
			star7.setImageResource(R.drawable.step_xinxin_selected);
			star8.setImageResource(R.drawable.step_xinxin_selected);
			star9.setImageResource(R.drawable.step_xinxin_selected);
			break;
        case 10:
        	star1.setImageResource(R.drawable.step_xinxin_selected);
			star2.setImageResource(R.drawable.step_xinxin_selected);
			star3.setImageResource(R.drawable.step_xinxin_selected);
			star4.setImageResource(R.drawable.step_xinxin_selected);
			star5.setImageResource(R.drawable.step_xinxin_selected);
			star6.setImageResource(R.drawable.step_xinxin_selected);
			star7.setImageResource(R.drawable.step_xinxin_selected);
			star8.setImageResource(R.drawable.step_xinxin_selected);
			star9.setImageResource(R.drawable.step_xinxin_selected);
			star10.setImageResource(R.drawable.step_xinxin_selected);
			break;
		}
	}
	
	@Override
	protected void onRequestError(int apiId, int errCode) {
  
	}

	@Override
	protected void onRequestSuccess(int apiId, String jsonResult) {
		
		// 280 is the id used in loadData. Replies under other ids are ignored.
		switch(apiId){
		    case 280:
		    	handleData(jsonResult);
		    	break;
		}
	}

	@Override
	protected void onRequestFailed(String errMsg) {

	}
	
	@Override
	public void onClick(View v) {

		switch(v.getId()){
		    case R.id.imgRight:
			   finish();
			   break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.step_view);
		// The request is started before initViews. The views are found within onCreate, which is
		// relied on for them to exist when handleData runs.
		loadData();
		initViews();
	}
}
