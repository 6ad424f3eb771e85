/*
 * Drives the mine tab of the main screen under Robolectric against the backend that BackendRule
 * serves, checking the account name, a daily sign-in that counts once, the unread badge fed by
 * pushed messages, and the screen each row starts. setUp resets the message store, logs in, drops
 * the held account, builds MainActivity and waits for the name before opening the tab, so the tab
 * has no second fetch in flight. push sends the same broadcast that MineMessageBoxTest reuses to
 * fill the message store. Activities started during setup are cleared, so each
 * getNextStartedActivity in a test sees only that test's own clicks.
 */
package com.branefen.didicarbaby.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.branefen.bst.R;
import com.branefen.didicarbaby.BackendRule;
import com.branefen.didicarbaby.action.user.UserManager;
import com.branefen.didicarbaby.common.Params;
import com.branefen.didicarbaby.entity.EntityObject;
import com.branefen.didicarbaby.entity.MineIntegralEntity;
import com.branefen.didicarbaby.ui.MainActivity;
import com.branefen.didicarbaby.ui.shop.ShopActivity;

import cn.jpush.android.api.JPushInterface;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The mine tab: the account from the backend, daily sign-in, the unread badge, its rows. */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

	@Rule
	public BackendRule backend = new BackendRule();

	private final Application app = RuntimeEnvironment.getApplication();
	private MainActivity main;

	@Before
	public void setUp() {
		// Clears unread messages held by the store from earlier tests, so the badge starts hidden
		// and the later push counts as exactly 1.
		MineMsgManager.getInstance(app).clearNewMessage();
		BackendRule.login();
		// Drops the account held in UserManager, so the name awaited below can only come from the
		// tab's own fetch.
		UserManager.getInstance().setUserAllMsg(null);
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// the tab fetches the account as it is made; tapped before the answer, it fetches it again
		TextView name = (TextView) main.findViewById(R.id.tv_name);
		BackendRule.await(() -> name.getText().length() > 0);
		main.findViewById(R.id.rl_mine).performClick();
		// Without this, the first getNextStartedActivity in a test would return an activity
		// started while the main screen was being set up.
		shadowOf(app).clearNextStartedActivities();
	}

	/** A pushed OBD message, as JPush delivers it. */
	static void push(Context context, String gpsTime, String title) {
		Intent intent = new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED);
		intent.putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, title);
		intent.putExtra(JPushInterface.EXTRA_ALERT, title + "，请留意");
		// The extra JSON carries pushType OBD, gpsTime and msgTitle; gpsTime, in the form
		// "yyyy-MM-dd HH:mm:ss", decides the day group a message lands in in the message box.
		intent.putExtra(JPushInterface.EXTRA_EXTRA, "{\"pushType\":\"OBD\",\"gpsTime\":\"" + gpsTime + "\",\"msgTitle\":\"" + title + "\"}");
		// The category is the app's package name, so receivers that filter on it get the
		// broadcast.
		intent.addCategory("com.branefen.didicarbaby");
		context.sendBroadcast(intent);
		// Idling the main looper runs the receiver now, so a caller can assert on the badge or
		// count right after push returns.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	@Test
	public void showsAccountSignsInOnceAndCountsUnread() {
		assertEquals("车友小王", ((TextView) main.findViewById(R.id.tv_name)).getText().toString());
		TextView sign = (TextView) main.findViewById(R.id.sign_title);
		assertEquals("签到", sign.getText().toString());
		TextView badge = (TextView) main.findViewById(R.id.mine_msg_count);
		assertEquals(View.GONE, badge.getVisibility());

		main.findViewById(R.id.sign_layout).performClick();
		// The label change to "已签到" is the sign that the asynchronous sign-in answered; the toast
		// and the disabled layout are only checked after it.
		BackendRule.await(() -> "已签到".equals(sign.getText().toString()));
		assertEquals("签到成功！", ShadowToast.getTextOfLatestToast());
		assertFalse(main.findViewById(R.id.sign_layout).isEnabled());
		// Asking the backend directly gives a total of 165 after the sign-in.
		assertEquals("165", BackendRule.request(Params.getIntegralParam(), MineIntegralEntity.class).getTotalJiFen());
		// A second sign-in request sent straight to the backend answers with errorCode 2 instead
		// of succeeding.
		assertEquals(2, BackendRule.request(Params.getSignParam(), EntityObject.class).getErrorCode());

		push(app, "2024-05-01 08:00:00", "车辆点火");
		// A single push makes the hidden badge visible with the text "1".
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("1", badge.getText().toString());
	}

	@Test
	public void rowsOpenTheirScreensOnlyOnline() {
		int[] rows = { R.id.mine_item_point, R.id.mine_item_shop, R.id.mine_item_shine, R.id.mine_item_myDevice,
				R.id.mine_item_newmsg, R.id.mine_item_selfinfo, R.id.iv_head_icon, R.id.mine_item_set, R.id.mine_item_record };
		Class<?>[] screens = { MineIntegralActivity.class, ShopActivity.class, MineShineActivity.class,
				MinieDeviceActivity.class, MineMessageBox.class, MineDetailInfo.class, MineDetailInfo.class,
				MineSetting.class, MineRecord.class };
		// rows and screens are parallel arrays, so row i must start screens[i]; both the head icon
		// and the selfinfo row start MineDetailInfo.
		for (int i = 0; i < rows.length; i++) {
			main.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		}

		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the device look offline; the settings row then shows the
		// disconnected toast and starts no activity, while online it started MineSetting.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		main.findViewById(R.id.mine_item_set).performClick();
		assertEquals("网络已断开，请重新连接网络后重试...", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
