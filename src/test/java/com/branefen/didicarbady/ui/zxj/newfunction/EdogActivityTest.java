/*
 * Checks the e-dog screen against the local server. The screen loads two counts and five switch
 * states, and tapping a switch changes the state stored for account 10001. switches reads the five
 * icons in ICONS order and writes 1 for each whose drawable came from btn_open, else 0, so "11001"
 * means the first, second and fifth are on. Each expected state is polled, because the screen
 * fills in from asynchronous requests.
 */
package com.branefen.didicarbady.ui.zxj.newfunction;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import com.branefen.bst.R;
import com.branefen.didicarbaby.BackendRule;
import com.branefen.didicarbaby.action.user.UserManager;
import com.branefen.didicarbaby.entity.LoginData;
import com.google.gson.Gson;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The e-dog (function 10 of the car tab): counts and the five warning switches. */
@RunWith(RobolectricTestRunner.class)
public class EdogActivityTest {

	@Rule
	public BackendRule backend = new BackendRule();

	private static final int[] ICONS = { R.id.iv_edog_icon1, R.id.iv_edog_icon2, R.id.iv_edog_icon3, R.id.iv_edog_icon4, R.id.iv_edog_icon5 };

	private static String switches(Activity edog) {
		StringBuilder on = new StringBuilder();
		for (int id : ICONS) {
			// Compares the resource the drawable was created from, so only the btn_open image
			// counts as on.
			on.append(shadowOf(((ImageView) edog.findViewById(id)).getDrawable()).getCreatedFromResId() == R.drawable.btn_open ? 1 : 0);
		}
		return on.toString();
	}

	@Test
	public void showsCountsAndFlipsASwitch() {
		BackendRule.login();
		Activity edog = Robolectric.buildActivity(EdogActivity.class).setup().get();
		BackendRule.await(() -> switches(edog).equals("11001"));
		BackendRule.await(() -> ((TextView) edog.findViewById(R.id.edog_current_count)).getText().toString().equals("126450"));
		assertEquals("128600", ((TextView) edog.findViewById(R.id.edog_count)).getText().toString());

		edog.findViewById(R.id.iv_edog_icon3).performClick();
		BackendRule.await(() -> switches(edog).equals("11101"));
		// Index 2 is the third switch, the one tapped, now stored as 1.
		assertEquals(1, backend.backend().data().getAsJsonObject("edog").getAsJsonObject("10001").getAsJsonArray("switches")
				.get(2).getAsJsonObject().get("value").getAsInt());

		// an expired session: its message, the switch as it was
		UserManager.getInstance().setUserData(edog, new Gson().fromJson("{\"sessionId\":\"old\"}", LoginData.class));
		// With the stale session set above, the tap fails: the toast shows and all five states
		// stay as they were.
		edog.findViewById(R.id.iv_edog_icon1).performClick();
		BackendRule.await(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("11101", switches(edog));
	}

	@Test
	public void anAccountWithoutEdogStateGetsTheDefaultKeptOnceChanged() {
		// Removed before the screen loads, so the account starts with no stored e-dog state and
		// the screen shows all five switches on.
		backend.backend().data().getAsJsonObject("edog").remove("10001");
		BackendRule.login();
		Activity edog = Robolectric.buildActivity(EdogActivity.class).setup().get();
		BackendRule.await(() -> switches(edog).equals("11111"));
		BackendRule.await(() -> ((TextView) edog.findViewById(R.id.edog_current_count)).getText().toString().equals("128600"));

		edog.findViewById(R.id.iv_edog_icon3).performClick();
		BackendRule.await(() -> switches(edog).equals("11011"));
		// The change creates a stored record for the account, with the third switch at 0.
		assertEquals(0, backend.backend().data().getAsJsonObject("edog").getAsJsonObject("10001").getAsJsonArray("switches")
				.get(2).getAsJsonObject().get("value").getAsInt());
	}
}
