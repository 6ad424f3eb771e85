/*
 * Covers the message box: pushed messages grouped under day headers, the unread count cleared when
 * the box opens, and the empty view with a button whose target depends on whether a device is
 * bound. Messages come in through MineFragmentTest.push, which fills the same store the box reads.
 * setUp clears that store and logs in, so each test starts with no messages.
 */
package com.branefen.didicarbaby.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.branefen.bst.R;
import com.branefen.didicarbaby.BackendRule;
import com.branefen.didicarbaby.common.Config;
import com.branefen.didicarbaby.common.Params;
import com.branefen.didicarbaby.entity.CarDeviceBindInfoEntity;
import com.branefen.didicarbaby.ui.carbaby.CarbabyTips;
import com.branefen.didicarbady.ui.zxj.newfunction.DidiCarBox;

import java.time.LocalDate;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The message box: pushed messages by day, read on opening, the empty view, its button. */
@RunWith(RobolectricTestRunner.class)
public class MineMessageBoxTest {

	@Rule
	public BackendRule backend = new BackendRule();

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		MineMsgManager.getInstance(app).clearNewMessage();
		BackendRule.login();
	}

	/**
	 * Reads the text of one TextView inside a row view.
	 */
	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void messagesByDayAreReadOnOpening() {
		// Dates are built from today, so the "今天" and "昨天" headers hold on whatever day the test
		// runs.
		LocalDate today = LocalDate.now();
		MineFragmentTest.push(app, today.minusDays(10) + " 09:00:00", "车辆点火");
		MineFragmentTest.push(app, today.minusDays(1) + " 12:30:00", "电压过低");
		MineFragmentTest.push(app, today + " 00:00:01", "水温过高");
		MineFragmentTest.push(app, today + " 00:00:02", "车辆熄火");
		assertEquals(4, MineMsgManager.getInstance(app).getNewMessageCount());

		MineMessageBox box = Robolectric.buildActivity(MineMessageBox.class).setup().get();
		ListView list = (ListView) box.findViewById(R.id.msg_list_view);
		// Five rows: the 今天 header, today's two messages newest first (车辆熄火 at 00:00:02 before
		// 水温过高 at 00:00:01), the 昨天 header, then 电压过低; the message from ten days back is not among
		// them.
		BackendRule.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5);
		// Opening the box marks every message read, so the count goes from 4 to 0.
		assertEquals(0, MineMsgManager.getInstance(app).getNewMessageCount());
		assertEquals("今天", text(list.getAdapter().getView(0, null, list), R.id.tv_all_service_title_name));
		assertEquals("车辆熄火", text(list.getAdapter().getView(1, null, list), R.id.tv_push_msg_type));
		assertEquals("00:00:01", text(list.getAdapter().getView(2, null, list), R.id.tv_push_msg_time));
		assertEquals("昨天", text(list.getAdapter().getView(3, null, list), R.id.tv_all_service_title_name));
		assertEquals("电压过低", text(list.getAdapter().getView(4, null, list), R.id.tv_push_msg_type));
		assertEquals(View.GONE, box.findViewById(R.id.tv_no_data).getVisibility());
	}

	@Test
	public void emptyBoxAndItsButtonByTheObdBox() {
		MineMessageBox box = Robolectric.buildActivity(MineMessageBox.class).setup().get();
		BackendRule.await(() -> box.findViewById(R.id.tv_no_data).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, box.findViewById(R.id.msg_list_view).getVisibility());

		// No bind info has been saved yet, so the button starts DidiCarBox with typeId "1".
		box.findViewById(R.id.btn_delete).performClick();
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(DidiCarBox.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("typeId"));

		// Once the bound devices fetched from the backend are saved in Config, the same button
		// starts CarbabyTips instead.
		Config.saveUserDeviceBindInfo(app, BackendRule.request(Params.getUserDeviceBindInfo(), CarDeviceBindInfoEntity.class));
		box.findViewById(R.id.btn_delete).performClick();
		assertEquals(CarbabyTips.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}
}
