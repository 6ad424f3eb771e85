/*
 * Walks three lists fetched from the server: brands, then the series of the chosen brand, then the
 * types of the chosen series. level is the list on screen and requestLevel the list being loaded.
 * request sets requestLevel, and onSuccess uses it to cast the response, store it in brands,
 * series or types, and show it. Brands and series share nameAdapter, while types get a plain
 * ArrayAdapter. back and the back key step level down, reusing the stored lists without new
 * requests. Subclasses change what a series tap does by overriding onSeriesSelected.
 */
package com.branefen.didicarbaby.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.branefen.bst.R;
import com.branefen.didicarbaby.adapter.CarSeriesListAdapter;
import com.branefen.didicarbaby.common.Params;
import com.branefen.didicarbaby.entity.CarSeriesData;
import com.branefen.didicarbaby.entity.CarSeriesEntity;
import com.branefen.didicarbaby.entity.CarTypeData;
import com.branefen.didicarbaby.entity.CarTypeEntity;
import com.branefen.didicarbaby.entity.EntityObject;
import com.branefen.didicarbaby.http.HttpRequest;
import com.branefen.didicarbaby.iface.RequestResultCallBack;
import com.branefen.didicarbaby.ui.BaseActivity;
import com.branefen.didicarbaby.ui.login.RegistActivtiyManager;
import com.lidroid.xutils.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择车型: brand, then series (both sorted by pinyin), then car type. The chosen type closes the
 * registered car setting screens and opens MineSettingCarActivity again with "car_type_data",
 * which saves it. Back goes up one list.
 */
public class BrandCarActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, RequestResultCallBack {

	/**
	 * The three levels are also the order back walks: type to series to brand, then finish.
	 */
	private static final int LEVEL_BRAND = 0;
	private static final int LEVEL_SERIES = 1;
	private static final int LEVEL_TYPE = 2;

	private TextView titleView;
	private ListView listView;
	private CarSeriesListAdapter nameAdapter;
	private List<CarSeriesData> brands = new ArrayList<CarSeriesData>();
	private List<CarSeriesData> series = new ArrayList<CarSeriesData>();
	private List<CarTypeData> types = new ArrayList<CarTypeData>();
	/** The list shown */
	private int level = LEVEL_BRAND;
	/** The list being loaded */
	private int requestLevel;
	/** The chosen brand */
	protected String brandId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_brand_car);
		request(Params.getCarBrandParam(), CarSeriesEntity.class, LEVEL_BRAND);
	}

	@Override
	public void setUpViews() {
		findViewById(R.id.returnView).setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.titleView);
		titleView.setText(R.string.car_bady_brand);
		listView = (ListView) findViewById(R.id.lv_brand_car);
		nameAdapter = new CarSeriesListAdapter(this, new ArrayList<CarSeriesData>());
		listView.setAdapter(nameAdapter);
		listView.setOnItemClickListener(this);
	}

	private void request(RequestParams params, Type cls, int level) {
		// Both callbacks close this dialog.
		showLoadingDialog(null);
		requestLevel = level;
		new HttpRequest().request(this, params, cls, this);
	}

	/**
	 * The adapter empties the list it is given, so it always gets a copy.
	 */
	private void showNames(int level, List<CarSeriesData> names) {
		this.level = level;
		titleView.setText(level == LEVEL_BRAND ? R.string.car_bady_brand : R.string.car_bady_car_series);
		// Re-attached because showTypes swaps in a different adapter.
		listView.setAdapter(nameAdapter);
		nameAdapter.update(new ArrayList<CarSeriesData>(names));
	}

	private void showTypes() {
		level = LEVEL_TYPE;
		titleView.setText(R.string.car_type);
		List<String> names = new ArrayList<String>();
		for (CarTypeData type : types) {
			names.add(type.getName());
		}
		// A new adapter is built for each type list; onItemClick reads the tapped type from types
		// by position, not from this adapter.
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	@Override
	public void onSuccess(EntityObject result, String json) {
		closeLoadingDialog();
		// A non-zero code toasts the message and leaves the current list and level as they were.
		if (result.getErrorCode() != 0) {
			doToast(result.getMsg());
			return;
		}
		if (requestLevel == LEVEL_TYPE) {
			List<CarTypeData> list = ((CarTypeEntity) result).getResults();
			// A null list becomes an empty one, so showTypes and back never see null.
			types = list == null ? new ArrayList<CarTypeData>() : list;
			showTypes();
			return;
		}
		List<CarSeriesData> list = ((CarSeriesEntity) result).getResults();
		if (list == null) {
			list = new ArrayList<CarSeriesData>();
		}
		if (requestLevel == LEVEL_BRAND) {
			brands = list;
		} else {
			series = list;
		}
		// Example: after a brand tap, requestLevel is LEVEL_SERIES, so the list is stored in
		// series and the title shows car_bady_car_series.
		showNames(requestLevel, list);
	}

	@Override
	public void onFailure(int errorCode, String errorMsg) {
		closeLoadingDialog();
		doToast(errorMsg);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (level == LEVEL_TYPE) {
			onTypeSelected(types.get(position));
			return;
		}
		CarSeriesData data = (CarSeriesData) nameAdapter.getItem(position);
		if (level == LEVEL_BRAND) {
			brandId = data.getId();
			// level stays LEVEL_BRAND until the series answer arrives, so a failed request leaves
			// the brand list usable.
			request(Params.getCarSeriesParam(brandId), CarSeriesEntity.class, LEVEL_SERIES);
		} else {
			onSeriesSelected(data);
		}
	}

	protected void onSeriesSelected(CarSeriesData data) {
		request(Params.getCarTypeParam(data.getId()), CarTypeEntity.class, LEVEL_TYPE);
	}

	private void onTypeSelected(CarTypeData type) {
		RegistActivtiyManager.getInstance().destroyAll();
		Intent intent = new Intent(this, MineSettingCarActivity.class);
		intent.putExtra("car_type_data", type);
		startActivity(intent);
		finish();
	}

	private void back() {
		if (level == LEVEL_TYPE) {
			// Shows the stored series of the last chosen brand again without a new request.
			showNames(LEVEL_SERIES, series);
		} else if (level == LEVEL_SERIES) {
			showNames(LEVEL_BRAND, brands);
		} else {
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		back();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.returnView) {
			back();
		}
	}
}
