/*
 * Runs the car check screen against BackendRule's backend for a logged-in user whose bound devices
 * are saved, waiting in setup until the screen has stored the check item list. check starts a
 * check, waits for the button to come back with a new score, and returns the score with each
 * group's name and result text, so one string captures a whole result. Scores fall from 100 by
 * fault level, as the worked cases show, and reporting changes the backend's fault data. A check
 * also finishes when the item list could not be read, while an offline box ends in an alert.
 */
package com.branefen.didicarbaby.ui.carintelligent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.branefen.bst.R;
import com.branefen.didicarbaby.BackendRule;
import com.branefen.didicarbaby.common.Config;
import com.branefen.didicarbaby.ui.carbaby.FaultMsgActivity;
import com.branefen.didicarbaby.ui.carservice.CarServiceFragmentTest;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.Iterator;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.Backend;

/** The car check (function 5 of the car tab), with the bound OBD box's faults. */
@RunWith(RobolectricTestRunner.class)
public class CarCheckAndGradeActivityTest {

	@Rule
	public BackendRule backend = new BackendRule();

	private Activity screen;

	@Before
	public void open() {
		BackendRule.login();
		// the car tab has stored the bound devices
		CarIntelLigentFragmentTest.saveBindInfo();
		screen = Robolectric.buildActivity(CarCheckAndGradeActivity.class, new Intent().putExtra("type", 0)).setup().get();
		// The screen stores the check item list once fetched; tests start only after it exists.
		BackendRule.await(() -> Config.getCarCheck(RuntimeEnvironment.getApplication()) != null);
	}

	private String check() throws InterruptedException {
		// a second start within 800 ms counts as a double click
		Thread.sleep(800);
		TextView score = (TextView) screen.findViewById(R.id.tv_check_scores);
		String before = score.getText().toString();
		screen.findViewById(R.id.btn_start_checking).performClick();
		// (each check here gives a new score)
		BackendRule.await(() -> screen.findViewById(R.id.btn_start_checking).isEnabled() && !score.getText().toString().equals(before));
		// Score, a colon, then for each group a space, its name and its result text, either a
		// count or the normal text.
		StringBuilder groups = new StringBuilder(score.getText() + ":");
		ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.carbaby_check_elv);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			View group = adapter.getGroupView(i, false, null, list);
			groups.append(' ').append(((TextView) group.findViewById(R.id.tv_service1)).getText())
					.append(((TextView) group.findViewById(R.id.tv_yn_check)).getText());
		}
		return groups.toString();
	}

	@Test
	public void checkShowsScoreAndFaultsReportsAndOpensAFault() throws Exception {
		// one type A (-20), one type B (-10), one other (-3)
		assertEquals("67: 车身系统1 网络通讯1 动力系统1 底盘系统正常 其他正常", check());
		// From 100, the A, B and other faults take 20, 10 and 3, giving 67; the description line
		// then begins with the check's end-time label.
		assertTrue(((TextView) screen.findViewById(R.id.tv_check_dec)).getText().toString().startsWith("检测时间截止于:"));

		View report = screen.findViewById(R.id.ib_carcheck);
		assertEquals(View.VISIBLE, report.getVisibility());
		// Reporting hides the button once the backend accepts it and marks fault P0301 as reported
		// in the backend's data.
		report.performClick();
		BackendRule.await(() -> report.getVisibility() == View.GONE);
		assertEquals(screen.getString(R.string.report_success), ShadowToast.getTextOfLatestToast());
		assertTrue(Backend.find(faults(), "faultCode", "P0301").get("reported").getAsBoolean());

		ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.carbaby_check_elv);
		// With only group 2 expanded, groups 0 and 1 take flat positions 0 and 1 and group 2
		// position 2, so position 3 is group 2's first child, whose detail shows P0301.
		list.expandGroup(2);
		list.performItemClick(null, 3, 0);
		Intent fault = shadowOf(screen).getNextStartedActivity();
		Activity detail = Robolectric.buildActivity(FaultMsgActivity.class, fault).setup().get();
		assertEquals("1缸失火", ((TextView) detail.findViewById(R.id.tv_fault_name)).getText().toString());
		assertTrue(((TextView) detail.findViewById(R.id.tv_fault_code)).getText().toString().endsWith("P0301"));
	}

	@Test
	public void aGroupTappedWhileCheckingOpens() throws Exception {
		Thread.sleep(800);
		View start = screen.findViewById(R.id.btn_start_checking);
		start.performClick();
		ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.carbaby_check_elv);
		// the first group is checked, the last not yet
		BackendRule.await(() -> "(124)".equals(((TextView) list.getExpandableListAdapter().getGroupView(0, false, null, list).findViewById(R.id.tv_check_yc)).getText().toString()));
		// The start button stays disabled while the check runs.
		assertFalse(start.isEnabled());
		// With no group expanded, flat position 4 is group 4; tapping it mid-check expands it and
		// the check still ends with the button enabled.
		list.performItemClick(null, 4, 4);
		assertTrue(list.isGroupExpanded(4));
		BackendRule.await(() -> start.isEnabled());
	}

	@Test
	public void aCheckEndsThoughTheItemListCouldNotBeRead() throws Exception {
		// the screen opens offline with no item list kept
		Config.saveCarCheck(RuntimeEnvironment.getApplication(), null);
		CarServiceFragmentTest.online(false);
		screen = Robolectric.buildActivity(CarCheckAndGradeActivity.class, new Intent().putExtra("type", 0)).setup().get();
		// Back online after setup, the check reaches the backend itself and gives the same result
		// as with a stored list.
		CarServiceFragmentTest.online(true);
		assertEquals("67: 车身系统1 网络通讯1 动力系统1 底盘系统正常 其他正常", check());
	}

	private JsonArray faults() {
		return backend.backend().data().getAsJsonObject("faults").getAsJsonArray("10001");
	}

	@Test
	public void minorFaultsAreClearedAndAnOfflineBoxIsSaid() throws Exception {
		// Keeps only level C faults in the backend's data, removing through the iterator while
		// walking it.
		for (Iterator<JsonElement> i = faults().iterator(); i.hasNext();) {
			if (!i.next().getAsJsonObject().get("level").getAsString().equals("C")) {
				i.remove();
			}
		}
		// One minor fault costs 3 points: 100 - 3 = 97.
		assertEquals("97: 车身系统1 网络通讯正常 动力系统正常 底盘系统正常 其他正常", check());
		// Reporting clears the minor faults from the backend, so the next check scores 100.
		screen.findViewById(R.id.ib_carcheck).performClick();
		BackendRule.await(() -> faults().size() == 0);
		assertEquals("100: 车身系统正常 网络通讯正常 动力系统正常 底盘系统正常 其他正常", check());

		// With the bound box marked offline, starting a check ends in an alert dialog with the
		// check-failed message.
		Backend.find(backend.backend().data().getAsJsonArray("devices"), "sn", "OBD100001").addProperty("online", 0);
		screen.findViewById(R.id.btn_start_checking).performClick();
		BackendRule.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals(screen.getString(R.string.obd_checkfail), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}
}
