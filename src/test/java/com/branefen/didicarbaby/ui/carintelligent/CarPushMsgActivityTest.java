/*
 * Pages the push message list. The first load shows three messages, pulling up appends a fourth,
 * another pull-up ends with the 没有了 toast, and pulling down loads the first page again. With no
 * messages under key 10001, the list gives way to the empty text and the delete button leads to
 * the OBD box guide.
 */
package com.branefen.didicarbaby.ui.carintelligent;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.branefen.bst.R;
import com.branefen.didicarbaby.BackendRule;
import com.branefen.didicarbaby.ui.widget.PullToRefreshView;
import com.branefen.didicarbady.ui.zxj.newfunction.DidiCarBox;
import com.google.gson.JsonArray;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The push message list, opened from the car tab's message icon. */
@RunWith(RobolectricTestRunner.class)
public class CarPushMsgActivityTest {

	@Rule
	public BackendRule backend = new BackendRule();

	@Before
	public void login() {
		BackendRule.login();
	}

	/**
	 * Builds every row through the adapter's getView with no view to reuse, so rows outside the
	 * screen count too. It joins the texts of textId with a semicolon after each one, and
	 * CarDetectionActivityTest uses it as well.
	 */
	static String rows(ListView list, int textId) {
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			rows.append(((TextView) list.getAdapter().getView(i, null, list).findViewById(textId)).getText()).append(';');
		}
		return rows.toString();
	}

	@Test
	public void pagesPullUpAppendsPullDownReloads() {
		CarPushMsgActivity screen = Robolectric.buildActivity(CarPushMsgActivity.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.lv_drive_score);
		PullToRefreshView refresh = (PullToRefreshView) screen.findViewById(R.id.refresh_view);
		BackendRule.await(() -> list.getAdapter().getCount() == 3);
		assertEquals("车辆点火;电压过低;水温过高;", rows(list, R.id.push_title));

		screen.onFooterRefresh(refresh);
		BackendRule.await(() -> list.getAdapter().getCount() == 4);
		// The fourth row is the only one the second page brought.
		assertEquals("检测到故障码P0301，建议尽快检修", ((TextView) list.getAdapter().getView(3, null, list).findViewById(R.id.push_desc)).getText());
		screen.onFooterRefresh(refresh);
		BackendRule.await(() -> "没有了".equals(ShadowToast.getTextOfLatestToast()));

		screen.onHeaderRefresh(refresh);
		// Pulling down replaces the list with the first page, so the fourth row is gone.
		BackendRule.await(() -> list.getAdapter().getCount() == 3);
	}

	@Test
	public void emptyFirstPageShowsEmptyViewAndTipsNeedTheBox() {
		backend.backend().data().getAsJsonObject("pushMessages").add("10001", new JsonArray());
		CarPushMsgActivity screen = Robolectric.buildActivity(CarPushMsgActivity.class).setup().get();
		TextView empty = (TextView) screen.findViewById(R.id.push_msg_null);
		BackendRule.await(() -> empty.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, screen.findViewById(R.id.refresh_view).getVisibility());

		// no OBD box stored on this phone yet: its guide instead of the switches
		screen.findViewById(R.id.btn_delete).performClick();
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(DidiCarBox.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("typeId"));
	}
}
