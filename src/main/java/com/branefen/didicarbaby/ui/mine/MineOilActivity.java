/*
 * Lets the user pick the fuel type for a bound car. setUpViews reads the car passed as the
 * "car_info" extra, shows an empty list and requests the fuel types. The types are sorted
 * numerically by conf code before the adapter shows them. Tapping one sends an update of the car's
 * binding with every other field copied from that car. The shared onSuccess callback tells the two
 * responses apart by their class.
 */
package com.branefen.didicarbaby.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.branefen.bst.R;
import com.branefen.didicarbaby.adapter.OilListAdapter;
import com.branefen.didicarbaby.common.Params;
import com.branefen.didicarbaby.common.Tools;
import com.branefen.didicarbaby.entity.EntityObject;
import com.branefen.didicarbaby.entity.OilDataType;
import com.branefen.didicarbaby.entity.UserCarInfoNewEntityItemSB;
import com.branefen.didicarbaby.http.HttpRequest;
import com.branefen.didicarbaby.iface.RequestResultCallBack;
import com.branefen.didicarbaby.ui.BaseActivity;
import com.branefen.didicarbaby.ui.login.RegistActivtiyManager;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class MineOilActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener, RequestResultCallBack {
	private ListView mListView;
	private Button mBtnReturn;
	private OilListAdapter mAdapter;
	private UserCarInfoNewEntityItemSB mCarInfo;
	private OilDataType mOilData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addToActivityManager();
		setContentView(R.layout.activity_oil_list);
	}

	@Override
	public void setUpViews() {
		mCarInfo = (UserCarInfoNewEntityItemSB) getIntent().getSerializableExtra("car_info");
		mListView = (ListView) findViewById(R.id.lv_oil);
		mBtnReturn = (Button) findViewById(R.id.btn_return);

		// The adapter starts with an empty list, so the list view has an adapter before the
		// fuel-type response arrives.
		mOilData = new OilDataType();
		ArrayList<OilDataType> list = new ArrayList<OilDataType>();
		mOilData.setResult(list);
		mAdapter = new OilListAdapter(this, mOilData.getResult());
		mListView.setAdapter(mAdapter);

		mBtnReturn.setOnClickListener(this);
		mListView.setOnItemClickListener(this);

		requestOilTypeData();
	}

	/**
	 * The response comes back through this activity's onSuccess or onFailure, which close the
	 * loading dialog shown here.
	 */
	private final void requestOilTypeData() {
		showLoadingDialog(getString(R.string.dialog_requset_data_msg));
		RequestParams params = Params.getOBDOilTypeParam();
		HttpRequest httpRequest = new HttpRequest();
		httpRequest.request(this, params, OilDataType.class, this);
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
		OilDataType dd = (OilDataType) mAdapter.getItem(position);
		updateCarInfo(dd.getConfCode());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			// The back button reports RESULT_OK to the caller even when no fuel type was chosen.
			setResult(RESULT_OK);
			finish();
			break;
		default:
			break;
		}
	}

	public void updateCarInfo(String oilType) {
		String userid = String.valueOf(mCarInfo.getCarInfo().getUserId());
		String serid = String.valueOf(mCarInfo.getCarInfo().getSeriesId());
		String brandid = String.valueOf(mCarInfo.getCarInfo().getBrandId());
		// A blank code keeps the car's current fuel type, so the update request then resends the
		// existing value.
		String oiltype = Tools.isEmpty(oilType) ? mCarInfo.getCarInfo().getOilType() : oilType;
		RequestParams params = Params.getUpdateBindODBCarParam(brandid, serid, String.valueOf(mCarInfo.getCarInfo().getCartypeId()), String.valueOf(mCarInfo.getMileage()), mCarInfo.getCarInfo().getPlateNumber(), mCarInfo.getCarInfo().getChassiscode(), oiltype, userid);
		HttpRequest httpRequest = new HttpRequest();
		httpRequest.request(this, params, EntityObject.class, this);
	}

	/**
	 * Codes must parse as integers, or Integer.valueOf throws NumberFormatException. The order is
	 * numeric, not textual: comparing "3" and "10" gives 3 − 10 = −7, so "3" sorts first.
	 */
	public class SortComparator implements Comparator<Object> {

		@Override
		public int compare(Object lhs, Object rhs) {
			OilDataType oil1 = (OilDataType) lhs;
			OilDataType oil2 = (OilDataType) rhs;
			return Integer.valueOf(oil1.getConfCode()) - Integer.valueOf(oil2.getConfCode());
		}
	}

	@Override
	public void onSuccess(EntityObject result, String json) {
		closeLoadingDialog();
		if (result.getErrorCode() == 0) {
			// OilDataType is checked first because, as a subclass, it would also match the
			// EntityObject branch; reordering the tests would treat the fuel-type list as a
			// finished update.
			if (result instanceof OilDataType) {
				OilDataType data = (OilDataType) result;
				Collections.sort(data.getResult(), new SortComparator());
				mAdapter.update(data.getResult());
			} else if (result instanceof EntityObject) {
				// After a successful update, the activities tracked by RegistActivtiyManager are
				// destroyed before the car settings screen opens.
				RegistActivtiyManager.getInstance().destroyAll();
				Intent intent = new Intent();
				intent.setClass(this, MineSettingCarActivity.class);
				startActivity(intent);
			}
		} else {
			Toast.makeText(MineOilActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onFailure(int errorCode, String errorMsg) {
		closeLoadingDialog();
		doToast(errorMsg);
	}
}
