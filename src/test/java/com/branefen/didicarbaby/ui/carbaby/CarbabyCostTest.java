/*
 * Checks two car-tab screens against BackendRule's backend, logging in before each test.
 * CarbabyCost lists today's trips from the backend's data, and CarbabyTips shows each message
 * switch as an on or off image, saves a tapped switch to the backend and keeps the old image when
 * the save is refused. Rows are read by building views through the list adapter, and images by the
 * resource their drawable was loaded from.
 */
package com.branefen.didicarbaby.ui.carbaby;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.branefen.bst.R;
import com.branefen.didicarbaby.BackendRule;
import com.branefen.didicarbaby.action.user.UserManager;
import com.branefen.didicarbaby.entity.LoginData;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.time.LocalDate;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Today's cost (function 7 of the car tab) and the message switches (from the push list). */
@RunWith(RobolectricTestRunner.class)
public class CarbabyCostTest {

	@Rule
	public BackendRule backend = new BackendRule();

	@Before
	public void login() {
		BackendRule.login();
	}

	/**
	 * Builds a fresh row view through the adapter and joins its six texts, time range, mileage,
	 * cost, oil saved, money saved and the saving's description, with single spaces.
	 */
	private static String row(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		StringBuilder text = new StringBuilder();
		for (int id : new int[] { R.id.today_time, R.id.today_mileage, R.id.today_accont_value, R.id.today_save_oil,
				R.id.today_save_money, R.id.today_save_money_des }) {
			text.append(((TextView) row.findViewById(id)).getText()).append(' ');
		}
		return text.toString().trim();
	}

	@Test
	public void listsTodaysTrips() {
		Activity screen = Robolectric.buildActivity(CarbabyCost.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.cost_today);
		BackendRule.await(() -> list.getAdapter().getCount() == 2);
		// The trips are dated today, in LocalDate's ISO form, so the expected rows are built at
		// run time.
		String today = LocalDate.now().toString();
		assertEquals(today + " 07:50-08:26 18.6km ￥12.5元 1.6L ￥0.8元 " + screen.getString(R.string.today_cost_oil_2), row(list, 0));
		assertEquals(today + " 06:40-07:22 21.4km ￥16.4元 2.1L ￥1.2元 " + screen.getString(R.string.today_cost_oil_1), row(list, 1));
	}

	private static int shown(Activity screen, int id) {
		return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void tipsFlipASwitchThroughTheBackend() {
		Activity tips = Robolectric.buildActivity(CarbabyTips.class).setup().get();
		// Switch values for user 10001, read live from the backend so the awaits see a saved
		// change.
		JsonObject switches = backend.backend().data().getAsJsonObject("switches").getAsJsonObject("10001");
		// The switches load after setup; switch 1 on and switch 3 off match the backend's starting
		// values.
		BackendRule.await(() -> shown(tips, R.id.iv_warn_icon1) == R.drawable.btn_open);
		assertEquals(R.drawable.btn_close, shown(tips, R.id.iv_warn_icon3));

		tips.findViewById(R.id.iv_warn_icon3).performClick();
		// Tapping switch 3 saves lowVoltage as 1 and leaves ignition at 1.
		BackendRule.await(() -> switches.get("lowVoltage").getAsInt() == 1);
		assertEquals(R.drawable.btn_open, shown(tips, R.id.iv_warn_icon3));
		assertEquals(1, switches.get("ignition").getAsInt());

		// a save the backend refuses (the session has expired) is undone
		UserManager.getInstance().setUserData(tips, new Gson().fromJson("{\"sessionId\":\"old\"}", LoginData.class));
		// With the unknown session id the save fails, the failure toast appears and switch 1 still
		// shows on.
		tips.findViewById(R.id.iv_warn_icon1).performClick();
		BackendRule.await(() -> tips.getString(R.string.car_bady_common_update_failed).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(R.drawable.btn_open, shown(tips, R.id.iv_warn_icon1));
	}
}
