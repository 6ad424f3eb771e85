/*
 * Tests the add-service list opened from the car service tab, reusing openTab, list, row, rows and
 * started from CarServiceFragmentTest. In one mode, adding a service from the catalogue puts it in
 * the tab's list, and its details page links to a description that carries the located city. In
 * the other, picking a 4S shop binds it, closes the list and shows the shop on the tab's panel.
 * Both tests start with a logged-in user.
 */
package com.branefen.didicarbaby.ui.service;

import static com.branefen.didicarbaby.ui.carservice.CarServiceFragmentTest.list;
import static com.branefen.didicarbaby.ui.carservice.CarServiceFragmentTest.openTab;
import static com.branefen.didicarbaby.ui.carservice.CarServiceFragmentTest.row;
import static com.branefen.didicarbaby.ui.carservice.CarServiceFragmentTest.rows;
import static com.branefen.didicarbaby.ui.carservice.CarServiceFragmentTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.branefen.bst.R;
import com.branefen.didicarbaby.BackendRule;
import com.branefen.didicarbaby.common.AppLocationManager;
import com.branefen.didicarbaby.ui.MainActivity;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Adding services and binding a 4S shop from the car service tab. */
@RunWith(RobolectricTestRunner.class)
public class AddServiceListActivityTest {

	@Rule
	public BackendRule backend = new BackendRule();

	@Test
	public void addServiceThenOpenItFromDetailsWithTheLocatedCity() {
		BackendRule.login();
		MainActivity main = openTab();
		ListView services = list(main, R.id.carswip);

		main.findViewById(R.id.add_service_img).performClick();
		AddServiceListActivity add = (AddServiceListActivity) started();
		ListView catalogue = list(add, R.id.add_service_list);
		// Seven catalogue rows; services the user already has, such as 洗车, show "已添加" and are
		// disabled, the others show "添加".
		BackendRule.await(() -> catalogue.getChildCount() == 7);
		Button addInsurance = (Button) row(catalogue, R.id.add_service_name, "车险比价").findViewById(R.id.add_service_btn);
		Button chosenWash = (Button) row(catalogue, R.id.add_service_name, "洗车").findViewById(R.id.add_service_btn);
		assertEquals("已添加", chosenWash.getText().toString());
		assertFalse(chosenWash.isEnabled());
		assertEquals("添加", addInsurance.getText().toString());

		// Adding shows a toast, disables the button, and grows the tab's list to 7, with the new
		// service third.
		addInsurance.performClick();
		BackendRule.await(() -> "服务添加成功".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(addInsurance.isEnabled());
		BackendRule.await(() -> services.getChildCount() == 7);
		assertEquals("车险比价", rows(services, R.id.tv_title).get(2));

		// the phone is in Guangzhou; a row's details page opens the service for that city
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		// Latitude 23.13 and longitude 113.26 lie in Guangzhou; the fix is fed through the
		// LocationManager shadow, and AppLocationManager holding a location means it was received.
		fix.setLatitude(23.13);
		fix.setLongitude(113.26);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		BackendRule.await(() -> AppLocationManager.getInstance().getLocation() != null);
		// The row's index in the catalogue serves as both position and id for the item click.
		int position = rows(catalogue, R.id.add_service_name).indexOf("车险比价");
		catalogue.performItemClick(catalogue.getChildAt(position), position, position);
		ServiceDetailsActivity details = (ServiceDetailsActivity) started();
		// The service was just added, so its details page hides the add button.
		assertEquals(View.GONE, details.findViewById(R.id.btn_service_add).getVisibility());
		details.findViewById(R.id.btn_service_desc).performClick();
		ServiceWebActivity web = (ServiceWebActivity) started();
		// The description URL ends with the city name worked out from the fix, 广州.
		assertTrue(shadowOf((WebView) web.findViewById(R.id.wb)).getLastLoadedUrl().endsWith("&city=广州"));
	}

	@Test
	public void bindShopFromTheTabShowsItOnThePanel() {
		BackendRule.login();
		MainActivity main = openTab();

		main.findViewById(R.id.cars_bing_tx).performClick();
		AddServiceListActivity bind = (AddServiceListActivity) started();
		ListView shops = list(bind, R.id.add_service_list);
		// In bind mode the same list shows the two 4S shops instead of services.
		BackendRule.await(() -> shops.getChildCount() == 2);
		assertEquals(Arrays.asList("深圳宝安丰田4S店", "广州天河本田4S店"), rows(shops, R.id.add_service_name));

		// Picking the second shop binds it and closes the list; the panel then shows its name, and
		// the backend stores shop id "102" as s4 for user 10001.
		shops.performItemClick(shops.getChildAt(1), 1, 1);
		BackendRule.await(bind::isFinishing);
		assertEquals("4S店绑定成功", ShadowToast.getTextOfLatestToast());
		TextView tip = (TextView) main.findViewById(R.id.cars_s4_tip);
		BackendRule.await(() -> "广州天河本田4S店".equals(tip.getText().toString()));
		assertEquals("102", backend.backend().data().getAsJsonObject("userServices").getAsJsonObject("10001").get("s4").getAsString());

		// this shop has no phone number
		main.findViewById(R.id.cars_grid_item4).performClick();
		assertEquals("暂无该店服务电话", ShadowToast.getTextOfLatestToast());
	}
}
