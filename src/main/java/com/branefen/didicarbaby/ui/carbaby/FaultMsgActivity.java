package com.branefen.didicarbaby.ui.carbaby;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.branefen.bst.R;
import com.branefen.didicarbaby.entity.CheckCarEntity;
import com.branefen.didicarbaby.ui.BaseActivity;

/**
 * 故障详情: the fault passed as the Serializable "Data" extra (a CheckCarEntity.ErroCar from the
 * car check): its name, code, category, system, description and repair advice.
 */
public class FaultMsgActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fault_msg);
	}

	@Override
	public void setUpViews() {
		findViewById(R.id.returnView).setOnClickListener(this);
		((TextView) findViewById(R.id.titleView)).setText(R.string.car_bady_fault_msg_title_txt);
		CheckCarEntity.ErroCar fault = (CheckCarEntity.ErroCar) getIntent().getExtras().getSerializable("Data");
		((TextView) findViewById(R.id.tv_fault_name)).setText(fault.getFaultName());
		showItem(R.id.tv_fault_code, R.string.car_bady_fault_msg_fault_code_label_txt, fault.getFaultCode());
		showItem(R.id.tv_fault_category, R.string.car_bady_fault_msg_category_label_txt, fault.getCategory());
		showItem(R.id.tv_fault_system, R.string.car_bady_fault_msg_car_system_label_txt, fault.getCarSystem());
		showItem(R.id.tv_fault_describle, R.string.car_bady_fault_msg_describle_label_txt, fault.getDescrible());
		showItem(R.id.tv_fault_suggest, R.string.car_bady_fault_msg_suggest_label_txt, fault.getSuggest());
	}

	/** The label, then the value; an absent value leaves the label alone. */
	private void showItem(int viewId, int labelId, String value) {
		((TextView) findViewById(viewId)).setText(getString(labelId) + (value == null ? "" : value));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.returnView:
			finish();
			break;
		default:
			break;
		}
	}
}
