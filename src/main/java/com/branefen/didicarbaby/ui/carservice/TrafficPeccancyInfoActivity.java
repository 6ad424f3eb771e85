/*
 * Shows the traffic violation records of one car query with their totals, either by running the
 * query itself or from a result another screen has already fetched. queryItem holds the current
 * query and records holds the list that RecordAdapter reads directly. onCreate picks the path from
 * the extra "first". Both paths, and onActivityResult after an edit, end in showQuery and
 * showRecords. The network path goes through requestTrafficData and the onSuccess and onFailure
 * callbacks, each of which closes the loading dialog.
 */
package com.branefen.didicarbaby.ui.carservice;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.branefen.bst.R;
import com.branefen.didicarbaby.common.Params;
import com.branefen.didicarbaby.entity.EntityObject;
import com.branefen.didicarbaby.entity.TrafficPeccancyEntity;
import com.branefen.didicarbaby.entity.TrafficPeccancyEntityItem;
import com.branefen.didicarbaby.entity.TrafficQueryEntityItem;
import com.branefen.didicarbaby.http.HttpRequest;
import com.branefen.didicarbaby.iface.RequestResultCallBack;
import com.branefen.didicarbaby.ui.BaseActivity;

import java.util.List;

/**
 * 违章查询结果。
 * With "first" = "yes", "result" is the saved query (TrafficQueryEntityItem) and this screen runs
 * the query itself. With "first" = "no", "result" is the TrafficPeccancyEntity already fetched,
 * "resultquery" its query and "carplate" the plate shown. The edit button opens the query form
 * filled with the current query ("info" = "2"), which answers with the same extras as "no".
 */
public class TrafficPeccancyInfoActivity extends BaseActivity implements
		View.OnClickListener, RequestResultCallBack {

	/**
	 * Request code for the edit form; onActivityResult ignores results carrying any other code.
	 */
	private static final int REQUEST_EDIT = 1;

	private TextView plateView, cityView, countView;
	private RecordAdapter recordAdapter;
	private TrafficQueryEntityItem queryItem;
	private List<TrafficPeccancyEntityItem> records;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_traffic_peccancy_info);
		Bundle bundle = getIntent().getExtras();
		// Comparing the constant with equals also covers a missing "first": any value but "yes"
		// takes the finished-result path.
		if ("yes".equals(bundle.getString("first"))) {
			queryItem = (TrafficQueryEntityItem) bundle.getSerializable("result");
			// showQuery and showRecords use views bound in setUpViews, so these calls need
			// setUpViews to have run by the time setContentView returns.
			showQuery(queryItem.getCarNumber());
			// records stays null until the response arrives; RecordAdapter.getCount treats null as
			// an empty list meanwhile.
			requestTrafficData();
		} else {
			showResult(bundle);
		}
	}

	@Override
	public void setUpViews() {
		findViewById(R.id.returnView).setOnClickListener(this);
		((TextView) findViewById(R.id.titleView)).setText(R.string.traffic_info_title);
		findViewById(R.id.traffic_edit).setOnClickListener(this);
		plateView = (TextView) findViewById(R.id.traffic_info_plate);
		cityView = (TextView) findViewById(R.id.traffic_info_city);
		countView = (TextView) findViewById(R.id.traffic_info_count);
		((ListView) findViewById(R.id.traffic_info_list)).setAdapter(recordAdapter = new RecordAdapter());
	}

	/**
	 * Extras of a finished query: "result", "resultquery" and "carplate".
	 */
	private void showResult(Bundle bundle) {
		// Replaces the query so that a later edit starts from the query that produced this result.
		queryItem = (TrafficQueryEntityItem) bundle.getSerializable("resultquery");
		showQuery(bundle.getString("carplate"));
		showRecords((TrafficPeccancyEntity) bundle.getSerializable("result"));
	}

	private void showQuery(String carPlate) {
		plateView.setText(carPlate);
		cityView.setText(queryItem.getCity());
	}

	/**
	 * Shows the records and their totals: count, fine in yuan and points.
	 */
	private void showRecords(TrafficPeccancyEntity entity) {
		// A null list leaves all three totals at 0 and the adapter empty.
		records = entity.getResults();
		// Example: two records with money 200 and 100 and fen 3 and 0 give count 2, money 300 and
		// fen 3, which are formatted into traffic_info_count.
		int count = 0, money = 0, fen = 0;
		if (records != null) {
			for (TrafficPeccancyEntityItem item : records) {
				count++;
				money += item.getMoney();
				fen += item.getFen();
			}
		}
		countView.setText(getString(R.string.traffic_info_count, count, money, fen));
		recordAdapter.notifyDataSetChanged();
	}

	/**
	 * 查询违章
	 */
	private void requestTrafficData() {
		showLoadingDialog("查询中...");
		HttpRequest http = new HttpRequest();
		// The response is parsed into TrafficPeccancyEntity and delivered to this activity's
		// onSuccess or onFailure.
		http.request(this, Params.getTrafficParam(queryItem.getCarNumber(), queryItem.getCity(),
				queryItem.getEngineno(), queryItem.getClazzno(), ""), TrafficPeccancyEntity.class, this);
	}

	@Override
	public void onSuccess(EntityObject result, String json) {
		closeLoadingDialog();
		// Records are shown only for error code 0 and the expected type; any other non-null result
		// toasts its message, and a null result only closes the dialog.
		if (result != null && result.getErrorCode() == 0 && result instanceof TrafficPeccancyEntity) {
			showRecords((TrafficPeccancyEntity) result);
		} else if (result != null) {
			doToast(result.getMsg());
		}
	}

	@Override
	public void onFailure(int errorCode, String errorMsg) {
		closeLoadingDialog();
		doToast("查询失败，请重试!");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.returnView:
			finish();
			break;
		case R.id.traffic_edit:
			Intent intent = new Intent(this, TrafficPeccancyActivity.class);
			intent.putExtra("info", "2");
			intent.putExtra("result", queryItem);
			// Started for a result so that the edited query's answer comes back through
			// onActivityResult.
			startActivityForResult(intent, REQUEST_EDIT);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled edit or a missing Intent leaves the shown query and records unchanged.
		if (requestCode == REQUEST_EDIT && resultCode == RESULT_OK && data != null) {
			showResult(data.getExtras());
		}
	}

	class RecordAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return records == null ? 0 : records.size();
		}

		@Override
		public Object getItem(int position) {
			// ListView asks only for positions below getCount, so records is non-null whenever
			// this runs.
			return records.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// The holder is built once per inflated row and stored as the tag, so reused rows skip
			// the findViewById lookups.
			if (convertView == null) {
				convertView = LayoutInflater.from(TrafficPeccancyInfoActivity.this).inflate(
						R.layout.traffic_peccancy_info_item, parent, false);
				holder = new ViewHolder();
				holder.date = (TextView) convertView.findViewById(R.id.traffic_item_date);
				holder.area = (TextView) convertView.findViewById(R.id.traffic_item_area);
				holder.act = (TextView) convertView.findViewById(R.id.traffic_item_act);
				holder.money = (TextView) convertView.findViewById(R.id.traffic_item_money);
				holder.fen = (TextView) convertView.findViewById(R.id.traffic_item_fen);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			TrafficPeccancyEntityItem item = records.get(position);
			holder.date.setText(item.getDate());
			holder.area.setText(item.getArea());
			holder.act.setText(item.getAct());
			// Money and points go through string resources with the item's values as format
			// arguments.
			holder.money.setText(getString(R.string.traffic_item_money, item.getMoney()));
			holder.fen.setText(getString(R.string.traffic_item_fen, item.getFen()));
			return convertView;
		}

		class ViewHolder {
			TextView date, area, act, money, fen;
		}
	}
}
