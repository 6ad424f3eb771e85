/*
 * The grade list is requested once in onCreate; OilDataType is both the response, through
 * getResult, and the type of each grade in it. The adapter starts without data and receives the
 * sorted list through update. A row tap copies that grade into the result Intent before finishing.
 */
package com.branefen.didicarbaby.ui.carbaby;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.branefen.bst.R;
import com.branefen.didicarbaby.adapter.OilListAdapter;
import com.branefen.didicarbaby.common.Params;
import com.branefen.didicarbaby.entity.EntityObject;
import com.branefen.didicarbaby.entity.OilDataType;
import com.branefen.didicarbaby.http.HttpRequest;
import com.branefen.didicarbaby.iface.RequestResultCallBack;
import com.branefen.didicarbaby.ui.BaseActivity;

import java.util.Collections;
import java.util.Comparator;

/**
 * 燃油标号: picks an oil grade and returns it with RESULT_OK as "conf_value" (the name shown) and
 * "conf_code" (the code saved with the car). Back returns nothing.
 */
public class OilActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener,
		RequestResultCallBack {

	private OilListAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_oil_list);
		showLoadingDialog(getString(R.string.dialog_requset_data_msg));
		HttpRequest httpRequest = new HttpRequest();
		httpRequest.request(this, Params.getOBDOilTypeParam(), OilDataType.class, this);
	}

	@Override
	public void setUpViews() {
		ListView listView = (ListView) findViewById(R.id.lv_oil);
		// Starts with null data; onSuccess passes the grades to update.
		mAdapter = new OilListAdapter(this, null);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);
		findViewById(R.id.btn_return).setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
		OilDataType oil = (OilDataType) mAdapter.getItem(position);
		Intent data = new Intent();
		data.putExtra("conf_value", oil.getConfValue());
		data.putExtra("conf_code", oil.getConfCode());
		// setResult comes before finish, so the caller receives RESULT_OK with both extras.
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Shown in the order of their numeric codes, as on MineOilActivity.
	 */
	@Override
	public void onSuccess(EntityObject result, String json) {
		closeLoadingDialog();
		if (result.getErrorCode() == 0) {
			OilDataType data = (OilDataType) result;
			// A null list skips the sort but still goes to update below.
			if (data.getResult() != null) {
				Collections.sort(data.getResult(), new Comparator<OilDataType>() {
					@Override
					public int compare(OilDataType lhs, OilDataType rhs) {
						// Codes compare as numbers, so "10" sorts after "9", which plain string
						// order would put first; a code that is not a number makes Integer.valueOf
						// throw NumberFormatException.
						return Integer.valueOf(lhs.getConfCode()) - Integer.valueOf(rhs.getConfCode());
					}
				});
			}
			mAdapter.update(data.getResult());
		} else {
			// A nonzero errorCode shows the server's message, and the adapter keeps whatever it
			// had.
			doToast(result.getMsg());
		}
	}

	@Override
	public void onFailure(int errorCode, String errorMsg) {
		closeLoadingDialog();
		doToast(errorMsg);
	}
}
