/*
 * Launches the app from its launcher intent and follows each activity it starts, through StartMain
 * and the splash, to the first screen that stays, checking where an install without a saved
 * account and one with a saved auto-login account end up. StartApp.follow does the starting and
 * following, so each test sees only the final activity.
 */
package com.branefen.didicarbaby.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.widget.EditText;

import com.branefen.bst.R;
import com.branefen.didicarbaby.BackendRule;
import com.branefen.didicarbaby.StartApp;
import com.branefen.didicarbaby.action.user.UserManager;
import com.branefen.didicarbaby.common.Config;
import com.branefen.didicarbaby.entity.AccountInfoEntity;
import com.branefen.didicarbaby.ui.login.LoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** App start from the launcher entry: StartMain, the splash, then login or main. */
@RunWith(RobolectricTestRunner.class)
public class StartMainTest {

	@Rule
	public BackendRule backend = new BackendRule();

	private Activity launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		return StartApp.follow(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
	}

	@Test
	public void withoutSavedAccountReachesLogin() throws Exception {
		Activity screen = launch();

		assertTrue(screen instanceof LoginActivity);
		// With no saved account the login screen's account field starts empty.
		assertEquals("", ((EditText) screen.findViewById(R.id.et_account)).getText().toString());
	}

	@Test
	public void savedAutoLoginGoesStraightToMain() throws Exception {
		AccountInfoEntity account = new AccountInfoEntity();
		account.setAccountId("13800138000");
		account.setPassword("123456");
		account.setAutoLogin(true);
		// A saved account with auto login on makes the start skip the login screen; clearing the
		// user's info first shows the start path loads it again.
		Config.saveAccountInfo(RuntimeEnvironment.getApplication(), account);
		UserManager.getInstance().setUserAllMsg(null);

		Activity screen = launch();

		assertTrue(screen instanceof MainActivity);
		// the user's info is loaded for MainActivity's push registration
		assertEquals("10001", UserManager.getInstance().getUserAllMsg().getUserAccountInfo().getId());
	}
}
