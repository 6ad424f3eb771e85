/*
 * Checks the track switch screen and how it saves together with the other message switches. The
 * first test reaches it from the settings through the switches screen and flips it off. It checks
 * the full switch set that was saved, then has the switches screen read again and flips another
 * switch to confirm the track switch is kept. The other two tests replace the session with a stale
 * one, after the screen has read or before, and expect the flip undone or nothing sent.
 */
package com.branefen.didicarbaby.ui.carintelligent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.branefen.bst.R;
import com.branefen.didicarbaby.BackendRule;
import com.branefen.didicarbaby.action.user.UserManager;
import com.branefen.didicarbaby.entity.LoginData;
import com.branefen.didicarbaby.ui.mine.MineCarSettingActivity;
import com.branefen.didicarbaby.ui.mine.MineSetting;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The track privacy switch, from the settings' message switches. */
@RunWith(RobolectricTestRunner.class)
public class CarTrackActivityTest {

	@Rule
	public BackendRule backend = new BackendRule();

	private static int shown(Activity screen, int id) {
		// Compares the resource the drawable was created from, so tests check btn_open or
		// btn_close rather than pixels.
		return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void settingsSwitchesLeadToTheTrackSwitchWhichSavesWithTheOthers() {
		BackendRule.login();
		JsonObject saved = backend.backend().data().getAsJsonObject("switches").getAsJsonObject("10001");
		// With poiPrivacy at 1, the track switch must first show as open.
		saved.addProperty("poiPrivacy", 1);
		Activity settings = Robolectric.buildActivity(MineSetting.class).setup().get();
		settings.findViewById(R.id.setting_message).performClick();
		Intent intent = shadowOf(settings).getNextStartedActivity();
		ActivityController<MineCarSettingActivity> switches = Robolectric.buildActivity(MineCarSettingActivity.class, intent).setup();
		BackendRule.await(() -> shown(switches.get(), R.id.iv_warn_icon1) == R.drawable.btn_open);

		switches.get().findViewById(R.id.car_track_view).performClick();
		Activity track = Robolectric.buildActivity(CarTrackActivity.class, shadowOf(switches.get()).getNextStartedActivity()).setup().get();
		BackendRule.await(() -> shown(track, R.id.iv_warn_icon8) == R.drawable.btn_open);
		track.findViewById(R.id.iv_warn_icon8).performClick();
		BackendRule.await(() -> track.getString(R.string.car_bady_common_update_success).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(R.drawable.btn_close, shown(track, R.id.iv_warn_icon8));
		// The save sends the whole set: every other switch keeps its seeded value and only
		// poiPrivacy turns to 0.
		assertEquals("{\"ignition\":1,\"fault\":1,\"lowVoltage\":0,\"waterTemp\":1,\"overSpeed\":0,\"collision\":1,\"trailer\":0,\"poiPrivacy\":0}", saved.toString());

		// back on the switches, which read again: a flip there keeps the track switch as set
		switches.pause().resume();
		View reading = switches.get().findViewById(R.id.msg);
		// Waits for the msg view, held here as the reading sign, to hide before flipping.
		BackendRule.await(() -> !reading.isShown());
		switches.get().findViewById(R.id.iv_warn_icon2).performClick();
		BackendRule.await(() -> saved.get("fault").getAsInt() == 0);
		assertEquals(0, saved.get("poiPrivacy").getAsInt());
	}

	@Test
	public void aRefusedSaveIsUndoneAndSaid() {
		BackendRule.login();
		backend.backend().data().getAsJsonObject("switches").getAsJsonObject("10001").addProperty("poiPrivacy", 1);
		Activity track = Robolectric.buildActivity(CarTrackActivity.class).setup().get();
		BackendRule.await(() -> shown(track, R.id.iv_warn_icon8) == R.drawable.btn_open);
		// the session expires
		UserManager.getInstance().setUserData(track, new Gson().fromJson("{\"sessionId\":\"old\"}", LoginData.class));
		track.findViewById(R.id.iv_warn_icon8).performClick();
		BackendRule.await(() -> track.getString(R.string.car_bady_common_update_failed).equals(ShadowToast.getTextOfLatestToast()));
		// The icon is back to open: the switch flipped by the tap is turned back when the save
		// fails.
		assertEquals(R.drawable.btn_open, shown(track, R.id.iv_warn_icon8));
	}

	@Test
	public void aTapOnASwitchThatCouldNotBeReadSendsNothing() {
		BackendRule.login();
		// the session has expired before the screen opens
		UserManager.getInstance().setUserData(RuntimeEnvironment.getApplication(), new Gson().fromJson("{\"sessionId\":\"old\"}", LoginData.class));
		Activity track = Robolectric.buildActivity(CarTrackActivity.class).setup().get();
		// The read fails with the network error toast before any tap is made.
		BackendRule.await(() -> track.getString(R.string.network_exception).equals(ShadowToast.getTextOfLatestToast()));
		track.findViewById(R.id.iv_warn_icon8).performClick();
		// The msg view staying hidden is taken as the sign that the tap sent nothing.
		assertFalse(track.findViewById(R.id.msg).isShown());
	}
}
