/*
 * Today's costs are requested once from onCreate and shown through a TodayCostAdapter bound to
 * mList. On success the rows are replaced and the no-cost text is toggled. A refusal or a failed
 * request shows only a toast and leaves the previous rows in place.
 */
package com.branefen.didicarbaby.ui.carbaby;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.branefen.bst.R;
import com.branefen.didicarbaby.adapter.TodayCostAdapter;
import com.branefen.didicarbaby.common.Params;
import com.branefen.didicarbaby.entity.EntityObject;
import com.branefen.didicarbaby.entity.TodayCostEntity;
import com.branefen.didicarbaby.entity.TodayCostItem;
import com.branefen.didicarbaby.http.HttpRequest;
import com.branefen.didicarbaby.iface.RequestResultCallBack;
import com.branefen.didicarbaby.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 今日消费: today's trips, each with its time, mileage, cost, oil and money saved or overspent.
 */
public class CarbabyCost extends BaseActivity implements RequestResultCallBack, View.OnClickListener {

	/** The adapter shows this list, so it is refilled in place. */
	private List<TodayCostItem> mList = new ArrayList<TodayCostItem>();
	private TodayCostAdapter mAdapter;
	private TextView mNoCost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.carbaby_cost);
		// The response handler touches mAdapter and mNoCost, so setUpViews must have run before a
		// response comes back.
		requestTodayCost();
	}

	@Override
	public void setUpViews() {
		findViewById(R.id.returnView).setOnClickListener(this);
		((TextView) findViewById(R.id.titleView)).setText(R.string.car_bady_today_cost_txt);
		mAdapter = new TodayCostAdapter(this, mList);
		((ListView) findViewById(R.id.cost_today)).setAdapter(mAdapter);
		mNoCost = (TextView) findViewById(R.id.tv_no_cost);
	}

	private void requestTodayCost() {
		showLoadingDialog(null);
		HttpRequest request = new HttpRequest();
		request.request(this, Params.getTodayCostParams(), TodayCostEntity.class, this);
	}

	@Override
	public void onSuccess(EntityObject result, String json) {
		closeLoadingDialog();
		if (result.getErrorCode() == 0) {
			List<TodayCostItem> list = ((TodayCostEntity) result).getList();
			// A null list counts as empty: mList is cleared either way, so no old row survives a
			// successful reload.
			mList.clear();
			if (list != null) {
				mList.addAll(list);
			}
			mAdapter.notifyDataSetChanged();
			// For example, a response with 3 trips hides the text, and one with no trips or a null
			// list shows it.
			mNoCost.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
		} else {
			// A nonzero errorCode shows the server's message and keeps whatever rows were already
			// there.
			doToast(result.getMsg());
		}
	}

	@Override
	public void onFailure(int errorCode, String errorMsg) {
		closeLoadingDialog();
		doToast(errorMsg);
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
