/*
 * Drives the app's push receiver with JPush broadcasts built like the push service's and checks
 * their effects. Received OBD pushes are stored as new messages, counted on the main screen's
 * badges and listed by day in the message box, while other pushes are dropped; opened pushes start
 * the screen their type names, or StartMain when the extras name none. The main screen also
 * registers the logged-in user's id as push alias and passes its resume and pause on to
 * JPushInterface. New messages and removed notification ids are cleared before each test so counts
 * start from zero.
 */
package com.branefen.didicarbaby.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.branefen.bst.R;
import com.branefen.didicarbaby.BackendRule;
import com.branefen.didicarbaby.StartApp;
import com.branefen.didicarbaby.action.user.UserManager;
import com.branefen.didicarbaby.ui.MainActivity;
import com.branefen.didicarbaby.ui.StartMain;
import com.branefen.didicarbaby.ui.carintelligent.CarPushMsgActivity;
import com.branefen.didicarbaby.ui.mine.MineMessageBox;
import com.branefen.didicarbaby.ui.mine.MineMsgManager;
import com.branefen.didicarbady.ui.zxj.newfunction.LookDistanceCarActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Push: the user's registration, and pushes reaching the app through JPush's broadcasts (received, opened). */
@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {

	@Rule
	public BackendRule backend = new BackendRule();

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		MineMsgManager.getInstance(app).clearNewMessage();
		JPushInterface.getRemovedNotificationIds().clear();
	}

	/** Sends a JPush broadcast as the push service does: the app's package as category, the push's extras. */
	private void push(String action, int id, String title, String alert, String extra) {
		Intent intent = new Intent(action).addCategory(app.getPackageName());
		intent.putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, title);
		intent.putExtra(JPushInterface.EXTRA_ALERT, alert);
		intent.putExtra(JPushInterface.EXTRA_EXTRA, extra);
		// Message id and notification id come from one number, so push 21 gives msg21, which later
		// asserts look for in the opened intent and the reported ids.
		intent.putExtra(JPushInterface.EXTRA_MSG_ID, "msg" + id);
		intent.putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, id);
		app.sendBroadcast(intent);
		// Idling the main looper delivers the broadcast, so the receiver has run when push
		// returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * pushType selects how the receiver handles the push, gpsTime is the given epoch milliseconds
	 * formatted in the local zone to the second, and msgTitle is the title the message box shows.
	 */
	private static String extra(String type, long time, String title) {
		String gpsTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
		return "{\"pushType\":\"" + type + "\",\"gpsTime\":\"" + gpsTime + "\",\"msgTitle\":\"" + title + "\"}";
	}

	/**
	 * Depth-first, every TextView's text is appended, empty or hidden ones too, and the same list
	 * is returned so several rows can be collected into one.
	 */
	private static List<String> texts(View view, List<String> into) {
		if (view instanceof TextView) {
			into.add(((TextView) view).getText().toString());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), into);
			}
		}
		return into;
	}

	@Test
	public void obdPushIsStoredCountedAndShownUnderItsDay() throws Exception {
		BackendRule.login();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		long now = System.currentTimeMillis();
		// One push is dated a day earlier and the other now, and their types differ only in case;
		// both end up stored, giving the count of 2 below.
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, 7, "滴滴车宝", "发动机故障码P0300", extra("OBD", now - 86400000L, "故障提醒"));
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, 8, "滴滴车宝", "电瓶电压偏低", extra("obd", now, "电压提醒"));
		// an edog push and a push without extras are not stored
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, 9, "滴滴车宝", "前方测速", extra("edog", now, "电子狗"));
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, 10, "滴滴车宝", "空", "{}");

		// The two stored pushes show as 2 on the main badge and on the mine tab's count, with the
		// warning dot visible.
		TextView badge = (TextView) main.findViewById(R.id.new_msg_count);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("2", badge.getText().toString());
		assertEquals(View.VISIBLE, main.findViewById(R.id.msg_warn_point_img).getVisibility());
		assertEquals("2", ((TextView) main.findViewById(R.id.mine_msg_count)).getText().toString());

		// Opening the mine tab and then its new-messages item starts the message box, which follow
		// sets up.
		main.findViewById(R.id.rl_mine).performClick();
		main.findViewById(R.id.mine_item_newmsg).performClick();
		Activity box = StartApp.follow(StartApp.nextStarted());
		assertTrue(box instanceof MineMessageBox);
		ListView list = (ListView) box.findViewById(R.id.msg_list_view);
		// The list fills after setup; four rows are two day headers, each followed by its one
		// message.
		BackendRule.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < 4; i++) {
			texts(list.getAdapter().getView(i, null, list), rows);
		}
		String today = new SimpleDateFormat("HH:mm:ss").format(new Date(now));
		String yesterday = new SimpleDateFormat("HH:mm:ss").format(new Date(now - 86400000L));
		// Newest day first: a header row gives its day label, and a message row gives its title,
		// the time of day from gpsTime and the alert text.
		assertEquals(List.of("今天", "电压提醒", today, "电瓶电压偏低", "昨天", "故障提醒", yesterday, "发动机故障码P0300"), rows);
		// read: the unread count and the notifications are cleared
		assertEquals(List.of(8L, 7L), JPushInterface.getRemovedNotificationIds());
		// Only the two stored pushes' notifications, 8 then 7, were removed; the pause and resume
		// let the main screen show the now empty count, hiding the badge.
		controller.pause().resume();
		assertEquals(View.GONE, badge.getVisibility());
	}

	@Test
	public void openedPushOpensItsScreen() throws Exception {
		long now = System.currentTimeMillis();
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, 21, "滴滴车宝", "电瓶电压偏低", extra("obd", now, "电压提醒"));
		// The receiver starts the screen itself from a broadcast, not from an activity, which is
		// why the intent carries FLAG_ACTIVITY_NEW_TASK along with the push's message id.
		Intent opened = StartApp.nextStarted();
		assertEquals("msg21", opened.getStringExtra(JPushInterface.EXTRA_MSG_ID));
		assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertTrue(StartApp.follow(opened) instanceof CarPushMsgActivity);

		push(JPushInterface.ACTION_NOTIFICATION_OPENED, 22, "滴滴车宝", "车辆被移动", extra("EDOG", now, "看车"));
		// Only the intent's target is checked here; the screen is not set up.
		assertEquals(LookDistanceCarActivity.class.getName(), StartApp.nextStarted().getComponent().getClassName());

		// without usable extras the app is started as from the launcher
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, 23, "滴滴车宝", "欢迎", "{}");
		assertEquals(StartMain.class.getName(), StartApp.nextStarted().getComponent().getClassName());
		// A null extra takes the same path as an empty JSON object.
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, 24, "滴滴车宝", "欢迎", null);
		assertEquals(StartMain.class.getName(), StartApp.nextStarted().getComponent().getClassName());
		// every opening is reported
		assertTrue(JPushInterface.getOpenedMsgIds().containsAll(List.of("msg21", "msg22", "msg23", "msg24")));
	}

	@Test
	public void loginRegistersUserWithPushAndMainForwardsResumePause() throws Exception {
		// the user's info could not be had at login: nothing to register
		JPushInterface.setAlias(app, null);
		BackendRule.login();
		// The user's info is dropped after login, so the main screen has no id to use as alias,
		// though push is still resumed.
		UserManager.getInstance().setUserAllMsg(null);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		assertNull(JPushInterface.getAlias());
		assertTrue(JPushInterface.isResumed());
		// The main screen passes its pause on, so isResumed follows the controller.
		controller.pause();
		assertFalse(JPushInterface.isResumed());

		// with the user's info, the main screen registers the user's id
		BackendRule.login();
		// After a new login the user's info is present again, so this second main screen
		// initialises push and sets account id 10001 as the alias.
		Robolectric.buildActivity(MainActivity.class).setup();
		assertTrue(JPushInterface.isInited());
		assertEquals("10001", JPushInterface.getAlias());
	}
}
