/*
 * Checks the settings screen: clearing the image cache through a confirm dialog, the
 * message-settings and welcome-guide entries, and the version screen with its update check and
 * download. Each test changes backend data or files on disk, then reads the outcome from toasts,
 * dialogs or started activities. clearCache is the shared step for one full clear, ending when its
 * toast appears.
 */
package com.branefen.didicarbaby.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.branefen.bst.R;
import com.branefen.didicarbaby.BackendRule;
import com.branefen.didicarbaby.common.Common;
import com.branefen.didicarbaby.ui.carbaby.CarbabyGuide;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings: clearing the cache, message settings, the welcome guide, the version check and download. */
@RunWith(RobolectricTestRunner.class)
public class MineSettingTest {

	@Rule
	public BackendRule backend = new BackendRule();

	private final Application app = RuntimeEnvironment.getApplication();

	private void clearCache(MineSetting setting) {
		// Resetting the toast record makes the wait below end only on this clear's toast, not on
		// one left from an earlier clear.
		ShadowToast.reset();
		setting.findViewById(R.id.setting_item_clear_cache).performClick();
		// The dialog's negative button is the one that goes ahead with the clear.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		BackendRule.await(() -> ShadowToast.getTextOfLatestToast() != null);
	}

	@Test
	public void clearsTheCacheThenHasNone() throws Exception {
		// A 3-byte file in a nested folder of the cache path gives the first clear something to
		// delete; the second clear then finds none and shows mine_clear_no_cache.
		File image = new File(Common.SDCARD_CACHE_IMG_PATH, "a/b.png");
		image.getParentFile().mkdirs();
		Files.write(image.toPath(), new byte[] { 1, 2, 3 });
		MineSetting setting = Robolectric.buildActivity(MineSetting.class).setup().get();

		clearCache(setting);
		assertEquals(setting.getString(R.string.mine_clear_cache), ShadowToast.getTextOfLatestToast());
		assertFalse(image.exists());
		clearCache(setting);
		assertEquals(setting.getString(R.string.mine_clear_no_cache), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void messageSettingsAndTheGuideFromSettings() {
		BackendRule.login();
		MineSetting setting = Robolectric.buildActivity(MineSetting.class).setup().get();
		setting.findViewById(R.id.setting_message).performClick();
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(MineCarSettingActivity.class.getName(), next.getComponent().getClassName());
		MineCarSettingActivity messages = Robolectric.buildActivity(MineCarSettingActivity.class, next).setup().get();
		assertEquals(messages.getString(R.string.tip_title), ((TextView) messages.findViewById(R.id.titleView)).getText().toString());

		setting.findViewById(R.id.setting_welcome).performClick();
		next = shadowOf(app).getNextStartedActivity();
		// The guide started from settings carries from=2.
		assertEquals(2, next.getIntExtra("from", 0));
		MineGuideActivity guide = Robolectric.buildActivity(MineGuideActivity.class, next).setup().get();
		View start = guide.findViewById(R.id.btn_guide_start);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.vp_mine_guide);
		// The start button only shows on the last page; jumping there makes it visible, and its
		// click finishes the guide and starts CarbabyGuide.
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		assertEquals(View.VISIBLE, start.getVisibility());
		start.performClick();
		assertTrue(guide.isFinishing());
		assertEquals(CarbabyGuide.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void versionCheckAndDownload() throws Exception {
		MineSetting setting = Robolectric.buildActivity(MineSetting.class).setup().get();
		setting.findViewById(R.id.setting_version).performClick();
		MineVersionMsg version = Robolectric.buildActivity(MineVersionMsg.class, shadowOf(app).getNextStartedActivity()).setup().get();
		assertEquals("当前版本：1.0", ((TextView) version.findViewById(R.id.about_version_code)).getText().toString());

		// With the server's versionCode at 1 the check shows the up-to-date toast; at 2 it opens
		// the update dialog with the server's message.
		backend.backend().data().getAsJsonObject("version").addProperty("versionCode", 1);
		version.findViewById(R.id.btn_check_version).performClick();
		BackendRule.await(() -> version.getString(R.string.mine_check_update_new).equals(ShadowToast.getTextOfLatestToast()));

		backend.backend().data().getAsJsonObject("version").addProperty("versionCode", 2);
		version.findViewById(R.id.btn_check_version).performClick();
		BackendRule.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("1.1版本：积分商城上新，修复已知问题", ((TextView) dialog.findViewById(R.id.update_msg)).getText().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The download is saved as the package name plus "_" plus the server's versionCode, here
		// "_2.apk".
		File apk = new File(Common.SDCARD_CACHE_DOWNLOAD_PATH, app.getPackageName() + "_2.apk");
		// The wait ends once the file has bytes and the latest dialog, shown during the download,
		// has closed.
		BackendRule.await(() -> apk.length() > 0 && ShadowAlertDialog.getLatestDialog() != null && !ShadowAlertDialog.getLatestDialog().isShowing());
		// The downloaded bytes are the package the backend serves for version 1.1.
		assertTrue(new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8).startsWith("stand-in package com.branefen.didicarbaby 1.1"));
	}
}
