/*
 * Lets the user set their relationship to the current baby, either by tapping one of six preset
 * buttons or by typing into the field. The relation field follows the latest button tap. It is
 * overwritten with the trimmed field text on submit. Submitting sends the baby's barcode with that
 * text under api id 265. AppState.currentBaby.relative takes the submitted value only when the
 * JSON reply has ok = true. The preset buttons are highlighted so that at most one shows the
 * selected background.
 */
package com.obdenix.xxuntong.ui.activity;

import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obdenix.xxuntong.BaseFragmentActivity;
import com.obdenix.xxuntong.R;
import com.obdenix.xxuntong.util.AppState;
import com.obdenix.xxuntong.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

//宝贝关系
public class SetRlView extends BaseFragmentActivity implements View.OnClickListener{
	
	EditText relationInput;
	Button clearButton;
	
	Button babaButton;
	Button yeyeButton;
	Button laoyeButton;
	Button mamaButton;
	Button nainaiButton;
	Button laolaoButton;
	
	TextWatcher relationWatcher = new RelationTextWatcher(this);
	
	/**
	 * Holds the last preset tapped until submit. Submit replaces it with the trimmed field text,
	 * which is what gets stored on success.
	 */
	String relation = "";
	
	/**
	 * Called only after relation has been set, so the field shows the preset. All six backgrounds
	 * are reset before one is marked. For example, tapping the mama button fills in 妈妈 and leaves
	 * only that button selected.
	 */
	private void updateSelection(int id){
		
		relationInput.setText(relation);
		babaButton.setBackgroundResource(R.drawable.main_rl_nor_btn);
		yeyeButton.setBackgroundResource(R.drawable.main_rl_nor_btn);
		laoyeButton.setBackgroundResource(R.drawable.main_rl_nor_btn);
		mamaButton.setBackgroundResource(R.drawable.main_rl_nor_btn);
		nainaiButton.setBackgroundResource(R.drawable.main_rl_nor_btn);
		laolaoButton.setBackgroundResource(R.drawable.main_rl_nor_btn);
		// An id that matches none of the six cases leaves every button in the normal style.
		switch (id) {
		case R.id.btn_baba:
			babaButton.setBackgroundResource(R.drawable.main_rl_selected_btn);
			break;
		case R.id.btn_yeye:
			yeyeButton.setBackgroundResource(R.drawable.main_rl_selected_btn);
			break;
		case R.id.btn_laoye:
			laoyeButton.setBackgroundResource(R.drawable.main_rl_selected_btn);
			break;
		case R.id.btn_mama:
			mamaButton.setBackgroundResource(R.drawable.main_rl_selected_btn);
			break;
		case R.id.btn_nainai:
			nainaiButton.setBackgroundResource(R.drawable.main_rl_selected_btn);
			break;
		case R.id.btn_laolao:
			laolaoButton.setBackgroundResource(R.drawable.main_rl_selected_btn);
			break;
		}
	}
	
	private void initViews(){
		
		TextView textTitleView = (TextView) findViewById(R.id.title);
		textTitleView.setText("您与宝贝的关系");
		relationInput = (EditText) findViewById(R.id.edt_baby_rl);
		relationInput.addTextChangedListener(relationWatcher);
		babaButton = (Button) findViewById(R.id.btn_baba);
		yeyeButton = (Button) findViewById(R.id.btn_yeye);
		laoyeButton = (Button) findViewById(R.id.btn_laoye);
		mamaButton = (Button) findViewById(R.id.btn_mama);
		nainaiButton = (Button) findViewById(R.id.btn_nainai);
		laolaoButton = (Button) findViewById(R.id.btn_laolao);
		clearButton = (Button) findViewById(R.id.button_baby_clear);
		
		// The initial highlight comes from the stored value. If it matches none of the six
		// presets, or is null, no button is selected and the text shows only in the field.
		relationInput.setText(AppState.currentBaby.relative);
		relation = AppState.currentBaby.relative;
		
		if("爸爸".equals(relation)){
			babaButton.setBackgroundResource(R.drawable.main_rl_selected_btn);
		}else if("爷爷".equals(relation)){
			yeyeButton.setBackgroundResource(R.drawable.main_rl_selected_btn);
		}else if("姥爷".equals(relation)){
			laoyeButton.setBackgroundResource(R.drawable.main_rl_selected_btn);
		}else if("妈妈".equals(relation)){
			mamaButton.setBackgroundResource(R.drawable.main_rl_selected_btn);
		}else if("奶奶".equals(relation)){
			nainaiButton.setBackgroundResource(R.drawable.main_rl_selected_btn);
		}else if("姥姥".equals(relation)){
			laolaoButton.setBackgroundResource(R.drawable.main_rl_selected_btn);
		}
	}
	
	private void submitRelation(){

		String text = relationInput.getText().toString().trim();
		// relation is overwritten even when the text turns out empty, because the check below runs
		// afterwards.
		relation = text;
		if(Utils.isEmpty(text)){
			Utils.showToast("您与宝贝的关系不能为空", this);
			relationInput.requestFocus();
			return;
		}
		showProgress("提交中...");
		// The barcode comes from AppState rather than from this screen, so this only changes the
		// relation of the baby already selected.
		store.bindDevice(265, handler, AppState.currentBaby.barcode, text, "");
	}
	
	private void handleSubmitResult(String response){

		String reason;
		try {
			JSONObject json = new JSONObject(response);
			// The reason is shown before ok is read, so it appears whether or not the change was
			// accepted.
			reason = json.getString("reason");
			Utils.showToast(reason, this);
			boolean ok = json.getBoolean("ok");
			if(ok){
				// relation is stored rather than the field text, so the value saved is the one
				// that was submitted, even if the field was edited meanwhile.
				AppState.currentBaby.relative = relation;
				finish();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Utils.showToast("出错咯，请稍后重试！", this);
		}
	}
	
	@Override
	protected void onRequestError(int apiId, int errCode) {

	}

	@Override
	protected void onRequestSuccess(int apiId, String jsonResult) {

		// 265 matches the id passed to bindDevice in submitRelation. Replies under other ids are
		// ignored.
		switch(apiId){
		   case 265:
			   handleSubmitResult(jsonResult);
			   break;
		}
	}

	@Override
	protected void onRequestFailed(String errMsg) {

	}

	@Override
	public void onClick(View v) {

		// Each preset case sets relation before calling updateSelection, because that method
		// copies relation into the field.
		switch(v.getId()){
		     case R.id.btn_config:
		    	 submitRelation();
				 break;
		     case R.id.btn_baba:
				 relation = "爸爸";
				 updateSelection(v.getId());
				 break;
		     case R.id.btn_yeye:
		    	 relation = "爷爷";
		    	 updateSelection(v.getId());
			     break;
		     case R.id.btn_laoye:
		    	 relation = "姥爷";
		    	 updateSelection(v.getId());
			     break;
		     case R.id.btn_mama:
		    	 relation = "妈妈";
		    	 updateSelection(v.getId());
			     break;
		     case R.id.btn_nainai:
		    	 relation = "奶奶";
		    	 updateSelection(v.getId());
			     break;
		     case R.id.btn_laolao:
		    	 relation = "姥姥";
		    	 updateSelection(v.getId());
			     break;
		     case R.id.button_baby_clear:
				 relationInput.setText("");
				 break;
		     case R.id.imgRight:
				 finish();
				 break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.baby_rl_set_view);
		initViews();
	}
}
