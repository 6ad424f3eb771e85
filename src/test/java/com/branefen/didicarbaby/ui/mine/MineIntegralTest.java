/*
 * Checks the points screen against the backend: the total score, a history list filled one page of
 * 10 at a time, and three links that each start their own screen. A footer refresh appends the
 * next page and a header refresh reloads the first. Both refresh callbacks are called straight on
 * the activity with its PullToRefreshView instead of by a gesture.
 */
package com.branefen.didicarbaby.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.ListView;
import android.widget.TextView;

import com.branefen.bst.R;
import com.branefen.didicarbaby.BackendRule;
import com.branefen.didicarbaby.ui.shop.ShopActivity;
import com.branefen.didicarbaby.ui.shop.ShopBuyHistoryListActivity;
import com.branefen.didicarbaby.ui.widget.PullToRefreshView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Points: the total, the history by pages of 10 with pull up and down, the links. */
@RunWith(RobolectricTestRunner.class)
public class MineIntegralTest {

	@Rule
	public BackendRule backend = new BackendRule();

	/**
	 * Builds the row view from the adapter with no recycled view and reads one TextView from it,
	 * so rows that are not laid out on screen can still be read.
	 */
	private static String row(ListView list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void totalAndPagedHistory() {
		BackendRule.login();
		MineIntegralActivity points = Robolectric.buildActivity(MineIntegralActivity.class).setup().get();
		ListView list = (ListView) points.findViewById(R.id.lv_drive_score);
		PullToRefreshView refresh = (PullToRefreshView) points.findViewById(R.id.refresh_view);
		// The list and the total arrive as separate answers, so both are awaited before any row is
		// read.
		BackendRule.await(() -> list.getAdapter().getCount() == 10);
		BackendRule.await(() -> "160".equals(((TextView) points.findViewById(R.id.tv_integral_score)).getText().toString()));
		assertEquals("兑换车载手机支架", row(list, 0, R.id.tv_integral_desc));
		// Spent points show with a minus sign, as in "-40", and earned ones with a plus sign, as
		// in "+50".
		assertEquals("-40", row(list, 0, R.id.tv_integral_value));
		assertEquals("2024-03-20 16:30:00", row(list, 0, R.id.tv_integral_time));

		// A footer refresh loads page 2; the count going from 10 to 12 means that page held 2
		// rows, and the last one, at position 11, is the oldest entry.
		points.onFooterRefresh(refresh);
		BackendRule.await(() -> list.getAdapter().getCount() == 12);
		assertEquals("注册送积分", row(list, 11, R.id.tv_integral_desc));
		assertEquals("+50", row(list, 11, R.id.tv_integral_value));
		points.onHeaderRefresh(refresh);
		// A header refresh replaces the list with page 1, so the count drops back to 10 instead of
		// growing to 22.
		BackendRule.await(() -> list.getAdapter().getCount() == 10);
	}

	@Test
	public void linksToExplainShopAndHistory() {
		BackendRule.login();
		Application app = RuntimeEnvironment.getApplication();
		MineIntegralActivity points = Robolectric.buildActivity(MineIntegralActivity.class).setup().get();
		int[] links = { R.id.new_score_path, R.id.go_shop, R.id.shop_history };
		Class<?>[] screens = { MineIntegralExplainActivity.class, ShopActivity.class, ShopBuyHistoryListActivity.class };
		// links and screens are parallel arrays: link i must start screens[i].
		for (int i = 0; i < links.length; i++) {
			points.findViewById(links[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		}
		// The explanation screen is built on its own, because its back button is the one under
		// test.
		MineIntegralExplainActivity explain = Robolectric.buildActivity(MineIntegralExplainActivity.class).setup().get();
		explain.findViewById(R.id.new_back).performClick();
		assertTrue(explain.isFinishing());
	}
}
