/*
 * Drives the car-knowledge list and detail activities under Robolectric against the backend held
 * by the BackendRule, and checks both the screens and the backend's JSON data. openMore logs in,
 * builds the list activity and waits until it shows rows, so every test starts from the first page
 * on screen. titles and list read the ListView through its adapter, and praiseNum reads an
 * article's praise count straight from the backend data by id. Pulling, connectivity, row lookup
 * by title text and taking the activity just started come from static helpers shared with
 * CarServiceFragmentTest.
 */
package com.branefen.didicarbaby.ui.carservice;

import static com.branefen.didicarbaby.ui.carservice.CarServiceFragmentTest.drag;
import static com.branefen.didicarbaby.ui.carservice.CarServiceFragmentTest.online;
import static com.branefen.didicarbaby.ui.carservice.CarServiceFragmentTest.row;
import static com.branefen.didicarbaby.ui.carservice.CarServiceFragmentTest.rows;
import static com.branefen.didicarbaby.ui.carservice.CarServiceFragmentTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.branefen.bst.R;
import com.branefen.didicarbaby.BackendRule;
import com.branefen.didicarbaby.common.Params;
import com.branefen.didicarbaby.entity.CarServiceHotNewsMoreEntityItem;
import com.branefen.didicarbaby.entity.CarServiceNewsDetailCommenEntity;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Car knowledge: the paged more list, the detail page, praise and boo counted once. */
@RunWith(RobolectricTestRunner.class)
public class KnowledgeTest {

	/**
	 * Public because JUnit only applies rules on public fields; JUnit builds a new test instance
	 * per test, so each test gets its own rule.
	 */
	@Rule
	public BackendRule backend = new BackendRule();

	private CarServiceKnowledgeMoreActivity openMore() {
		// Login happens before the activity is built, so it is already in effect while setup()
		// runs the activity's creation and first load.
		BackendRule.login();
		CarServiceKnowledgeMoreActivity more = Robolectric.buildActivity(CarServiceKnowledgeMoreActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), CarServiceKnowledgeMoreActivity.class)).setup().get();
		// At least one child view means the first page arrived and was laid out; returning earlier
		// would let titles() read an empty adapter.
		BackendRule.await(() -> list(more).getChildCount() > 0);
		return more;
	}

	private static ListView list(CarServiceKnowledgeMoreActivity more) {
		return (ListView) more.findViewById(R.id.car_more_listview);
	}

	private static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<String>();
		// getCount counts adapter items, not visible children, so rows scrolled off screen are
		// included.
		for (int i = 0; i < list.getCount(); i++) {
			titles.add(((CarServiceHotNewsMoreEntityItem) list.getAdapter().getItem(i)).getTitle());
		}
		return titles;
	}

	private int praiseNum(int id) {
		// Scans the backend's "articles" array for the id; with no match it throws
		// AssertionError(id), so a wrong id fails the test instead of reading as zero.
		for (JsonElement article : backend.backend().data().getAsJsonArray("articles")) {
			if (article.getAsJsonObject().get("id").getAsInt() == id) {
				return article.getAsJsonObject().get("praiseNum").getAsInt();
			}
		}
		throw new AssertionError(id);
	}

	@Test
	public void moreListPagesUpAndReloadsDown() {
		CarServiceKnowledgeMoreActivity more = openMore();
		ListView list = list(more);
		View pull = more.findViewById(R.id.main_pull_refresh_view);
		assertEquals(Arrays.asList("夏季空调使用技巧", "仪表盘故障灯解读", "机油多久换一次", "雨天开车注意什么"), titles(list));
		// The list is at the top here, so child 1 is adapter item 1, article 5, whose 17 praises
		// the detail test also expects.
		assertEquals("17", ((TextView) list.getChildAt(1).findViewById(R.id.car_more_praise)).getText().toString());

		// The last item must be on screen for the upward drag to count as loading the next page
		// rather than a refresh.
		list.setSelection(3);
		BackendRule.await(() -> list.getLastVisiblePosition() == 3);
		// a pull while offline brings nothing; the next one brings the same page
		online(false);
		drag(pull, -400);
		online(true);
		// Idling the main looper lets the failed offline pull finish before the next pull starts.
		shadowOf(Looper.getMainLooper()).idle();
		drag(pull, -400);
		// 4 + 2 = 6 shows exactly one page of two was appended, not a second copy left over from
		// the offline pull.
		BackendRule.await(() -> list.getCount() == 6);
		assertEquals(Arrays.asList("轮胎气压多少合适", "新车磨合期的五个要点"), titles(list).subList(4, 6));

		list.setSelection(5);
		BackendRule.await(() -> list.getLastVisiblePosition() == 5);
		// A third pull at the end of the list brings nothing: the toast appears and the count
		// stays at 6.
		drag(pull, -400);
		BackendRule.await(() -> "没有啦!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(6, list.getCount());

		list.setSelection(0);
		BackendRule.await(() -> list.getFirstVisiblePosition() == 0);
		// A downward drag at the top refreshes, replacing the six rows with the first page of
		// four.
		drag(pull, 400);
		BackendRule.await(() -> list.getCount() == 4);
	}

	@Test
	public void praiseFromDetailUpdatesRowAndCountsOnce() {
		CarServiceKnowledgeMoreActivity more = openMore();
		ListView list = list(more);

		// Opens article 5's detail through the row's detail area.
		row(list, R.id.car_more_title, "仪表盘故障灯解读").findViewById(R.id.car_more_item_detail).performClick();
		CarServiceKnowLedgeDeitalActivity detail = (CarServiceKnowLedgeDeitalActivity) started();
		TextView praise = (TextView) detail.findViewById(R.id.car_kn_praise);
		BackendRule.await(() -> "17".equals(praise.getText().toString()));
		assertEquals("仪表盘故障灯解读", ((TextView) detail.findViewById(R.id.car_kn_title)).getText().toString());
		// The article body goes into the WebView through loadDataWithBaseURL, so the last such
		// call must hold the article's text.
		assertTrue(shadowOf((WebView) detail.findViewById(R.id.webView1)).getLastLoadDataWithBaseURL().data.contains("红色故障灯"));

		detail.findViewById(R.id.car_click_praise).performClick();
		BackendRule.await(() -> "18".equals(praise.getText().toString()));
		// After a praise the boo button is disabled, so one article can take one vote.
		assertFalse(detail.findViewById(R.id.car_click_stamp).isEnabled());
		assertEquals(18, praiseNum(5));
		// the detail's broadcast updated the list row
		BackendRule.await(() -> "18".equals(((TextView) row(list, R.id.car_more_title, "仪表盘故障灯解读").findViewById(R.id.car_more_praise)).getText().toString()));

		// once per article: the row now refuses, and so does the backend
		row(list, R.id.car_more_title, "仪表盘故障灯解读").findViewById(R.id.car_more_stamp).performClick();
		// No wait is needed: the toast appears at once, so the row refuses on its own without
		// asking the backend.
		assertEquals("你已经评论", ShadowToast.getTextOfLatestToast());
		// A direct request for article 5 is refused by the backend too, with error code 3.
		assertEquals(3, BackendRule.request(Params.getCarKnowledgeComment(5, 1), CarServiceNewsDetailCommenEntity.class).getErrorCode());

		// boo one row and praise another straight from the list, both before an answer: each counts on its row
		row(list, R.id.car_more_title, "机油多久换一次").findViewById(R.id.car_more_stamp).performClick();
		// Both clicks are made before any answer arrives.
		row(list, R.id.car_more_title, "夏季空调使用技巧").findViewById(R.id.car_more_praise).performClick();
		// Both conditions sit in one wait, so it holds only when each answer has landed on the row
		// it came from.
		BackendRule.await(() -> "4".equals(((TextView) row(list, R.id.car_more_title, "机油多久换一次").findViewById(R.id.car_more_stamp)).getText().toString())
				&& "5".equals(((TextView) row(list, R.id.car_more_title, "夏季空调使用技巧").findViewById(R.id.car_more_praise)).getText().toString()));
	}

	@Test
	public void praiseOnADetailThatDidNotLoadIsSent() {
		CarServiceKnowledgeMoreActivity more = openMore();
		row(list(more), R.id.car_more_title, "仪表盘故障灯解读").findViewById(R.id.car_more_item_detail).performClick();
		// Going offline around started() means the detail is built without a connection, so its
		// first load fails.
		online(false);
		CarServiceKnowLedgeDeitalActivity detail = (CarServiceKnowLedgeDeitalActivity) started();
		online(true);
		detail.findViewById(R.id.car_click_praise).performClick();
		// The disabled boo button marks the praise as handled; the backend then holds 18 for
		// article 5.
		BackendRule.await(() -> !detail.findViewById(R.id.car_click_stamp).isEnabled());
		assertEquals(18, praiseNum(5));
	}
}
