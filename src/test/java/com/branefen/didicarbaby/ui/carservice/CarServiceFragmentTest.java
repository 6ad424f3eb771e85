package com.branefen.didicarbaby.ui.carservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.branefen.bst.R;
import com.branefen.didicarbaby.BackendRule;
import com.branefen.didicarbaby.common.Common;
import com.branefen.didicarbaby.common.Params;
import com.branefen.didicarbaby.entity.EntityObject;
import com.branefen.didicarbaby.ui.MainActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The car service tab: my services, the 4S panel and grid, hot articles, refresh and swipe-delete. */
@RunWith(RobolectricTestRunner.class)
public class CarServiceFragmentTest {

	@Rule
	public BackendRule backend = new BackendRule();

	/** Opens the app's main screen and its second tab, and waits for both lists. */
	public static MainActivity openTab() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.rl_carbady).performClick();
		BackendRule.await(() -> list(main, R.id.carswip).getChildCount() > 0 && list(main, R.id.cna_news_list).getChildCount() > 0);
		return main;
	}

	public static ListView list(Activity activity, int id) {
		return (ListView) activity.findViewById(id);
	}

	/** The texts of the view textId in each row the list shows */
	public static List<String> rows(ListView list, int textId) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
		}
		return texts;
	}

	/** The row of the list whose view textId shows the text */
	public static View row(ListView list, int textId, String text) {
		return list.getChildAt(rows(list, textId).indexOf(text));
	}

	/** A finger drawn dy pixels down (up when negative) over the view. */
	public static void drag(View view, float dy) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, 300 + dy * i / 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 100, 300 + dy, 0));
	}

	/** Takes the phone off the network, or puts it back on. */
	public static void online(boolean on) {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(manager).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	/** Builds the activity of the last intent started, as Android would start it. */
	public static Activity started() {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		try {
			return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
					.setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	private JsonObject userServices() {
		return backend.backend().data().getAsJsonObject("userServices").getAsJsonObject("10001");
	}

	@Test
	public void tabShowsSortedServicesShopPanelHotArticlesAndRefreshes() {
		BackendRule.login();
		MainActivity main = openTab();

		// classify "1", "2", then the rest, each by numeric appId (9 before 15 and 20)
		ListView services = list(main, R.id.carswip);
		assertEquals(Arrays.asList("新车报价", "二手车估价", "违章查询", "代驾", "洗车", "我的爱车"), rows(services, R.id.tv_title));
		// the list is as tall as its rows at their full height, so none is cut off
		assertEquals(services.getHeight(), services.getChildAt(5).getBottom());
		BackendRule.await(() -> ((ImageView) services.getChildAt(5).findViewById(R.id.iv_image)).getDrawable() != null);
		// the five most praised articles
		assertEquals(Arrays.asList("轮胎气压多少合适", "机油多久换一次", "仪表盘故障灯解读", "新车磨合期的五个要点", "雨天开车注意什么"),
				rows(list(main, R.id.cna_news_list), R.id.cna_title));
		// no 4S shop bound: the tip, the bind link, and a grid tap asks to bind
		TextView tip = (TextView) main.findViewById(R.id.cars_s4_tip);
		assertEquals(main.getString(R.string.cs_bing_tip), tip.getText().toString());
		assertEquals(View.VISIBLE, main.findViewById(R.id.cars_bing_tx).getVisibility());
		main.findViewById(R.id.cars_grid_item1).performClick();
		assertEquals(main.getString(R.string.cs_bing_tip), ShadowToast.getTextOfLatestToast());

		// meanwhile a shop is bound and an article gets popular; pulling down asks again for both
		BackendRule.request(Params.get_Update_Service(1, "101"), EntityObject.class);
		for (JsonElement article : backend.backend().data().getAsJsonArray("articles")) {
			if (article.getAsJsonObject().get("id").getAsInt() == 6) {
				article.getAsJsonObject().addProperty("praiseNum", 99);
			}
		}
		drag(main.findViewById(R.id.swipe_container), 400);
		BackendRule.await(() -> "深圳宝安丰田4S店".equals(tip.getText().toString()));
		BackendRule.await(() -> "夏季空调使用技巧".equals(rows(list(main, R.id.cna_news_list), R.id.cna_title).get(0)));
		assertEquals(View.INVISIBLE, main.findViewById(R.id.cars_bing_tx).getVisibility());
	}

	@Test
	public void swipeDeleteRemovesServiceButKeepsMyCarAndBroadcastReloads() {
		BackendRule.login();
		MainActivity main = openTab();
		ListView services = list(main, R.id.carswip);

		row(services, R.id.tv_title, "代驾").findViewById(R.id.right_view).performClick();
		BackendRule.await(() -> services.getChildCount() == 5);
		assertEquals(Arrays.asList("新车报价", "二手车估价", "违章查询", "洗车", "我的爱车"), rows(services, R.id.tv_title));
		assertFalse(userServices().getAsJsonArray("servs").toString().contains("\"9\""));

		// the app itself refuses to delete "myCar" services: nothing is asked
		row(services, R.id.tv_title, "我的爱车").findViewById(R.id.right_view).performClick();
		assertEquals("此服务不能删除", ShadowToast.getTextOfLatestToast());

		// another screen changes the services and says so: the list is loaded again
		BackendRule.request(Params.get_Update_Service(1, "5"), EntityObject.class);
		main.sendBroadcast(new Intent("com.branefen.carservice.servicelist"));
		BackendRule.await(() -> services.getChildCount() == 6);
		assertEquals("车险比价", rows(services, R.id.tv_title).get(2));
	}

	@Test
	public void boundShopGridOpensItsPagesAndAsksBeforeCalling() {
		String sessionId = BackendRule.login();
		BackendRule.request(Params.get_Update_Service(1, "101"), EntityObject.class);
		MainActivity main = openTab();
		shadowOf(main.getApplication()).clearNextStartedActivities();

		String[] kinds = {"maintain", "insurance", "rescue"};
		int[] items = {R.id.cars_grid_item1, R.id.cars_grid_item2, R.id.cars_grid_item3};
		for (int i = 0; i < 3; i++) {
			main.findViewById(items[i]).performClick();
			Activity web = started();
			assertEquals(CarServiceWebActivity.class, web.getClass());
			assertEquals("深圳宝安丰田4S店", ((TextView) web.findViewById(R.id.titleView)).getText().toString());
			assertEquals(Common.SERVER_ADDRESS.replace("/api", "/web/s4.html?shop=101&kind=") + kinds[i] + "&jsession=" + sessionId,
					shadowOf((WebView) web.findViewById(R.id.wb)).getLastLoadedUrl());
		}

		main.findViewById(R.id.cars_grid_item4).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent call = shadowOf(main.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0755-27001234", call.getDataString());

		// the page's file field takes a photo the gallery gives by a link with no file path, once
		main.findViewById(R.id.cars_grid_item1).performClick();
		Activity web = started();
		WebView page = (WebView) web.findViewById(R.id.wb);
		shadowOf(page).getWebViewClient().onPageFinished(page, page.getUrl());
		List<Uri> sent = new ArrayList<Uri>();
		shadowOf(page).getWebChromeClient().openFileChooser(sent::add, "image/*", "");
		web.findViewById(R.id.from_gallery).performClick();
		Uri photo = Uri.parse("content://photos/1");
		shadowOf(web).receiveResult(shadowOf(web).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(photo));
		int[] title = new int[2];
		web.findViewById(R.id.titleView).getLocationInWindow(title);
		web.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, title[0] + 1, title[1] + 1, 0));
		assertEquals(Arrays.asList(photo), sent);
	}
}
