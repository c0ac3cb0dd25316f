/*
 * Edits an existing family member or adds a new one. A FamilyMember passed under "update_fmember"
 * puts the screen in edit mode; without it the screen adds a member. saveMember validates the two
 * fields and sends request 264, deleteMember sends request 285, and onRequestSuccess routes each
 * reply by that type code to onSaveResult or onDeleteResult. Those methods update the local
 * database and close the screen. The member field is shared by all these steps and is replaced
 * when the server returns a new id.
 */
package com.obdenix.xxuntong.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.obdenix.xxuntong.ApplicationEx;
import com.obdenix.xxuntong.BaseFragmentActivity;
import com.obdenix.xxuntong.R;
import com.obdenix.xxuntong.util.AppState;
import com.obdenix.xxuntong.util.Utils;
import com.obdenix.xxuntong.model.FamilyMember;

public class AddFMemberView extends BaseFragmentActivity implements
		android.view.View.OnClickListener {
	TextView btnSave;
	EditText memberDescEdit, mobileEdit;
	private FamilyMember member;

	private void loadMemberFromIntent() {
		member = (FamilyMember) getIntent().getSerializableExtra(
				"update_fmember");
	}

	private void initViews() {
		this.btnSave = (TextView) this.findViewById(R.id.btn_other_function);
		this.btnSave.setText("保存");
		// The save button becomes visible only for the main relation, yet its listener is
		// always attached.
		if (AppState.currentBaby.isMainRelation) {
			this.btnSave.setVisibility(View.VISIBLE);
		}
		this.btnSave.setOnClickListener(this);
		((TextView) findViewById(R.id.title)).setText("编辑家庭成员");

		memberDescEdit = (EditText) this.findViewById(R.id.edt_area_name);
		mobileEdit = (EditText) this.findViewById(R.id.edt_mobile);

		// member is null in add mode, so the fields stay empty and the delete button stays hidden.
		if (member != null) {
			memberDescEdit.setText(member.memberDesc);
			mobileEdit.setText(member.memberMobile);
			// 显示删除按钮
			if (AppState.currentBaby.isMainRelation) {
				this.findViewById(R.id.btn_del_family).setVisibility(
						View.VISIBLE);
			}
		}
	}

	/**
	 * The response body is ignored: reaching here on request 285 is enough to drop the row keyed
	 * by fmid from the local database.
	 */
	private void onDeleteResult(String response) {
		ApplicationEx.getInstance().getDatabase().deleteFamily(this.member.fmid);
		this.finish();
	}

	private void deleteMember() {
		this.showProgress("Loading");
		// 删除家人
		store.requestDeleteFamilyMember(285, handler, this.member.fmid);
	}

	private void onSaveResult(String response) {
		String memberDesc, mobile;

		// The fields are read again here instead of being kept from saveMember, so anything typed
		// while the request was pending ends up in the stored record.
		memberDesc = memberDescEdit.getText().toString().trim();
		mobile = mobileEdit.getText().toString().trim();

		// The reply has three forms: "FALSE" is a failure, "TRUE" confirms an update of an
		// existing member, and anything else is taken as the new member's fmid.
		if ("FALSE".equals(response)) {
			Utils.showToast("出错了，请重试", this);
		} else if ("TRUE".equals(response)) {
			this.member.memberDesc = memberDesc;
			this.member.memberMobile = mobile;
			ApplicationEx.getInstance().getDatabase().insertFamily(this.member);
			Utils.showToast("保存成功！", this);
			hideSoftInput(this);
			this.finish();
		} else {
			// A new member takes its bid from the current baby's barcode.
			this.member = new FamilyMember();
			this.member.memberDesc = memberDesc;
			this.member.memberMobile = mobile;
			this.member.fmid = response;
			this.member.bid = AppState.currentBaby.barcode;
			ApplicationEx.getInstance().getDatabase().insertFamily(this.member);
			Utils.showToast("保存成功！", this);
			hideSoftInput(this);
			this.finish();
		}
	}

	private void saveMember() {
		String memberDesc, mobile;

		memberDesc = memberDescEdit.getText().toString().trim();
		mobile = mobileEdit.getText().toString().trim();

		if (Utils.isEmpty(memberDesc)) {
			Utils.showToast("成员描述不能为空！", this);
			memberDescEdit.requestFocus();
		} else if (Utils.isEmpty(mobile)) {
			Utils.showToast("手机号码不能为空！", this);
			mobileEdit.requestFocus();
		} else if (!Utils.isMobileNumber(mobile)) {
			Utils.showToast("请正确输入手机号码！", this);
			mobileEdit.requestFocus();
		} else {
			String fmid = "";
			if (this.member != null) {
				// If the description and mobile are both unchanged, the request is skipped and the
				// screen closes as if the save had succeeded.
				if (this.member.memberDesc.equals(memberDesc)
						&& mobile.equals(this.member.memberMobile)) {
					this.finish();
					Utils.showToast("保存成功！", this);
					return;
				} else {
					fmid = this.member.fmid;
				}
			}
			showProgress("提交中...");
			// Both fields travel as one comma-joined string, e.g. desc "Mom" and mobile
			// "13800000000" become "Mom,13800000000"; an empty fmid marks a new member.
			String desc = memberDesc + "," + mobile;
			store.requestSaveFamilyMember(264, handler, desc, fmid);
		}
	}

	@Override
	protected void onRequestError(int type, int errorCode) {
	}

	@Override
	protected void onRequestSuccess(int type, String response) {
		switch (type) {
		// 保存家庭成员
		case 264:
			this.onSaveResult(response);
			break;
		// 删除家人
		case 285:
			this.onDeleteResult(response);
			break;
		}
	}

	@Override
	protected void onRequestFailed(String error) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgRight:
			this.finish();
			break;
		case R.id.btn_other_function:
			this.saveMember();
			break;
		case R.id.btn_del_family:
			this.deleteMember();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.family_edit_view);

		loadMemberFromIntent();

		initViews();
	}
}
