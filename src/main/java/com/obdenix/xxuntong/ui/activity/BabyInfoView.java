/*
 * Shows the current baby's profile from AppState.currentBaby and lets a main-relation user edit
 * it. Head photo, nickname, birthday and grade are edited on this screen, while sex, height and
 * weight open SetBabyInfoView. Edits are written straight into AppState.currentBaby. The finish
 * button then sends that whole object with action 262, and a picked photo is uploaded at once with
 * action 260; onRequestSuccess routes both responses by action code. Views are bound in onResume,
 * so the labels are refilled from AppState each time the screen comes back, for example after
 * SetBabyInfoView closes.
 */
package com.obdenix.xxuntong.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdenix.xxuntong.BaseMediaActivity;
import com.obdenix.xxuntong.R;
import com.obdenix.xxuntong.model.UploadFile;
import com.obdenix.xxuntong.util.ApiConfig;
import com.obdenix.xxuntong.util.AppState;
import com.obdenix.xxuntong.util.PhotoUtils;
import com.obdenix.xxuntong.util.DateUtils;
import com.obdenix.xxuntong.util.MediaResultListener;
import com.obdenix.xxuntong.util.PickerHelper;
import com.obdenix.xxuntong.util.Utils;
import com.obdenix.xxuntong.widget.AsyncImageView;
import com.obdenix.xxuntong.widget.GrayPickerPopup;
import com.obdenix.xxuntong.widget.HeadPicPopup;

import org.json.JSONException;
import org.json.JSONObject;

public class BabyInfoView extends BaseMediaActivity implements OnClickListener,
		MediaResultListener {
	/**
	 * Rebuilt on every initViews call, with this activity as both context and result listener, so
	 * picked media and dates come back to onMediaPicked and onDateChosen.
	 */
	PickerHelper pickerHelper;
	AsyncImageView headImage;
	RelativeLayout userHeadLayout;
	RelativeLayout nickNameLayout;
	RelativeLayout birthdayLayout;
	RelativeLayout sexLayout;
	RelativeLayout heightLayout;
	RelativeLayout weightLayout;
	RelativeLayout grayLayout;
	TextView nickNameText;
	TextView birthdayText;
	TextView sexText;
	TextView heightText;
	TextView weightText;
	TextView grayText;
	Button finishButton;

	/**
	 * Both popups are created fresh each time they are opened; onGrayPicked dismisses grayPopup
	 * and sets it back to null.
	 */
	HeadPicPopup headPicPopup;
	GrayPickerPopup grayPopup;
	/**
	 * Inflated once, on first use, from this activity's own layout; it serves only as the anchor
	 * that both popups are shown against.
	 */
	View popupView;

	/**
	 * Set by onMediaPicked and read by onHeadUploadResult to display the local file once the
	 * upload succeeds. A second pick before the first response arrives replaces it.
	 */
	String photoPath;
	String pendingValue;

	/**
	 * Non-main-relation users get a toast and no dialog. The single NickNameDialogListener
	 * receives the edit field and the dialog, and handles the cancel, OK and clear buttons.
	 */
	private void showNickNameDialog(final String title, String name) {
		if (!AppState.currentBaby.isMainRelation) {
			Utils.showToast("您是非主关系人,不能进行该项功能", BabyInfoView.this);
			return;
		}
		final Dialog dialog = new Dialog(this,
				android.R.style.Theme_Translucent_NoTitleBar);
		dialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		dialog.setContentView(R.layout.baby_nick_set_view);
		final WindowManager.LayoutParams lp = dialog.getWindow()
				.getAttributes();
		// dimAmount only takes effect together with FLAG_DIM_BEHIND, which is added right after.
		lp.dimAmount = 0.8f;
		dialog.getWindow().setAttributes(lp);
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		TextView header = (TextView) dialog.findViewById(R.id.tv_title);
		header.setText(title);
		final EditText textEdit = (EditText) dialog
				.findViewById(R.id.edt_info);
		textEdit.setText(name);
		textEdit.requestFocus();

		final View clearCancel = dialog
				.findViewById(R.id.settings_pop_clear_cancel);
		final View clearOk = dialog.findViewById(R.id.settings_pop_clear_ok);
		final View clearButton = dialog.findViewById(R.id.button_clear);

		textEdit.addTextChangedListener(new ClearButtonWatcher(this,
				textEdit, clearButton));
		OnClickListener dialogListener = new NickNameDialogListener(BabyInfoView.this, textEdit,
				dialog);
		clearCancel.setOnClickListener(dialogListener);
		clearOk.setOnClickListener(dialogListener);
		clearButton.setOnClickListener(dialogListener);
		dialog.show();
	}

	/**
	 * Runs on every onResume, so the listeners and the PickerHelper are re-created each time and
	 * every label reflects the current AppState values.
	 */
	private void initViews() {
		pickerHelper = new PickerHelper(this, this);
		headImage = (AsyncImageView) findViewById(R.id.img_head);
		userHeadLayout = (RelativeLayout) findViewById(R.id.rl_user_head);
		nickNameLayout = (RelativeLayout) findViewById(R.id.rl_nick_name);
		birthdayLayout = (RelativeLayout) findViewById(R.id.rl_brithday);
		sexLayout = (RelativeLayout) findViewById(R.id.rl_sex);
		heightLayout = (RelativeLayout) findViewById(R.id.rl_height);
		weightLayout = (RelativeLayout) findViewById(R.id.rl_weight);
		grayLayout = (RelativeLayout) findViewById(R.id.rl_gray);
		nickNameText = (TextView) findViewById(R.id.tv_nick_name);
		birthdayText = (TextView) findViewById(R.id.tv_brithday);
		sexText = (TextView) findViewById(R.id.tv_sex);
		heightText = (TextView) findViewById(R.id.tv_height);
		weightText = (TextView) findViewById(R.id.tv_weight);
		grayText = (TextView) findViewById(R.id.tv_gray);
		finishButton = (Button) findViewById(R.id.btn_finish);
		// Only the main relation can save, so the finish button is hidden for everyone else.
		if (!AppState.currentBaby.isMainRelation) {
			finishButton.setVisibility(View.GONE);
		}

		// headerUrl is stored relative and is shown only when non-empty, prefixed with
		// ApiConfig.photosUrl.
		if (Utils.isNotEmpty(AppState.currentBaby.headerUrl)) {
			headImage.setImageUrl(new StringBuilder(String
					.valueOf(ApiConfig.photosUrl)).append(
					AppState.currentBaby.headerUrl).toString());
		}
		nickNameText.setText(AppState.currentBaby.nickName);
		birthdayText.setText(AppState.currentBaby.birthday);
		// The label defaults to 男, and only the exact string "0" switches it to 女. Any other
		// value, including null, shows 男.
		sexText.setText("男");
		if ("0".equals(AppState.currentBaby.sex)) {
			sexText.setText("女");
		}
		// Units are appended for display only, so a height of "120" shows as "120cm" while the
		// stored value stays "120".
		heightText.setText(new StringBuilder(String
				.valueOf(AppState.currentBaby.height)).append("cm").toString());
		weightText.setText(new StringBuilder(String
				.valueOf(AppState.currentBaby.weight)).append("kg").toString());
		grayText.setText(AppState.currentBaby.grade);

		userHeadLayout.setOnClickListener(this);
		nickNameLayout.setOnClickListener(this);
		birthdayLayout.setOnClickListener(this);
		sexLayout.setOnClickListener(this);
		heightLayout.setOnClickListener(this);
		weightLayout.setOnClickListener(this);
		grayLayout.setOnClickListener(this);
		finishButton.setOnClickListener(this);
	}

	/**
	 * Sends the in-memory AppState.currentBaby, including every edit made on this screen since it
	 * was opened.
	 */
	private void saveBabyInfo() {
		showProgress("保存中...");
		// Action code 262 links this request to onSaveResult in onRequestSuccess.
		store.saveBabyInfo(262, handler, AppState.currentBaby);
	}

	private void onSaveResult(String json) {
		// Only the exact body "TRUE" counts as success. Any other text, including "true", shows
		// the failure toast.
		if ("TRUE".equals(json)) {
			Utils.showToast("宝贝信息提交成功！", BabyInfoView.this);
		} else {
			Utils.showToast("亲，宝贝信息提交失败了，请重试！", BabyInfoView.this);
		}
	}

	// Handles clicks inside the head picture and grade popups
	private OnClickListener popupListener = new PhotoDialogClickListener(this);

	/**
	 * Precondition: grayPopup is set, because its selection is read before the popup is dismissed.
	 * Clearing the field afterwards makes the next showGrayPopup build a new popup.
	 */
	final void onGrayPicked() {
		AppState.currentBaby.grade = grayPopup.getSelectedGrade();
		grayText.setText(grayPopup.getSelectedGrade());
		if (grayPopup != null) {
			grayPopup.dismiss();
			grayPopup = null;
		}
	}

	private void showGrayPopup() {
		if (!AppState.currentBaby.isMainRelation) {
			Utils.showToast("您是非主关系人,不能进行该项功能", BabyInfoView.this);
			return;
		}
		if (popupView == null) {
			LayoutInflater inflater = (LayoutInflater) this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			popupView = inflater.inflate(R.layout.baby_info_view, null);
		}
		// The popup is shown at the bottom centre of the window, with no offset.
		grayPopup = new GrayPickerPopup(this, popupListener);
		grayPopup.showAtLocation(popupView, Gravity.BOTTOM
				| Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * Handles the response to the head photo upload (action 260). On success it shows the local
	 * file, rotated to match its recorded orientation, and stores the returned "reason" as the new
	 * header URL. The URL goes on both the current baby and the matching entry in AppState.babyList,
	 * so the two stay in step.
	 */
	private void onHeadUploadResult(String result) {
		try {
			JSONObject jo = new JSONObject(result);
			if (jo.getBoolean("ok")) {
				// The photo is rotated only when its recorded orientation is non-zero, so a
				// 90-degree picture is turned upright before it is displayed.
				int angle = PhotoUtils.readPictureDegree(photoPath);
				Bitmap bitmap = PhotoUtils.decodeFile(photoPath);
				if (Math.abs(angle) > 0) {
					bitmap = PhotoUtils.rotate(angle, bitmap);
				}
				headImage.setImageBitmap(bitmap);
				String url = jo.getString("reason");
				AppState.currentBaby.headerUrl = url;
				// This assumes the session's selected index points at the same baby as
				// currentBaby. Otherwise a different list entry would get the URL.
				AppState.babyList.get(session.getSelectedIndex()).headerUrl = url;
			} else {
				Utils.showToast(jo.getString("reason"), BabyInfoView.this);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Utils.showToast("系统出错！", BabyInfoView.this);
		}
	}

	/**
	 * Unlike the other editors, this one makes no main-relation check before opening
	 * SetBabyInfoView.
	 */
	private void openSetInfo() {
		Intent intent = new Intent(this, SetBabyInfoView.class);
		startActivity(intent);
	}

	private void showBirthdayPicker() {
		if (!AppState.currentBaby.isMainRelation) {
			Utils.showToast("您是非主关系人,不能进行该项功能", BabyInfoView.this);
			return;
		}
		// Picker mode 16 comes from PickerHelper. The chosen date comes back through
		// onDateChosen.
		pickerHelper.createDialog(16).show();
	}

	private void showHeadPopup() {
		if (!AppState.currentBaby.isMainRelation) {
			Utils.showToast("您是非主关系人,不能进行该项功能", BabyInfoView.this);
			return;
		}
		if (popupView == null) {
			LayoutInflater inflater = (LayoutInflater) this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			popupView = inflater.inflate(R.layout.baby_info_view, null);
		}
		headPicPopup = new HeadPicPopup(this, popupListener);
		headPicPopup.showAtLocation(popupView, Gravity.BOTTOM
				| Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	@Override
	protected void onRequestError(int action, int errorCode) {

	}

	/**
	 * Only actions 260 and 262 are handled; other codes are ignored.
	 */
	@Override
	protected void onRequestSuccess(int action, String json) {
		switch (action) {
		case 260:
			onHeadUploadResult(json);
			break;
		case 262:
			onSaveResult(json);
			break;
		}
	}

	@Override
	protected void onRequestFailed(String json) {
	}

	/**
	 * isImage is not consulted. The upload name is the current time string, a dash, the baby's
	 * barcode and ".jpg", so barcode "B1" yields "<time>-B1.jpg".
	 */
	@Override
	public void onMediaPicked(boolean isImage, String path) {
		photoPath = path;
		UploadFile uploadFile = new UploadFile();
		uploadFile.filePath = path;
		uploadFile.fileName = new StringBuilder(String.valueOf(DateUtils.currentTimeString()))
				.append("-").append(AppState.currentBaby.barcode).append(".jpg").toString();
		showProgress("上传中...");
		store.uploadFile(260, handler, uploadFile);
	}

	/**
	 * This only updates the label and memory; the date reaches the server only when the finish
	 * button saves.
	 */
	@Override
	public void onDateChosen(String date) {
		birthdayText.setText(date);
		AppState.currentBaby.birthday = date;
	}

	@Override
	public void onTimeChosen(String value) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_user_head:
			showHeadPopup();
			break;
		case R.id.rl_nick_name:
			showNickNameDialog("昵称修改", AppState.currentBaby.nickName);
			break;
		case R.id.rl_brithday:
			showBirthdayPicker();
			break;
		// Sex, height and weight are all edited on the same SetBabyInfoView screen.
		case R.id.rl_sex:
		case R.id.rl_height:
		case R.id.rl_weight:
			openSetInfo();
			break;
		case R.id.rl_gray:
			showGrayPopup();
			break;
		case R.id.btn_finish:
			saveBabyInfo();
			break;
		// Result code 21 is handed back to the launching activity before this screen closes.
		case R.id.imgRight:
			setResult(21);
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.baby_info_view);
	}

	@Override
	public void onResume() {
		super.onResume();
		initViews();
	}
}
