/*
 * Tests the account-detail page MineDetailInfo and the pages it opens under Robolectric, against
 * the backend in the BackendRule. Each change is checked in up to three places: the page itself,
 * the backend record returned by account(), and the user held by UserManager. rename saves a
 * nickname by sending the done action from the keyboard instead of pressing a button. The portrait
 * test runs the gallery and crop round trip through activities started for a result. The logout
 * test checks the way back through LoginActivity.
 */
package com.branefen.didicarbaby.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.branefen.bst.R;
import com.branefen.didicarbaby.BackendRule;
import com.branefen.didicarbaby.StartApp;
import com.branefen.didicarbaby.action.user.UserManager;
import com.branefen.didicarbaby.common.Common;
import com.branefen.didicarbaby.common.Config;
import com.branefen.didicarbaby.common.Tools;
import com.branefen.didicarbaby.entity.AccountInfoEntity;
import com.branefen.didicarbaby.ui.MainActivity;
import com.branefen.didicarbaby.ui.login.LoginActivity;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Account details: nickname, sex, portrait, the links, the password and logging out. */
@RunWith(RobolectricTestRunner.class)
public class MineDetailInfoTest {

	@Rule
	public BackendRule backend = new BackendRule();

	private final Application app = RuntimeEnvironment.getApplication();

	private JsonObject account() {
		// The first entry of "accounts" is the record these tests change once logged in; its
		// nickname and mobile match what the page shows.
		return backend.backend().data().getAsJsonArray("accounts").get(0).getAsJsonObject();
	}

	private void rename(MineDetailInfo info, String name) {
		EditText field = (EditText) info.findViewById(R.id.user_name);
		field.setText(name);
		// The done action is what triggers the check and the save.
		field.onEditorAction(EditorInfo.IME_ACTION_DONE);
	}

	@Test
	public void nicknameIsCheckedThenSaved() {
		BackendRule.login();
		MineDetailInfo info = Robolectric.buildActivity(MineDetailInfo.class).setup().get();
		assertEquals("车友小王", ((EditText) info.findViewById(R.id.user_name)).getText().toString());
		assertEquals("13800138000", ((TextView) info.findViewById(R.id.user_mobile)).getText().toString());
		assertEquals("卡罗拉", ((TextView) info.findViewById(R.id.car_type)).getText().toString());

		// A name of only spaces is treated as empty.
		rename(info, "  ");
		assertEquals(info.getString(R.string.mine_nickname_not_empty), ShadowToast.getTextOfLatestToast());
		// An 11-character name is refused as too long.
		rename(info, "这个昵称实在是太长了呀");
		assertEquals(info.getString(R.string.mine_nickname_length_error), ShadowToast.getTextOfLatestToast());
		// A space inside the name is refused.
		rename(info, "小 王");
		assertEquals(info.getString(R.string.mine_nickname_space_error), ShadowToast.getTextOfLatestToast());
		rename(info, "老李");
		// The server refuses a name another account already uses.
		BackendRule.await(() -> "该昵称已被使用".equals(ShadowToast.getTextOfLatestToast()));

		rename(info, "王师傅");
		BackendRule.await(() -> info.getString(R.string.mine_nickname_update_sucess).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("王师傅", account().get("nickName").getAsString());
		// The saved name reaches UserManager's in-memory user as well as the backend.
		assertEquals("王师傅", UserManager.getInstance().getUserAllMsg().getUserAccountInfo().getNickName());
	}

	@Test
	public void sexAndPortraitAreSavedAndTheTabFollows() throws Exception {
		BackendRule.login();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// MainActivity is built and the mine tab opened, so the tab's portrait view exists to be
		// watched at the end.
		main.findViewById(R.id.rl_mine).performClick();
		MineDetailInfo info = Robolectric.buildActivity(MineDetailInfo.class).setup().get();
		assertEquals(info.getString(R.string.sex_male), ((TextView) info.findViewById(R.id.sex_view)).getText().toString());

		info.findViewById(R.id.mine_sex).performClick();
		// The option is found through the activity's decor view.
		info.getWindow().getDecorView().findViewById(R.id.female).performClick();
		BackendRule.await(() -> info.getString(R.string.mine_sex_update_sucess).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(info.getString(R.string.sex_female), ((TextView) info.findViewById(R.id.sex_view)).getText().toString());
		// Female is stored as 2 on the backend.
		assertEquals(2, account().get("sex").getAsInt());

		// gallery on a fresh install (no img/ folder), then the system's crop writes its 320 x 320 picture
		Tools.deleteDirFile(new File(Common.SDCARD_CACHE_IMG_PATH));
		// Deleting the image cache directory first covers a fresh install, where the folder does
		// not exist yet.
		info.findViewById(R.id.head_icon).performClick();
		info.getWindow().getDecorView().findViewById(R.id.from_gallery).performClick();
		ShadowActivity shadow = shadowOf(info);
		ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// The gallery answers with a content URI for the picked image.
		shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		// A one-element array lets the lambda store the crop request it finds, since a lambda can
		// only capture effectively final variables.
		ShadowActivity.IntentForResult[] crop = new ShadowActivity.IntentForResult[1];
		BackendRule.await(() -> (crop[0] = shadow.getNextStartedActivityForResult()) != null);
		assertEquals("com.android.camera.action.CROP", crop[0].intent.getAction());
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// Under Robolectric the crop activity never runs, so the test writes its 320 x 320 PNG to
		// the head icon path itself.
		Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		Files.write(Paths.get(Common.SDCARD_HEADICON_PATH), png.toByteArray());
		// No data comes back; the page reads the picture from the file written above.
		shadow.receiveResult(crop[0].intent, Activity.RESULT_OK, null);

		BackendRule.await(() -> info.getString(R.string.mine_headicon_update_sucess).equals(ShadowToast.getTextOfLatestToast()));
		// The uploaded portrait's URL is the same on the backend and in UserManager.
		String url = account().get("portrait").getAsString();
		assertEquals(url, UserManager.getInstance().getUserAllMsg().getUserDetailInfo().getPortrait());
		ImageView tabPortrait = (ImageView) main.findViewById(R.id.iv_head_icon);
		// A bitmap 320 pixels wide on the tab shows it loaded the newly uploaded picture.
		BackendRule.await(() -> tabPortrait.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) tabPortrait.getDrawable()).getBitmap().getWidth() == 320);
	}

	@Test
	public void linksAndPasswordChange() throws Exception {
		BackendRule.login();
		MineDetailInfo info = Robolectric.buildActivity(MineDetailInfo.class).setup().get();
		info.findViewById(R.id.car_type_view).performClick();
		// The car type row opens MineCarType.
		assertEquals(MineCarType.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		info.findViewById(R.id.my_mine_car).performClick();
		// For this account, the row for its car only shows a toast.
		assertEquals("没有绑定设备", ShadowToast.getTextOfLatestToast());
		info.findViewById(R.id.safty_view).performClick();
		// The password page is built from the intent the row started.
		MineModifyPwd pwd = Robolectric.buildActivity(MineModifyPwd.class, shadowOf(app).getNextStartedActivity()).setup().get();

		((EditText) pwd.findViewById(R.id.et_old_pwd)).setText("111111");
		((EditText) pwd.findViewById(R.id.et_new_pwd)).setText("abc123");
		pwd.findViewById(R.id.btn_modify_pwd).performClick();
		// A wrong old password is refused by the server.
		BackendRule.await(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) pwd.findViewById(R.id.et_old_pwd)).setText("123456");
		pwd.findViewById(R.id.btn_modify_pwd).performClick();
		// Success finishes the page, shows its message and stores the new password on the backend.
		BackendRule.await(pwd::isFinishing);
		assertEquals(pwd.getString(R.string.mine_update_pwd_sucess), ShadowToast.getTextOfLatestToast());
		assertEquals("abc123", account().get("password").getAsString());
	}

	@Test
	public void carTypeOfTheAccountIsSaved() throws Exception {
		BackendRule.login();
		MineCarType carType = Robolectric.buildActivity(MineCarType.class).setup().get();
		android.widget.ListView list = (android.widget.ListView) carType.findViewById(R.id.lv_brand_car);
		// Three brands arrive before any click.
		BackendRule.await(() -> list.getAdapter().getCount() == 3);
		// brands by pinyin: 本田, 大众, 丰田
		list.performItemClick(null, 1, 1);
		// Picking item 1 loads that brand's two series.
		BackendRule.await(() -> list.getAdapter().getCount() == 2);
		list.performItemClick(null, 1, 1);
		// Picking a series starts MineDetailInfo, which is built from that intent.
		Intent next = StartApp.nextStarted();
		assertEquals(MineDetailInfo.class.getName(), next.getComponent().getClassName());
		MineDetailInfo info = Robolectric.buildActivity(MineDetailInfo.class, next).setup().get();

		assertEquals("帕萨特", ((TextView) info.findViewById(R.id.car_type)).getText().toString());
		// The chosen series is saved under the account's "car" object.
		assertEquals("帕萨特", account().getAsJsonObject("car").get("seriesName").getAsString());
	}

	@Test
	public void logoutGoesToLoginWithoutAutoLoginAndLoginWorksAgain() throws Exception {
		// With a saved account and auto login on, the login page can be submitted without typing.
		AccountInfoEntity saved = new AccountInfoEntity();
		saved.setAccountId("13800138000");
		saved.setPassword("123456");
		saved.setAutoLogin(true);
		Config.saveAccountInfo(app, saved);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.btn_login).performClick();
		MainActivity main = (MainActivity) StartApp.follow(StartApp.nextStarted());
		MineDetailInfo info = Robolectric.buildActivity(MineDetailInfo.class).setup().get();

		info.findViewById(R.id.exit).performClick();
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		// Logging out finishes both the main page and the detail page.
		assertTrue(main.isFinishing() && info.isFinishing());
		assertNull(UserManager.getInstance().getUserAllMsg());
		// Logout clears the in-memory user and turns auto login off while keeping the saved
		// account.
		assertFalse(Config.getAccountInfo(app).isAutoLogin());

		// The login page is built from the intent logout started; its filled-in fields are enough
		// to log in again.
		login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
		login.findViewById(R.id.btn_login).performClick();
		assertTrue(StartApp.follow(StartApp.nextStarted()) instanceof MainActivity);
		// The user's data is loaded again after the new login.
		assertEquals("车友小王", UserManager.getInstance().getUserAllMsg().getUserAccountInfo().getNickName());
	}
}
