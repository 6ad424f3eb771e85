/*
 * Drives MainActivity's car tab through its function grid against the fake backend. Setup stores
 * the bound devices before the activity is built, then waits until today's fuel figure shows,
 * which marks the tab's data as loaded. The grid field then serves the function and tap helpers,
 * which find items by function id rather than by position. Tests change backend data directly and
 * send the bind and unbind broadcasts so the tab reads statuses again. They poll with awaitClock
 * because those reloads finish later on the main looper.
 */
package com.branefen.didicarbaby.ui.carintelligent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.branefen.bst.R;
import com.branefen.didicarbaby.BackendRule;
import com.branefen.didicarbaby.application.DiDiApplication;
import com.branefen.didicarbaby.common.Config;
import com.branefen.didicarbaby.common.Params;
import com.branefen.didicarbaby.entity.CarDeviceBindInfoEntity;
import com.branefen.didicarbaby.entity.EntityObject;
import com.branefen.didicarbaby.entity.UserDeviceStatusItem;
import com.branefen.didicarbaby.ui.MainActivity;
import com.branefen.didicarbaby.ui.mine.MineMsgManager;
import com.branefen.didicarbady.ui.zxj.newfunction.DidiCarBox;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.Backend;

/** The car functions tab, MainActivity's first tab, after a first login (bind info fetched too) with the devices stored from an earlier visit. */
@RunWith(RobolectricTestRunner.class)
public class CarIntelLigentFragmentTest {

	@Rule
	public BackendRule backend = new BackendRule();

	private MainActivity main;
	private GridView grid;

	@Before
	public void openTab() {
		BackendRule.login();
		DiDiApplication.setBindEntrance(true);
		// today's cost is asked for only when a bound OBD box is already stored
		saveBindInfo();
		// no unread push left from another test (the manager outlives it)
		MineMsgManager.getInstance(RuntimeEnvironment.getApplication()).getAllMessageList();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		grid = (GridView) main.findViewById(R.id.intelligent_car_grid);
		TextView oil = (TextView) main.findViewById(R.id.today_oil_value);
		// The test waits for the fuel figure rather than just building the activity, because the
		// figure is filled in after the backend answers.
		awaitClock(() -> oil.getText().toString().equals("3.70"));
	}

	/** Idles the main looper, moving its clock on (animations), until the condition holds. */
	static void awaitClock(java.util.function.BooleanSupplier condition) {
		BackendRule.await(() -> {
			// Each poll moves the looper clock on by 200 ms so posted delays and animations run; a
			// plain idle would leave them pending.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			return condition.getAsBoolean();
		});
	}

	/** Stores the bound devices as the car tab does. */
	public static void saveBindInfo() {
		// BackendRule.request fetches the bind info straight from the backend, and Config stores
		// it as the tab would have on an earlier visit.
		Config.saveUserDeviceBindInfo(RuntimeEnvironment.getApplication(),
				BackendRule.request(Params.getUserDeviceBindInfo(), CarDeviceBindInfoEntity.class));
	}

	private UserDeviceStatusItem function(int functionId) {
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			UserDeviceStatusItem item = (UserDeviceStatusItem) grid.getAdapter().getItem(i);
			if (item.getFunctionId() == functionId) {
				return item;
			}
		}
		// Returns null when the grid hides that function, as it does with 82.
		return null;
	}

	private Intent tap(int functionId) {
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (((UserDeviceStatusItem) grid.getAdapter().getItem(i)).getFunctionId() == functionId) {
				// Clicks every position holding the id. No view is passed, and the position
				// doubles as the row id.
				grid.performItemClick(null, i, i);
			}
		}
		// Null when the click started nothing, for example when only a toast was shown.
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void showsFunctionsTodaysTripsPushDotAndRefreshesOnBind() {
		// 13 functions less 82 and 84; today's two trips: 18.6 + 21.4 km, 1.6 + 2.1 L
		assertEquals(11, grid.getAdapter().getCount());
		assertNull(function(82));
		assertEquals("40.00", ((TextView) main.findViewById(R.id.today_mileage_value)).getText().toString());
		// Status 1 marks a usable function and 0 one whose device is missing. Function 5 needs the
		// stored OBD box and function 10 a recorder, as the later steps show.
		assertEquals(1, function(5).getStatus());
		assertEquals(0, function(10).getStatus());

		View dot = main.findViewById(R.id.msg_warn_point_img);
		assertEquals(View.GONE, dot.getVisibility());
		Intent push = new Intent("cn.jpush.android.intent.NOTIFICATION_RECEIVED");
		push.putExtra("cn.jpush.android.NOTIFICATION_CONTENT_TITLE", "车辆点火");
		push.putExtra("cn.jpush.android.ALERT", "您的爱车已点火");
		push.putExtra("cn.jpush.android.EXTRA", "{\"pushType\":\"obd\",\"msgTitle\":\"车辆点火\",\"gpsTime\":\"2024-05-01 08:00:00\"}");
		main.sendBroadcast(push);
		// The push receiver runs through the main looper, so the dot only changes after the looper
		// is idled.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, dot.getVisibility());

		// a recorder bound elsewhere (as BindDevicesActivity does) makes the e-dog usable
		assertEquals(0, BackendRule.request(Params.getBindDeviceParam("DVR600001", "6"), EntityObject.class).getErrorCode());
		// The broadcast makes the tab read the statuses again, and awaitClock waits for that
		// reload.
		main.sendBroadcast(new Intent("com.branefen.Carintelligent.bind"));
		awaitClock(() -> function(10).getStatus() == 1);
	}

	@Test
	public void eachFunctionOpensItsScreenOrTheDeviceGuide() {
		List<String> opened = new ArrayList<String>();
		for (int id : new int[] { 1, 2, 4, 5, 6, 7, 9, 10, 11, 81, 83 }) {
			Intent intent = tap(id);
			// Keeps only the simple class name. Bind and Jl screens also get their typeId
			// appended, since several functions share them. When nothing starts, the latest toast
			// is recorded instead, as for function 7.
			String name = intent == null ? "" : intent.getComponent().getClassName();
			opened.add(intent == null ? ShadowToast.getTextOfLatestToast() : name.substring(name.lastIndexOf('.') + 1)
					+ (name.endsWith("BindActivity") || name.endsWith("JlActivity") ? intent.getStringExtra("typeId") : ""));
		}
		assertEquals("[ServiceMapActivity, ServiceWebActivity, CarIntelligentExplaipageBindActivity2, CarCheckAndGradeActivity,"
				+ " CarDetectionActivity, CarbabyCost, 功能开发中..., BdXingCheJlActivity6, ShareMeetActivity,"
				+ " CarIntelligentExplaipageBindActivity7, CarIntelligentExplaipageBindActivity7]", opened.toString());

		// the OBD box unbound (as the mine area does): its functions lead to the box's guide
		Backend.find(backend.backend().data().getAsJsonArray("devices"), "sn", "OBD100001").addProperty("userId", "");
		main.sendBroadcast(new Intent("com.branefen.Carintelligent.unbind"));
		// Waiting for function 5 to turn unusable makes sure the tap below uses the reloaded
		// status.
		awaitClock(() -> function(5).getStatus() == 0);
		Intent guide = tap(5);
		assertEquals(DidiCarBox.class.getName(), guide.getComponent().getClassName());
		// The guide gets the box's typeId 1, the same value the bind index sends for the box, plus
		// the entrance main.
		assertEquals("1", guide.getStringExtra("typeId"));
		assertEquals("main", guide.getStringExtra("entrance"));
	}
}
