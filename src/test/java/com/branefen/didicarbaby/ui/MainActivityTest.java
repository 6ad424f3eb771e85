/*
 * Exercises MainActivity's bottom tabs and its reactions to broadcasts, results and keys. Each
 * test starts from a logged-in user with no new messages, no recorded analytics events and the
 * bind entrance off, then builds the main screen and waits until the first tab's device-status
 * answer is recorded, so start-up requests are done before checks begin. The backend's today-cost
 * handler is replaced by one that only counts calls, letting tests assert how often the cost is
 * refreshed. assertTab confirms a selected tab by fragment visibility, icon resource and label
 * colour together.
 */
package com.branefen.didicarbaby.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.branefen.bst.R;
import com.branefen.didicarbaby.BackendRule;
import com.branefen.didicarbaby.application.DiDiApplication;
import com.branefen.didicarbaby.common.Config;
import com.branefen.didicarbaby.common.Methods;
import com.branefen.didicarbaby.entity.CarDeviceBindInfoEntity;
import com.branefen.didicarbaby.gsc.utils.LogFileUtil;
import com.branefen.didicarbaby.ui.mine.MineMessageBox;
import com.branefen.didicarbaby.ui.mine.MineMsgManager;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.Backend;

/** The main screen: tabs, config fetch, today's cost refresh, Home key return, TAB_CHANGE, back key. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Rule
	public BackendRule backend = new BackendRule();

	/**
	 * Four parallel arrays indexed by tab position 0 to 3: fragment tag, icon view, selected icon
	 * drawable and label view.
	 */
	private static final String[] TAGS = {"TAG_SERVICE", "TAG_CARBABY", "TAG_SHINE", "TAG_MINE"};
	private static final int[] ICONS = {R.id.iv_service, R.id.iv_carbady, R.id.iv_shine, R.id.iv_my};
	private static final int[] SELECTED = {R.drawable.ic_tab_service_selected, R.drawable.ic_tab_car_bady_selected,
			R.drawable.ic_tab_shine_selected, R.drawable.ic_tab_my_selected};
	private static final int[] TEXTS = {R.id.tv_service, R.id.tv_carbady, R.id.tv_shine, R.id.tv_my};

	private final Application app = RuntimeEnvironment.getApplication();
	private final AtomicInteger costRequests = new AtomicInteger();
	private ActivityController<MainActivity> controller;
	private MainActivity main;

	@Before
	public void setUp() {
		MineMsgManager.getInstance(app).clearNewMessage();
		MobclickAgent.getEvents().clear();
		DiDiApplication.setBindEntrance(false);
		BackendRule.login();
		// Answers with a plain ok and counts the call, so refreshes can be counted without real
		// cost data.
		backend.backend().on(Methods.COST_TODAY, params -> {
			costRequests.incrementAndGet();
			return Backend.ok();
		});
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		// the first tab's device-status answer has arrived (its response time is recorded)
		BackendRule.await(() -> LogFileUtil.getGSCDatas(app) != null);
	}

	/**
	 * Idling after the click runs whatever the click posted to the main looper before the next
	 * check.
	 */
	private void click(int id) {
		main.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void assertTab(int index) {
		// A tab counts as selected when its label has exactly this colour, its icon came from the
		// selected drawable and its fragment is shown; each assertion carries the tag as message
		// so a failure names the tab.
		int selected = main.getResources().getColor(R.color.tab_text_selector_color);
		for (int i = 0; i < TAGS.length; i++) {
			assertEquals(TAGS[i], i != index, main.getSupportFragmentManager().findFragmentByTag(TAGS[i]).isHidden());
			// getCreatedFromResId gives the resource the icon drawable was loaded from.
			int icon = shadowOf(((ImageView) main.findViewById(ICONS[i])).getDrawable()).getCreatedFromResId();
			assertEquals(TAGS[i], i == index, icon == SELECTED[i]);
			assertEquals(TAGS[i], i == index, ((TextView) main.findViewById(TEXTS[i])).getCurrentTextColor() == selected);
		}
	}

	/** Lets the answers to requests already sent arrive. */
	private void settle() throws InterruptedException {
		// Thirty rounds of a 10 ms sleep and a looper idle, about 0.3 s, give background answers
		// time to post back; it waits a fixed time rather than for a condition, so it comes before
		// asserting that a count did not grow.
		for (int i = 0; i < 30; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private void back() {
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	private void bindObd() {
		// Saves one bound device, type 1, bind status 1, serial OBD10001, as the bind info the
		// cost tests run with.
		Config.saveUserDeviceBindInfo(app, new Gson().fromJson(
				"{\"results\":[{\"typeId\":\"1\",\"bindStatus\":1,\"sn\":\"OBD10001\"}]}", CarDeviceBindInfoEntity.class));
	}

	@Test
	public void tabsSwitchFragmentIconColourAndEvent() throws Exception {
		// the config list was fetched, since none was saved
		BackendRule.await(() -> Config.getConfigFile(app) != null);
		// The memo for condition code A comes from the config list the backend returned.
		assertEquals("车况优秀，各项指标正常，请继续保持", Config.getConfigFile(app).getCarConditionItemByCode("A").getMemo());
		assertTab(0);
		click(R.id.rl_carbady);
		assertTab(1);
		click(R.id.rl_shine);
		assertTab(2);
		click(R.id.rl_mine);
		assertTab(3);
		click(R.id.rl_service);
		assertTab(0);
		// The first event comes from setup selecting tab 0; each of the four clicks adds one, so
		// tab 1 logs the service event and the first tab the smart event.
		assertEquals(List.of("event_smart", "event_service", "event_share", "event_me", "event_smart"),
				MobclickAgent.getEvents());

		// a saved config list is not fetched again
		AtomicInteger configRequests = new AtomicInteger();
		backend.backend().on(Methods.CONFIGURATION, params -> {
			configRequests.incrementAndGet();
			return Backend.ok();
		});
		// Clearing the records makes the wait below end only after the second screen's own first
		// answer is recorded.
		LogFileUtil.GSCCleaningData(app);
		Robolectric.buildActivity(MainActivity.class).setup();
		BackendRule.await(() -> LogFileUtil.getGSCDatas(app) != null);
		assertEquals(0, configRequests.get());
	}

	@Test
	public void returningToFirstTabRefreshesTodayCostOnce() throws Exception {
		bindObd();
		// Clicking the first tab while it is already shown sends no cost request even with a
		// device bound; settle gives a stray request time to arrive before the zero is checked.
		click(R.id.rl_service);
		settle();
		assertEquals(0, costRequests.get());

		click(R.id.rl_carbady);
		// Leaving the first tab and coming back sends exactly one request.
		click(R.id.rl_service);
		BackendRule.await(() -> costRequests.get() == 1);
		// A click on the shown first tab adds none; leaving through two tabs and returning adds
		// one more, and settle confirms no third follows.
		click(R.id.rl_service);
		click(R.id.rl_mine);
		click(R.id.rl_shine);
		click(R.id.rl_service);
		BackendRule.await(() -> costRequests.get() == 2);
		settle();
		assertEquals(2, costRequests.get());
	}

	@Test
	public void returnFromHomeKeyRefreshesCostAndUserInfo() throws Exception {
		bindObd();
		click(R.id.rl_mine);
		TextView name = (TextView) main.findViewById(R.id.tv_name);
		// The mine tab shows the account's nickname, so changing it in the backend's data reveals
		// whether user info is fetched again.
		assertEquals("车友小王", name.getText().toString());
		JsonObject account = backend.backend().data().getAsJsonArray("accounts").get(0).getAsJsonObject();
		account.addProperty("nickName", "车友老王");

		// a plain pause and resume refreshes nothing
		controller.pause().resume();
		settle();
		assertEquals(0, costRequests.get());

		// Only this broadcast with reason homekey, followed by a stop and restart, refreshes cost
		// and nickname once; the plain pause and resume before and after send nothing.
		app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
		shadowOf(Looper.getMainLooper()).idle();
		controller.pause().stop().restart().start().resume();
		BackendRule.await(() -> costRequests.get() == 1 && name.getText().toString().equals("车友老王"));
		controller.pause().resume();
		settle();
		assertEquals(1, costRequests.get());
	}

	@Test
	public void tabChangeBroadcastSelectsNamedTabOnly() {
		// TAB_NAME must equal one of the fragment tags for the tab to change.
		Intent change = new Intent("com.branefen.didicarbaby.broadcast.TAB_CHANGE");
		app.sendBroadcast(change.putExtra("TAB_NAME", "TAG_MINE"));
		shadowOf(Looper.getMainLooper()).idle();
		assertTab(3);

		// an empty, unknown or missing name is ignored
		for (Intent ignored : new Intent[] {new Intent(change).putExtra("TAB_NAME", ""),
				new Intent(change).putExtra("TAB_NAME", "TAG_SHOP"), new Intent(change.getAction())}) {
			app.sendBroadcast(ignored);
			shadowOf(Looper.getMainLooper()).idle();
			assertTab(3);
		}

		// a result with code 1 selects the car-service tab
		Intent request = new Intent(main, MineMessageBox.class);
		// receiveResult needs a started request to match, so startActivityForResult comes first;
		// result code 1 then switches to tab index 1.
		main.startActivityForResult(request, 0);
		shadowOf(main).receiveResult(request, 1, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertTab(1);
	}

	@Test
	public void backClosesShineChooserThenTwiceWithinOneAndAHalfSecondsExits() throws Exception {
		click(R.id.rl_shine);
		click(R.id.add_post);
		// The chooser's background is looked up from the window's decor view.
		View chooser = main.getWindow().getDecorView().findViewById(R.id.view_bg);
		assertTrue(chooser.isShown());
		// With the chooser open, back only closes it and shows no toast.
		back();
		assertFalse(chooser.isShown());
		assertNull(ShadowToast.getLatestToast());

		back();
		// With nothing open, back shows the exit tip; after 1.7 s, past the 1.5 s window, the next
		// back shows it again instead of exiting, making two toasts.
		assertEquals(main.getString(R.string.exit_tip), ShadowToast.getTextOfLatestToast());
		Thread.sleep(1700);
		back();
		assertEquals(2, ShadowToast.shownToastCount());

		SecurityManager system = System.getSecurityManager();
		// Throwing from checkExit turns System.exit into a catchable exception carrying the
		// status; every other permission is allowed so the saved manager can be put back.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}

			@Override
			public void checkPermission(java.security.Permission perm) {
			}
		});
		try {
			back();
			// Reached only if back returned without calling System.exit.
			throw new AssertionError("the second back did not exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			// Putting the saved manager back keeps the exit check out of later tests.
			System.setSecurityManager(system);
		}
	}
}
