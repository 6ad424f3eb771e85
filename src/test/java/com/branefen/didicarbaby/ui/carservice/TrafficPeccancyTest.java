/*
 * Walks the traffic-violation query under Robolectric: the form, the city picker, the province
 * grid, the ordered field checks and the results page, against the backend in the BackendRule.
 * openQuery starts the form with the extra "info" set to "1". Results from activities started for
 * a result are passed back by hand with receiveResult, using the intent that started them. With a
 * saved query on the backend, the form finishes itself and opens the results. When that query
 * cannot be asked, the form shows instead, and editing from the results reopens the form filled
 * in.
 */
package com.branefen.didicarbaby.ui.carservice;

import static com.branefen.didicarbaby.ui.carservice.CarServiceFragmentTest.list;
import static com.branefen.didicarbaby.ui.carservice.CarServiceFragmentTest.rows;
import static com.branefen.didicarbaby.ui.carservice.CarServiceFragmentTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.branefen.bst.R;
import com.branefen.didicarbaby.BackendRule;
import com.branefen.didicarbaby.common.Params;
import com.branefen.didicarbaby.entity.CityListEntity;
import com.branefen.didicarbaby.entity.TrafficPeccancyEntity;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The violation query: city rules, plate prefix, checks in order, results, saved query and edit. */
@RunWith(RobolectricTestRunner.class)
public class TrafficPeccancyTest {

	@Rule
	public BackendRule backend = new BackendRule();

	/** Starts the query as the car service tab does. */
	private static TrafficPeccancyActivity openQuery() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrafficPeccancyActivity.class);
		intent.putExtra("info", "1");
		return Robolectric.buildActivity(TrafficPeccancyActivity.class, intent).setup().get();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Fills both fields and clicks search; each check below reads the latest toast after a call.
	 */
	private static void search(TrafficPeccancyActivity query, String plate, String engine) {
		((EditText) query.findViewById(R.id.traffic_plate_num)).setText(plate);
		((EditText) query.findViewById(R.id.traffic_engine_num)).setText(engine);
		query.findViewById(R.id.traffic_start_search).performClick();
	}

	@Test
	public void formChecksInOrderAndShowsTheCitysViolations() {
		BackendRule.login();
		TrafficPeccancyActivity query = openQuery();
		// The form layout becomes visible only once the form is shown, which happens here because
		// this account has no saved query.
		BackendRule.await(() -> query.findViewById(R.id.trafficpeccancy_lay).getVisibility() == View.VISIBLE);

		// city picker: the letters "sz" list 深圳 among others; its name comes back without 市
		query.findViewById(R.id.city_lay).performClick();
		// The intent is peeked, not taken, so started() can still build the picker from it; it is
		// kept because receiveResult matches the result to this request.
		Intent pick = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		TrafficPeccancyCityActivity cities = (TrafficPeccancyCityActivity) started();
		((EditText) cities.findViewById(R.id.city_search)).setText("sz");
		ListView cityList = list(cities, R.id.city_list);
		// More than two children means the search for "sz" has filled the list.
		BackendRule.await(() -> cityList.getChildCount() > 2);
		for (int i = 0; i < cityList.getCount(); i++) {
			// Adapter items may be null and are skipped before the cast.
			Object city = cityList.getAdapter().getItem(i);
			if (city != null && ((CityListEntity) city).getCity().equals("深圳")) {
				// getChildAt(i) assumes the match is among the rows laid out.
				cityList.performItemClick(cityList.getChildAt(i), i, i);
			}
		}
		assertTrue(cities.isFinishing());
		// Hands the picker's result intent to the form, as the framework would after the picker
		// finishes.
		shadowOf(query).receiveResult(pick, Activity.RESULT_OK, shadowOf(cities).getResultIntent());
		assertEquals("深圳", text(query, R.id.traffic_City));
		EditText engine = (EditText) query.findViewById(R.id.traffic_engine_num);
		// The engine hint follows the picked city's rule, here the last 6 digits.
		assertEquals("请输入发动机号后6位", engine.getHint().toString());

		// plate prefix from the province grid
		query.findViewById(R.id.traffic_plate_numtx).performClick();
		GridView provinces = (GridView) query.findViewById(R.id.gridView1);
		// The index of "粤" is looked up in the resource array, so the click follows the array's
		// order.
		int guangdong = Arrays.asList(query.getResources().getStringArray(R.array.car_bady_car_area)).indexOf("粤");
		provinces.performItemClick(null, guangdong, guangdong);
		assertEquals("粤", text(query, R.id.traffic_plate_numtx));

		// The checks run in order: empty plate first, then a short plate "B123", then an engine
		// number of 4 digits.
		search(query, "", "");
		assertEquals("请输入车牌号！", ShadowToast.getTextOfLatestToast());
		search(query, "B123", "");
		assertEquals("请输入完整的车牌号", ShadowToast.getTextOfLatestToast());
		search(query, "B12345", "3456");
		assertEquals("请输入后6位发动机号！", ShadowToast.getTextOfLatestToast());
		// the field holds no more digits than the city asks for
		engine.setText("0123456");
		// Seven digits typed, six kept: "0123456" becomes "012345", the length the city asks for.
		assertEquals("012345", engine.getText().toString());

		search(query, "B12345", "123456");
		// A valid search finishes the form and starts the results page.
		BackendRule.await(query::isFinishing);
		TrafficPeccancyInfoActivity info = (TrafficPeccancyInfoActivity) started();
		// The plate shows with its province prefix joined on: "粤" + "B12345".
		assertEquals("粤B12345", text(info, R.id.traffic_info_plate));
		assertEquals("共2条违章，罚款350元，扣3分", text(info, R.id.traffic_info_count));
		ListView records = list(info, R.id.traffic_info_list);
		assertEquals(Arrays.asList("深南大道与科苑路交叉口", "福田区滨河大道"), rows(records, R.id.traffic_item_area));
		// The two fines, 200 + 150, add up to the 350 in the summary line.
		assertEquals(Arrays.asList("罚款200元", "罚款150元"), rows(records, R.id.traffic_item_money));
	}

	@Test
	public void formShowsWhenTheSavedQueryCannotBeAsked() {
		BackendRule.login();
		// With the connection off before the form opens, the saved query cannot be asked, so the
		// form is visible at once without any wait.
		CarServiceFragmentTest.online(false);
		TrafficPeccancyActivity query = openQuery();
		assertEquals(View.VISIBLE, query.findViewById(R.id.trafficpeccancy_lay).getVisibility());
	}

	@Test
	public void savedQueryOpensTheResultsWhichCanBeEdited() {
		BackendRule.login();
		// Makes a query for this account on the backend first, so the form finds a saved query and
		// skips to the results.
		BackendRule.request(Params.getTrafficParam("粤B12345", "深圳", "123456", "", ""), TrafficPeccancyEntity.class);

		TrafficPeccancyActivity query = openQuery();
		BackendRule.await(query::isFinishing);
		TrafficPeccancyInfoActivity info = (TrafficPeccancyInfoActivity) started();
		BackendRule.await(() -> list(info, R.id.traffic_info_list).getChildCount() == 2);
		assertEquals("深圳", text(info, R.id.traffic_info_city));

		// edit: the form comes back filled in, and its answer replaces the results
		info.findViewById(R.id.traffic_edit).performClick();
		// Kept for receiveResult, which needs the request that opened the form.
		Intent edit = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		TrafficPeccancyActivity form = (TrafficPeccancyActivity) started();
		// The saved plate is split back: the prefix "粤" goes to the prefix view.
		assertEquals("粤", text(form, R.id.traffic_plate_numtx));
		assertEquals("123456", text(form, R.id.traffic_engine_num));
		// The hint only appears once the saved city's rule has been loaded, so it is waited for.
		BackendRule.await(() -> "请输入发动机号后6位".equals(((EditText) form.findViewById(R.id.traffic_engine_num)).getHint().toString()));
		search(form, "B54321", "654321");
		BackendRule.await(form::isFinishing);
		// The form's answer replaces the results: a new plate with no violations.
		shadowOf(info).receiveResult(edit, Activity.RESULT_OK, shadowOf(form).getResultIntent());
		assertEquals("粤B54321", text(info, R.id.traffic_info_plate));
		assertEquals("共0条违章，罚款0元，扣0分", text(info, R.id.traffic_info_count));
		// The backend's saved query now holds the new plate, so the edit replaced it.
		assertEquals("粤B54321", backend.backend().data().getAsJsonObject("trafficQueries").getAsJsonObject("10001").get("carNumber").getAsString());
	}
}
