package com.branefen.didicarbaby.ui.carbaby;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.branefen.bst.R;
import com.branefen.didicarbaby.application.DiDiApplication;
import com.branefen.didicarbaby.common.Params;
import com.branefen.didicarbaby.common.Tools;
import com.branefen.didicarbaby.entity.EntityObject;
import com.branefen.didicarbaby.http.HttpRequest;
import com.branefen.didicarbaby.iface.RequestResultCallBack;
import com.branefen.didicarbaby.ui.BaseActivity;
import com.branefen.didicarbaby.ui.MainActivity;
import com.branefen.didicarbaby.ui.carintelligent.CarIntelLigentExplaiPageActivity;

/**
 * 绑定设备: binds the device of the "typeId" extra ("1" = OBD, "6" = 行车记录仪) by its serial
 * number. "entrance" tells where the bind flow began: "main" (the tabs, still open) or "index"
 * (the bind index page after login, which closes on the bind broadcast).
 */
public class BindDevicesActivity extends BaseActivity implements View.OnClickListener, RequestResultCallBack {

	private static final String ACTIONBIND = "com.branefen.Carintelligent.bind";
	private EditText mEtSerialNumber;
	private String typeId, entrance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		typeId = getIntent().getStringExtra("typeId");
		entrance = getIntent().getStringExtra("entrance");
		setContentView(R.layout.activity_bind_devices);
	}

	@Override
	public void setUpViews() {
		findViewById(R.id.returnView).setOnClickListener(this);
		((TextView) findViewById(R.id.titleView)).setText(R.string.car_bady_bind_devices_title_txt);
		mEtSerialNumber = (EditText) findViewById(R.id.et_serial_number);
		findViewById(R.id.btn_bind).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.returnView:
			finish();
			break;
		case R.id.btn_bind:
			bindDevice();
			break;
		default:
			break;
		}
	}

	private void bindDevice() {
		String sn = mEtSerialNumber.getText().toString().trim();
		if (Tools.isEmpty(sn)) {
			doToast(R.string.error_serial_number_msg);
			return;
		}
		showLoadingDialog(getString(R.string.car_bady_bind_wait_txt));
		HttpRequest request = new HttpRequest();
		request.request(this, Params.getBindDeviceParam(sn, typeId), EntityObject.class, this);
	}

	/**
	 * A bound device is announced with the bind broadcast: the guide and bind pages close, the
	 * car tab and the message box reload. An OBD goes on to its install guide, which leads back to
	 * the main screen; from the bind index page any other device goes straight to the main screen.
	 */
	@Override
	public void onSuccess(EntityObject result, String json) {
		closeLoadingDialog();
		if (result.getErrorCode() != 0) {
			doToast(result.getMsg());
			return;
		}
		doToast(R.string.toast_bind_success_msg);
		if ("index".equals(entrance)) {
			DiDiApplication.setBindEntrance(true);
		}
		sendBroadcast(new Intent(ACTIONBIND));
		if ("1".equals(typeId)) {
			Intent intent = new Intent(this, CarIntelLigentExplaiPageActivity.class);
			intent.putExtra("typeId", typeId);
			intent.putExtra("entrance", entrance);
			startActivity(intent);
		} else if ("index".equals(entrance)) {
			startActivity(MainActivity.class);
		}
		finish();
	}

	@Override
	public void onFailure(int errorCode, String errorMsg) {
		closeLoadingDialog();
		doToast(errorMsg);
	}
}
