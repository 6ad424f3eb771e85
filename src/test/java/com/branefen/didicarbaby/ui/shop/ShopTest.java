/*
 * Drives the points shop screens under Robolectric against the local server that BackendRule runs,
 * logging an account in before each test. Screens load asynchronously. openShop and detail build
 * an activity and poll until its data shows, and exchange taps buy, then the dialog's confirm, and
 * hands back the message view for the caller to poll. After the UI acts, the tests read the
 * server's state back, either through BackendRule.request or by reading and editing
 * backend().data(), the JSON the server answers from.
 */
package com.branefen.didicarbaby.ui.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.branefen.bst.R;
import com.branefen.didicarbaby.BackendRule;
import com.branefen.didicarbaby.StartApp;
import com.branefen.didicarbaby.common.Common;
import com.branefen.didicarbaby.common.Params;
import com.branefen.didicarbaby.entity.MineIntegralEntity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.URI;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The points shop: adverts, points, goods by type, exchange, exchange history, introduction. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {

	/**
	 * The server's data can be edited through backend().data() before a screen is built, as the
	 * history test does with its orders.
	 */
	@Rule
	public BackendRule backend = new BackendRule();

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		// Runs before every test, so each screen is built with an account already logged in.
		BackendRule.login();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	private ShopActivity openShop() {
		ShopActivity shop = Robolectric.buildActivity(ShopActivity.class).setup().get();
		// Waits on three separate loads: the points label, the second goods grid's adapter and the
		// advert pager's adapter. Only the label's ending is matched, so whatever text comes
		// before the number does not matter.
		BackendRule.await(() -> text(shop, R.id.shop_point).endsWith(" 160")
				&& ((GridView) shop.findViewById(R.id.gridView2)).getAdapter() != null
				&& ((ViewPager) shop.findViewById(R.id.ad_viewpager)).getAdapter() != null);
		return shop;
	}

	private static ShopProductDetail detail(Intent intent) {
		ShopProductDetail detail = Robolectric.buildActivity(ShopProductDetail.class, intent).setup().get();
		// An empty count means the product has not loaded yet. For goods whose detail fails it
		// never fills, so the removed-goods case builds its screen without this helper.
		BackendRule.await(() -> text(detail, R.id.product_count).length() > 0);
		return detail;
	}

	/** Taps the exchange button and confirms; returns the dialog's message view. */
	private static TextView exchange(ShopProductDetail detail) {
		detail.findViewById(R.id.btn_buy).performClick();
		// Taken as the latest dialog, so it must be the confirmation that the buy tap just showed.
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.btn_sure).performClick();
		// The message is filled in only once the server answers, so callers poll its text.
		return (TextView) dialog.findViewById(R.id.dialog_msg);
	}

	@Test
	public void shopShowsGoodsByTypeAndExchangesOne() throws Exception {
		ShopActivity shop = openShop();
		assertEquals(3, ((ViewPager) shop.findViewById(R.id.ad_viewpager)).getAdapter().getCount());
		View left = shop.findViewById(R.id.shop_left_container);
		assertEquals("精致洗车券", text(left, R.id.goods_name));
		// This is the goods' points price: exchanging it takes the account from 160 points to 80,
		// as checked below.
		assertEquals("80", text(left, R.id.goods_icon));
		assertEquals("50元加油卡", text(shop.findViewById(R.id.shop_right_bottom_container), R.id.goods_name));
		GridView grid1 = (GridView) shop.findViewById(R.id.gridView1);
		assertEquals(1, grid1.getAdapter().getCount());
		assertEquals("高清行车记录仪", text(grid1.getAdapter().getView(0, null, grid1), R.id.goods_name));
		assertEquals(2, ((GridView) shop.findViewById(R.id.gridView2)).getAdapter().getCount());
		shop.findViewById(R.id.shop_introduce).performClick();
		assertEquals(ShopIntroduceActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		left.performClick();
		ShopProductDetail detail = detail(shadowOf(app).getNextStartedActivity());
		// The stock before the exchange; the ordered detail further down shows 19 after it.
		assertEquals("20个", text(detail, R.id.product_count));
		assertEquals("每人每月限兑2张，兑换后30天内有效", text(detail, R.id.product_trade_terms));
		assertEquals("￥30", text(detail, R.id.goods_price));
		Button buy = (Button) detail.findViewById(R.id.btn_buy);
		assertTrue(buy.isEnabled());
		assertEquals(detail.getString(R.string.shop_buy_right_now), buy.getText().toString());
		TextView message = exchange(detail);
		// Success shows in the dialog's message; the screen then starts the exchange history and
		// finishes.
		BackendRule.await(() -> detail.getString(R.string.shop_buy_sucess).equals(message.getText().toString()));
		Intent next = StartApp.nextStarted();
		assertEquals(ShopBuyHistoryListActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(detail.isFinishing());
		// The local integral manager and the server must both show 160 minus the price of 80.
		assertEquals(80, IntegralManager.getInstance().getTotalIntegral());
		assertEquals("80", BackendRule.request(Params.getIntegralParam(), MineIntegralEntity.class).getTotalJiFen());

		ShopBuyHistoryListActivity history = Robolectric.buildActivity(ShopBuyHistoryListActivity.class, next).setup().get();
		ListView list = (ListView) history.findViewById(R.id.history_list);
		// three orders and the footer
		BackendRule.await(() -> list.getAdapter().getCount() == 4);
		// Row 0 is the order just made, so the history lists the newest first.
		View newest = list.getAdapter().getView(0, null, list);
		assertEquals("精致洗车券", text(newest, R.id.tv_name));
		assertEquals(history.getString(R.string.shop_pro_statu0), text(newest, R.id.tv_statu));
		assertEquals(history.getString(R.string.shop_pro_statu1), text(list.getAdapter().getView(1, null, list), R.id.tv_statu));
		list.performItemClick(null, 0, 0);
		ShopProductDetail ordered = detail(shadowOf(app).getNextStartedActivity());
		assertEquals("19个", text(ordered, R.id.product_count));
		// A detail opened from the history cannot be exchanged again; its button shows the order's
		// status instead.
		assertFalse(ordered.findViewById(R.id.btn_buy).isEnabled());
		assertEquals(history.getString(R.string.shop_pro_statu0), text(ordered, R.id.btn_buy));
	}

	@Test
	public void exchangeRefusedWhenPointsShortOrSoldOut() {
		openShop();
		// Goods 4 is beyond the account's 160 points, so the button is disabled and says so before
		// any exchange is tried.
		Intent intent = new Intent(app, ShopProductDetail.class).putExtra("id", 4).putExtra("from", 1);
		ShopProductDetail dear = detail(intent);
		assertFalse(dear.findViewById(R.id.btn_buy).isEnabled());
		assertEquals(dear.getString(R.string.shop_no_point), text(dear, R.id.btn_buy));

		// putExtra changes the same intent, so this opens goods 5 with the same from value of 1.
		ShopProductDetail soldOut = detail(intent.putExtra("id", 5));
		assertEquals("0个", text(soldOut, R.id.product_count));
		// The sold-out goods still offers the button; the refusal comes back from the server as
		// the dialog's message.
		TextView message = exchange(soldOut);
		BackendRule.await(() -> "商品已兑完".equals(message.getText().toString()));
		// The refused exchange leaves the points at 160 and the server's orders at 2.
		assertEquals("160", BackendRule.request(Params.getIntegralParam(), MineIntegralEntity.class).getTotalJiFen());
		assertEquals(2, backend.backend().data().getAsJsonArray("orders").size());

		// goods taken off the shop: its detail fails and nothing can be exchanged
		ShopProductDetail gone = Robolectric.buildActivity(ShopProductDetail.class, intent.putExtra("id", 99)).setup().get();
		assertFalse(gone.findViewById(R.id.btn_buy).isEnabled());
	}

	@Test
	public void historyIsEmptyThenPagedBy30() throws Exception {
		JsonArray orders = new JsonArray();
		// Replacing the orders array with an empty one makes the first history screen show its
		// empty view.
		backend.backend().data().add("orders", orders);
		ShopBuyHistoryListActivity empty = Robolectric.buildActivity(ShopBuyHistoryListActivity.class).setup().get();
		BackendRule.await(() -> empty.findViewById(R.id.shop_list_null).getVisibility() == View.VISIBLE);

		// 31 orders, one more than a page. For example, i = 7 gives product 1 + 7 % 6 = 2 and
		// status 7 % 4 = 3, so the statuses cycle through 1, 2, 3, 0.
		for (int i = 1; i <= 31; i++) {
			JsonObject order = new JsonObject();
			order.addProperty("id", i);
			order.addProperty("accountId", "10001");
			order.addProperty("prodId", 1 + i % 6);
			order.addProperty("orderStatus", i % 4);
			order.addProperty("createTime", String.format("2024-04-%02d 10:00:00", i % 30 + 1));
			orders.add(order);
		}
		ShopBuyHistoryListActivity history = Robolectric.buildActivity(ShopBuyHistoryListActivity.class).setup().get();
		ListView list = (ListView) history.findViewById(R.id.history_list);
		View footer = history.findViewById(R.id.load_more);
		// a page and the footer
		BackendRule.await(() -> list.getAdapter().getCount() == 31);
		assertEquals(history.getString(R.string.shop_load_more), text(history, R.id.load_more));
		// the next page fails while the server is away, and is offered again once it is back
		backend.backend().stop();
		((View) footer.getParent()).performClick();
		// A failed load puts the load-more label back, so the same footer can be tapped again.
		BackendRule.await(() -> history.getString(R.string.shop_load_more).equals(text(history, R.id.load_more)));
		// The server comes back on the port in Common.SERVER_ADDRESS, the address the app sends
		// its requests to.
		backend.backend().start(URI.create(Common.SERVER_ADDRESS).getPort());
		((View) footer.getParent()).performClick();
		// 32 rows are all 31 orders plus the footer.
		BackendRule.await(() -> list.getAdapter().getCount() == 32);
		assertEquals(View.GONE, ((View) footer.getParent()).getVisibility());
	}
}
