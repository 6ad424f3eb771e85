/*
 * Drives the car service list on the main screen under Robolectric, against the backend that
 * BackendRule provides. It checks where each service row leads and how the details screen removes
 * and adds a service. Rows are found by their title text through the shared helpers of
 * CarServiceFragmentTest, and started activities are read back from the shadows. A removal or an
 * addition is checked three ways at once: the details buttons swap visibility, the backend's
 * stored services for account 10001 change, and the main screen's list follows.
 */
package com.branefen.didicarbaby.ui.service;

import static com.branefen.didicarbaby.ui.carservice.CarServiceFragmentTest.list;
import static com.branefen.didicarbaby.ui.carservice.CarServiceFragmentTest.openTab;
import static com.branefen.didicarbaby.ui.carservice.CarServiceFragmentTest.rows;
import static com.branefen.didicarbaby.ui.carservice.CarServiceFragmentTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.branefen.bst.R;
import com.branefen.didicarbaby.BackendRule;
import com.branefen.didicarbaby.common.Common;
import com.branefen.didicarbaby.ui.MainActivity;
import com.branefen.didicarbaby.ui.carservice.TrafficPeccancyActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A service row: the violation query or the partner page, its details, remove and add again. */
@RunWith(RobolectricTestRunner.class)
public class ServiceDetailsActivityTest {

	@Rule
	public BackendRule backend = new BackendRule();

	/**
	 * Matches only an id stored as a quoted string in the servs array of account 10001, so "15"
	 * never matches "150". The whole array is searched as text, not element by element.
	 */
	private boolean chosen(String appId) {
		return backend.backend().data().getAsJsonObject("userServices").getAsJsonObject("10001")
				.getAsJsonArray("servs").toString().contains("\"" + appId + "\"");
	}

	private static void tap(ListView list, String name) {
		// indexOf gives -1 for a title the list does not show. The same number serves as child
		// index, position and id, which holds while the list shows its first row at the top.
		int position = rows(list, R.id.tv_title).indexOf(name);
		list.performItemClick(list.getChildAt(position), position, position);
	}

	@Test
	public void rowOpensItsServiceAndDetailsRemoveAndAddIt() {
		String sessionId = BackendRule.login();
		MainActivity main = openTab();
		ListView services = list(main, R.id.carswip);

		tap(services, "违章查询");
		// Takes the next intent the application started. The violation row must name
		// TrafficPeccancyActivity and pass "1" in its info extra.
		Intent traffic = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(TrafficPeccancyActivity.class.getName(), traffic.getComponent().getClassName());
		assertEquals("1", traffic.getStringExtra("info"));

		tap(services, "洗车");
		ServiceWebActivity web = (ServiceWebActivity) started();
		assertEquals("洗车", ((TextView) web.findViewById(R.id.titleView)).getText().toString());
		// The expected page URL is the server address with its /api part replaced by the web page
		// path, then the session id from login, and an empty city value.
		assertEquals(Common.SERVER_ADDRESS.replace("/api", "/web/service.html?appId=15&jsession=") + sessionId + "&city=",
				shadowOf((WebView) web.findViewById(R.id.wb)).getLastLoadedUrl());

		web.findViewById(R.id.btn_next_web).performClick();
		ServiceDetailsActivity details = (ServiceDetailsActivity) started();
		View add = details.findViewById(R.id.btn_service_add);
		View delete = details.findViewById(R.id.btn_delete_service);
		assertEquals("附近洗车店在线预约", ((TextView) details.findViewById(R.id.tv_service_info_function_explain)).getText().toString());
		// The service is chosen already, so only delete shows at first.
		assertEquals(View.GONE, add.getVisibility());

		delete.performClick();
		// The removal answers asynchronously, so the stored list is checked only once the add
		// button has appeared.
		BackendRule.await(() -> add.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, delete.getVisibility());
		assertFalse(chosen("15"));
		// The main screen's list drops the row on its own, with no action from the test.
		BackendRule.await(() -> !rows(services, R.id.tv_title).contains("洗车"));

		add.performClick();
		BackendRule.await(() -> delete.getVisibility() == View.VISIBLE);
		assertTrue(chosen("15"));
		BackendRule.await(() -> rows(services, R.id.tv_title).contains("洗车"));

		// opened from the partner page, "details" goes back to it
		details.findViewById(R.id.btn_service_desc).performClick();
		assertTrue(details.isFinishing());
	}

	@Test
	public void partnerPageGetsOnePictureFromAnAlbum() {
		BackendRule.login();
		tap(list(openTab(), R.id.carswip), "洗车");
		ServiceWebActivity web = (ServiceWebActivity) started();
		// the page has loaded; its file field asks for a picture; the user picks one an album app keeps
		WebView page = (WebView) web.findViewById(R.id.wb);
		// Calls the page-finished callback directly with the URL the page last loaded, so the
		// screen sees a loaded page.
		shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
		List<Uri> given = new ArrayList<Uri>();
		// The chooser callback is given::add, so every Uri the screen hands to the page lands in
		// the list.
		shadowOf(page).getWebChromeClient().openFileChooser(given::add, "image/*", "");
		web.findViewById(R.id.from_gallery).performClick();
		Uri picture = Uri.parse("content://com.example.album/pictures/7");
		// Answers the intent the gallery button started with RESULT_OK and the picture as data,
		// the way an album app replies.
		shadowOf(web).receiveResult(shadowOf(web).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picture));
		assertEquals(Arrays.asList(picture), given);

		// a later touch on the title bar gives the page nothing more
		web.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 10, 0));
		// Still one entry, so the touch delivered no second value.
		assertEquals(1, given.size());
	}
}
