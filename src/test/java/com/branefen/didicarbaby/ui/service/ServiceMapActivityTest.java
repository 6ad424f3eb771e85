/*
 * Tests the car position map for a logged-in user whose device binding is saved and whose phone
 * location is set before each test. setUp fetches the binding from the backend and stores it with
 * Config, starts the app's location manager, and feeds the platform LocationManager a network fix,
 * waiting until the app's singleton reports it. The map reads the car position that the backend
 * keeps under positions for account 10001. Tests edit that JSON in place to move or remove the
 * car, then read the text views and the AMap markers and camera.
 */
package com.branefen.didicarbaby.ui.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.branefen.bst.R;
import com.branefen.didicarbaby.BackendRule;
import com.branefen.didicarbaby.common.AppLocationManager;
import com.branefen.didicarbaby.common.Config;
import com.branefen.didicarbaby.common.Params;
import com.branefen.didicarbaby.entity.CarDeviceBindInfoEntity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The car position map: the car's last position, address, time and walking distance; its errors. */
@RunWith(RobolectricTestRunner.class)
public class ServiceMapActivityTest {

	@Rule
	public BackendRule backend = new BackendRule();

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		BackendRule.login();
		// the devices as the first tab saves them (the user's OBD box is bound), the phone in Shenzhen
		Config.saveUserDeviceBindInfo(app, BackendRule.request(Params.getUserDeviceBindInfo(), CarDeviceBindInfoEntity.class));
		AppLocationManager.getInstance().initLocation(app);
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(22.5331);
		fix.setLongitude(114.0579);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		// Waits for this exact latitude, so no test starts with no location or an older one.
		BackendRule.await(() -> AppLocationManager.getInstance().getLocation() != null
				&& AppLocationManager.getInstance().getLocation().getLatitude() == 22.5331);
	}

	/** Opens the map as the first tab does, with no extras. */
	private ServiceMapActivity openMap() {
		// setup() takes the activity through create, start and resume, with a plain intent and no
		// extras.
		return Robolectric.buildActivity(ServiceMapActivity.class, new Intent(app, ServiceMapActivity.class)).setup().get();
	}

	private static String text(ServiceMapActivity map, int id) {
		return ((TextView) map.findViewById(id)).getText().toString();
	}

	private JsonObject position() {
		// Returns the backend's live object, so changes made to it are what the backend serves on
		// the next request.
		return backend.backend().data().getAsJsonObject("positions").getAsJsonObject("10001");
	}

	@Test
	public void showsCarAddressTimeDistanceRefreshesAndRoutes() {
		ServiceMapActivity map = openMap();
		AMap amap = ((MapView) map.findViewById(R.id.location_map)).getMap();
		// The address and the distance arrive asynchronously. Both suffixes show the values have
		// been filled in.
		BackendRule.await(() -> text(map, R.id.smap_addr).endsWith("附近") && text(map, R.id.smap_km).endsWith("公里"));
		assertTrue(text(map, R.id.smap_addr).startsWith("广东省深圳市"));
		assertEquals("2024-05-01 12:00:00", text(map, R.id.smap_time));
		assertEquals(1, amap.getMapScreenMarkers().size());
		// The camera is centred at 22.5481, the car's stored latitude, not at the phone's 22.5331.
		assertEquals(22.5481, amap.getCameraPosition().target.latitude, 1e-9);

		// the car has moved within 500 m: refresh shows it; the route ends there, zoomed in
		position().addProperty("maplat", 22.5341);
		position().addProperty("maplon", 114.0589);
		position().addProperty("storageTime", "2024-05-02 09:30:00");
		map.findViewById(R.id.to_set_reflush).performClick();
		// The car now sits about 0.001° north and east of the phone, roughly 111 m by 103 m, about
		// 150 m away. So the distance switches from kilometres to metres.
		BackendRule.await(() -> text(map, R.id.smap_time).equals("2024-05-02 09:30:00") && text(map, R.id.smap_km).endsWith("米"));
		assertEquals(22.5341, amap.getMapScreenMarkers().get(0).getPosition().latitude, 1e-9);

		// the user has walked on: the route starts where the user is now
		Location walked = new Location(LocationManager.NETWORK_PROVIDER);
		walked.setLatitude(22.5336);
		walked.setLongitude(114.0584);
		walked.setTime(System.currentTimeMillis());
		// Gives the second fix an elapsed-realtime stamp of one minute, while the first fix left
		// it unset.
		walked.setElapsedRealtimeNanos(Duration.ofMinutes(1).toNanos());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(walked);
		BackendRule.await(() -> AppLocationManager.getInstance().getLocation().getLatitude() == 22.5336);
		map.findViewById(R.id.click_router).performClick();
		// Routing leaves two markers: the first at the user's new position, the second at the car.
		BackendRule.await(() -> amap.getMapScreenMarkers().size() == 2);
		assertEquals(22.5336, amap.getMapScreenMarkers().get(0).getPosition().latitude, 1e-9);
		Marker end = amap.getMapScreenMarkers().get(1);
		assertEquals("终点", end.getTitle());
		assertEquals(22.5341, end.getPosition().latitude, 1e-9);
		// Zoom 17 must match exactly, with tolerance 0.
		assertEquals(17, amap.getCameraPosition().zoom, 0);
	}

	@Test
	public void noPositionOrNoDeviceSaysSo() {
		// With the account's entry removed, the backend has no position to return.
		backend.backend().data().getAsJsonObject("positions").remove("10001");
		ServiceMapActivity map = openMap();
		BackendRule.await(() -> "暂无车辆位置信息".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("无位置", text(map, R.id.smap_addr));
		assertEquals("-米", text(map, R.id.smap_km));

		// With no bind info saved, the toast shows during setup itself, with no wait for the
		// backend.
		Config.saveUserDeviceBindInfo(app, null);
		ServiceMapActivity unbound = openMap();
		assertEquals("无法获取位置信息!", ShadowToast.getTextOfLatestToast());
		assertEquals("无位置", text(unbound, R.id.smap_addr));
	}
}
