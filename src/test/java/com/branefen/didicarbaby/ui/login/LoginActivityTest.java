/*
 * Tests LoginActivity under Robolectric against the backend in the BackendRule. open builds a
 * fresh login page, login types both fields and clicks the button, and assertStays checks that
 * nothing was started and the page is not finishing. Successful logins are followed through
 * StartApp.follow to the activity they lead to, and DiDiApplication.isBindEntrance tells which
 * entry was taken. Within one test, later logins see the state saved by earlier ones on the
 * device.
 */
package com.branefen.didicarbaby.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.branefen.bst.R;
import com.branefen.didicarbaby.BackendRule;
import com.branefen.didicarbaby.StartApp;
import com.branefen.didicarbaby.application.DiDiApplication;
import com.branefen.didicarbaby.ui.MainActivity;
import com.branefen.didicarbaby.ui.MainBindIndexPageActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Login: field checks, a refused login, and where a login leads. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Rule
	public BackendRule backend = new BackendRule();

	private LoginActivity open() {
		return Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	private void login(LoginActivity login, String account, String password) {
		((EditText) login.findViewById(R.id.et_account)).setText(account);
		((EditText) login.findViewById(R.id.et_password)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
	}

	private void assertStays(LoginActivity login) {
		// No started intent means the login led nowhere.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertFalse(login.isFinishing());
	}

	@Test
	public void emptyFieldsShowTheirMessageAndStay() {
		LoginActivity login = open();

		// A single space counts as an empty account.
		login(login, " ", "123456");
		assertEquals(login.getString(R.string.login_mobile_empty), ShadowToast.getTextOfLatestToast());
		login(login, "13800138000", "");
		assertEquals(login.getString(R.string.login_pwd_empty), ShadowToast.getTextOfLatestToast());
		assertStays(login);
	}

	@Test
	public void wrongPasswordShowsServerMessageAndStays() {
		LoginActivity login = open();

		login(login, "13800138000", "654321");
		// Waits for any toast, then checks that its text is the server's message.
		BackendRule.await(() -> ShadowToast.getTextOfLatestToast() != null);

		assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
		assertStays(login);
	}

	@Test
	public void firstLoginOpensBindIndexThenLoginOpensMain() throws Exception {
		LoginActivity first = open();
		login(first, "13800138000", "123456");
		// Builds the activity the login started so the test can inspect it.
		Activity next = StartApp.follow(StartApp.nextStarted());

		assertTrue(next instanceof MainBindIndexPageActivity);
		// The first login on the device takes the bind entrance, so the flag is set.
		assertTrue(DiDiApplication.isBindEntrance());

		// a later login on this device: the saved account is filled in
		LoginActivity again = open();
		assertEquals("13800138000", ((EditText) again.findViewById(R.id.et_account)).getText().toString());
		// No typing: the click uses the fields as the page filled them.
		again.findViewById(R.id.btn_login).performClick();
		next = StartApp.follow(StartApp.nextStarted());

		assertTrue(next instanceof MainActivity);
		assertFalse(DiDiApplication.isBindEntrance());
		TextView firstTab = (TextView) next.findViewById(R.id.tv_service);
		// The first tab's text shows the selector colour, the tab's selected colour.
		assertEquals(next.getResources().getColor(R.color.tab_text_selector_color), firstTab.getCurrentTextColor());
		// MainActivity closes the login pages
		assertTrue(first.isFinishing() && again.isFinishing());

		// another account on this device: its first login here, which fetches its own devices
		LoginActivity other = open();
		// A second account with its own password, never logged in on this device.
		login(other, "13900139000", "654321");
		assertTrue(StartApp.follow(StartApp.nextStarted()) instanceof MainBindIndexPageActivity);
		assertTrue(DiDiApplication.isBindEntrance());
	}
}
