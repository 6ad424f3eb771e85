/*
 * Checks the driving score screen against the seeded trips and the journey list it leads to. The
 * first test starts the screen, waits for the score to load and compares every figure and the
 * suggestion. It then clicks the path button, builds the started journey screen from that intent
 * and pages its list until the end toast. The second test empties the trips under key 10001 before
 * the screen starts and expects the no-score layout instead.
 */
package com.branefen.didicarbaby.ui.carintelligent;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.branefen.bst.R;
import com.branefen.didicarbaby.BackendRule;
import com.branefen.didicarbaby.ui.carbaby.DrivingScoresActivity;
import com.branefen.didicarbaby.ui.widget.PullToRefreshView;
import com.google.gson.JsonArray;

import java.time.LocalDate;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The driving score (function 6 of the car tab) from the trips, and its journey list. */
@RunWith(RobolectricTestRunner.class)
public class CarDetectionActivityTest {

	@Rule
	public BackendRule backend = new BackendRule();

	@Before
	public void login() {
		BackendRule.login();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void showsScoreOfTheTripsAndOpensTheJourneys() {
		Activity screen = Robolectric.buildActivity(CarDetectionActivity.class, new Intent().putExtra("type", 1)).setup().get();
		// The score is filled in after the backend answers, so an empty text means it is still
		// loading.
		BackendRule.await(() -> text(screen, R.id.new_tv_drive_score).length() > 0);
		// 5 rush events in 100 km: 1000 - 50; 5 stars; 198 minutes
		assertEquals("950", text(screen, R.id.new_tv_drive_score));
		assertEquals(screen.getString(R.string.car_bady_five_stat_driver_txt), text(screen, R.id.newtv_content));
		// Both dates are built from today's date, so the seeded trips are dated relative to it.
		// The expected text keeps two spaces after 至.
		assertEquals(LocalDate.now().minusDays(3) + " 09:10:00 至  " + LocalDate.now() + " 08:26:00", text(screen, R.id.newtv_time));
		// Average speed is distance over time: 100.0 km in 198 minutes, which is 3.3 hours, gives
		// 30.3. The last three counts, 1 + 3 + 1, are the five events behind the score.
		assertEquals("100.0 30.3 3小时18分钟 1 3 1", text(screen, R.id.new_score_mileage) + " " + text(screen, R.id.new_score_avgspeed) + " "
				+ text(screen, R.id.new_score_drivetime) + " " + text(screen, R.id.new_score_rushspeed) + " "
				+ text(screen, R.id.new_score_brake) + " " + text(screen, R.id.new_score_swerve));
		// The brake count, 3, is the largest of the three, and the suggestion shown is the one
		// about hard braking.
		assertEquals("急减速较多，请保持车距，提前减速", text(screen, R.id.new_score_suggest));

		screen.findViewById(R.id.new_score_path).performClick();
		Intent next = shadowOf(screen).getNextStartedActivity();
		DrivingScoresActivity journeys = Robolectric.buildActivity(DrivingScoresActivity.class, next).setup().get();
		ListView list = (ListView) journeys.findViewById(R.id.lv_drive_score);
		BackendRule.await(() -> list.getAdapter().getCount() == 3);
		assertEquals("946分;860分;933分;", CarPushMsgActivityTest.rows(list, R.id.tv_journey_score));
		PullToRefreshView refresh = (PullToRefreshView) journeys.findViewById(R.id.refresh_view);
		// Each footer refresh asks for the next page. The first brings one more journey; the next
		// finds none and shows the 没有了 toast.
		journeys.onFooterRefresh(refresh);
		BackendRule.await(() -> list.getAdapter().getCount() == 4);
		journeys.onFooterRefresh(refresh);
		BackendRule.await(() -> "没有了".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void withoutTripsShowsTheNoScoreView() {
		backend.backend().data().getAsJsonObject("trips").add("10001", new JsonArray());
		Activity screen = Robolectric.buildActivity(CarDetectionActivity.class).setup().get();
		BackendRule.await(() -> screen.findViewById(R.id.ll_noscore_layout).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, screen.findViewById(R.id.ll_score_layout).getVisibility());
		assertEquals("开几公里试试吧~", text(screen, R.id.tv_sc_flag));
	}
}
