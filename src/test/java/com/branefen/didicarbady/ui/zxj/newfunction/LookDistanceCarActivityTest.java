/*
 * Checks the car-look and position-sharing screens against the local server with an account logged
 * in. photoTimes renders every row of the photo list and joins their time texts with ';', so a
 * whole list compares as one string, newest first. Taking a photo adds a row dated today, and
 * sharing starts a chooser that wraps a send intent.
 */
package com.branefen.didicarbady.ui.zxj.newfunction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.branefen.bst.R;
import com.branefen.didicarbaby.BackendRule;

import java.time.LocalDate;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Looking at the car from an "edog" push, and sharing its live position (function 11). */
@RunWith(RobolectricTestRunner.class)
public class LookDistanceCarActivityTest {

	@Rule
	public BackendRule backend = new BackendRule();

	@Before
	public void login() {
		BackendRule.login();
	}

	private static String photoTimes(ListView list) {
		StringBuilder times = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			times.append(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_photo_time)).getText()).append(';');
		}
		return times.toString();
	}

	@Test
	public void showsThePhotosAndTheCarTakesANewOne() {
		// as MessageClickedReceiver starts it
		Intent opened = new Intent().setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The intent carries no extras, so the screen must load its photos without them.
		Activity look = Robolectric.buildActivity(LookDistanceCarActivity.class, opened).setup().get();
		ListView list = (ListView) look.findViewById(R.id.lv_car_photo);
		BackendRule.await(() -> list.getAdapter().getCount() == 2);
		assertEquals("2024-05-03 08:12:30;2024-05-01 18:40:02;", photoTimes(list));

		look.findViewById(R.id.iv_photograph).performClick();
		BackendRule.await(() -> list.getAdapter().getCount() == 3);
		// The new photo heads the list; its time starts with today's date in ISO form.
		assertTrue(photoTimes(list).startsWith(LocalDate.now().toString()));
	}

	@Test
	public void sharesTheCarsPosition() {
		Activity share = Robolectric.buildActivity(ShareMeetActivity.class).setup().get();
		TextView time = (TextView) share.findViewById(R.id.tv_position_time);
		BackendRule.await(() -> time.getText().toString().equals("2024-05-01 12:00:00"));
		share.findViewById(R.id.btn_invite).performClick();
		// Polled because the chooser is not started at once after the tap.
		BackendRule.await(() -> shadowOf(share).peekNextStartedActivity() != null);
		Intent chooser = shadowOf(share).getNextStartedActivity();
		// The chooser holds the real send intent in its EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The shared text ends with the share page's path for the car's SN.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("/web/share.html?sn=OBD100001"));
	}
}
