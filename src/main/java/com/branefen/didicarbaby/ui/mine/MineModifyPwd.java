/*
 * Checks the two password fields locally, sends both in one request and reacts to the server's
 * answer. The new password is kept in a field between the click and the callback, because
 * onSuccess receives only the result. Only an error code of 0 counts as success, and only then is
 * the stored account updated and the screen closed.
 */
package com.branefen.didicarbaby.ui.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.branefen.bst.R;
import com.branefen.didicarbaby.common.Config;
import com.branefen.didicarbaby.common.Params;
import com.branefen.didicarbaby.common.Tools;
import com.branefen.didicarbaby.entity.AccountInfoEntity;
import com.branefen.didicarbaby.entity.EntityObject;
import com.branefen.didicarbaby.http.HttpRequest;
import com.branefen.didicarbaby.iface.RequestResultCallBack;
import com.branefen.didicarbaby.ui.BaseActivity;

/**
 * 修改密码: the old and the new password go to the server, which checks the old one. On success
 * the saved account keeps the new password, so the next auto-login still works.
 */
public class MineModifyPwd extends BaseActivity implements View.OnClickListener, RequestResultCallBack {

	/**
	 * These limits apply to the trimmed new password, both ends inclusive: "abc12" (5 characters)
	 * is refused, "abc123" (6) and a 16-character value pass, and 17 characters are refused.
	 */
	private static final int PWD_MIN_LENGTH = 6;
	private static final int PWD_MAX_LENGTH = 16;

	private EditText oldPwdEdit;
	private EditText newPwdEdit;
	private String newPwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_modify_pwd);
	}

	@Override
	public void setUpViews() {
		TextView titleView = (TextView) findViewById(R.id.titleView);
		titleView.setText(R.string.mine_update_pwd);
		findViewById(R.id.returnView).setOnClickListener(this);
		findViewById(R.id.btn_modify_pwd).setOnClickListener(this);
		oldPwdEdit = (EditText) findViewById(R.id.et_old_pwd);
		newPwdEdit = (EditText) findViewById(R.id.et_new_pwd);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.returnView:
			finish();
			break;
		case R.id.btn_modify_pwd:
			commitPassword();
			break;
		default:
			break;
		}
	}

	private void commitPassword() {
		String oldPwd = oldPwdEdit.getText().toString().trim();
		// The value is trimmed here, so surrounding spaces are neither checked nor sent.
		newPwd = newPwdEdit.getText().toString().trim();
		// The checks run in order and stop at the first failure, so only one toast shows; the old
		// password gets no length check.
		if (Tools.isEmpty(oldPwd)) {
			doToast(R.string.mine_update_old_pwd);
		} else if (Tools.isEmpty(newPwd)) {
			doToast(R.string.mine_update_new_pwd);
		} else if (newPwd.length() < PWD_MIN_LENGTH || newPwd.length() > PWD_MAX_LENGTH) {
			doToast(R.string.mine_pwd_length_error);
		} else {
			showLoadingDialog(null);
			new HttpRequest().request(this, Params.getUpdatePasswordParam(oldPwd, newPwd), EntityObject.class, this);
		}
	}

	@Override
	public void onSuccess(EntityObject result, String json) {
		closeLoadingDialog();
		if (result.getErrorCode() == 0) {
			// With no saved account there is nothing to update, and the change still counts as
			// done.
			AccountInfoEntity account = Config.getAccountInfo(this);
			if (account != null) {
				saveAccountData(account.getAccountId(), newPwd, account.isAutoLogin());
			}
			doToast(R.string.mine_update_pwd_sucess);
			finish();
		} else {
			// The server's message is shown and the screen stays open, so the user can try again.
			doToast(result.getMsg());
		}
	}

	@Override
	public void onFailure(int errorCode, String errorMsg) {
		closeLoadingDialog();
		doToast(errorMsg);
	}
}
