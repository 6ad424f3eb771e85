/*
 * Shows the installed versionName and, on request, compares the installed versionCode with the one
 * the server returns. The package info is read once in onCreate and used both for the label and
 * for the comparison. checkUpdate sends its answer to this activity's onSuccess or onFailure.
 */
package com.branefen.didicarbaby.ui.mine;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.branefen.bst.R;
import com.branefen.didicarbaby.entity.EntityObject;
import com.branefen.didicarbaby.entity.UpdateEntity;
import com.branefen.didicarbaby.iface.RequestResultCallBack;
import com.branefen.didicarbaby.ui.BaseActivity;

/**
 * 版本信息: the installed version, and a check against the latest version on the server. A newer
 * versionCode opens the update dialog, otherwise the app is reported as the latest.
 */
public class MineVersionMsg extends BaseActivity implements View.OnClickListener, RequestResultCallBack {

	private PackageInfo packageInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// Flag 0 asks for no extra package data; versionName and versionCode are filled
			// without it.
			packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		setContentView(R.layout.mine_version_msg);
	}

	@Override
	public void setUpViews() {
		TextView titleView = (TextView) findViewById(R.id.titleView);
		titleView.setText(R.string.my_version_info);
		findViewById(R.id.returnView).setOnClickListener(this);
		findViewById(R.id.btn_check_version).setOnClickListener(this);
		TextView versionView = (TextView) findViewById(R.id.about_version_code);
		versionView.setText(getString(R.string.mine_version_code, packageInfo.versionName));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.returnView:
			finish();
			break;
		case R.id.btn_check_version:
			// Whichever callback the check ends in closes this dialog.
			showLoadingDialog(null);
			checkUpdate(this);
			break;
		default:
			break;
		}
	}

	@Override
	public void onSuccess(EntityObject result, String json) {
		closeLoadingDialog();
		if (result.getErrorCode() != 0) {
			doToast(result.getMsg());
			return;
		}
		UpdateEntity update = (UpdateEntity) result;
		// Only a strictly higher code counts: server 12 against installed 11 opens the dialog, and
		// 11 against 11 reports the latest version.
		if (update.getVersionCode() > packageInfo.versionCode) {
			// Checked by hand, so there is no "do not remind" box.
			showUpdateDialog(update.getTip(), update.getVersionCode(), update.getUrl(), null, false);
		} else {
			doToast(R.string.mine_check_update_new);
		}
	}

	@Override
	public void onFailure(int errorCode, String errorMsg) {
		closeLoadingDialog();
		doToast(errorMsg);
	}
}
