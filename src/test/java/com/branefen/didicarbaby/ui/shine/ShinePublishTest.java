/*
 * Tests publishing a photo post from the shine tab and from a theme, with the test answering each
 * system intent the screens start for a result. started polls for the next intent of a given
 * action. crop writes a PNG from the backend's images data to the crop's output path and replies
 * OK, and pickFromGallery answers a gallery pick and then the crop. The screen then starts
 * ShineAddPostActivity, which addPost builds. The backend's stored posts are read back for
 * content, author and a downloadable image, and one test points Common.SERVER_ADDRESS at an
 * address where publishing fails, then restores it.
 */
package com.branefen.didicarbaby.ui.shine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;

import com.branefen.bst.R;
import com.branefen.didicarbaby.BackendRule;
import com.branefen.didicarbaby.common.Common;
import com.branefen.didicarbaby.ui.MainActivity;
import com.branefen.didicarbaby.ui.widget.CustomListView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Base64;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Publishing a photo post: the system's camera, gallery and crop answered as Android would. */
@RunWith(RobolectricTestRunner.class)
public class ShinePublishTest {

	@Rule
	public BackendRule backend = new BackendRule();

	/** The activity of the action the screen started for a result (the crop is started from a thread). */
	static Intent started(Activity screen, String action) {
		// A one-element array lets the lambda hand back the intent it found.
		Intent[] next = new Intent[1];
		BackendRule.await(() -> {
			ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
			// Every poll pops one intent, so starts of other actions ahead of the wanted one are
			// discarded.
			next[0] = started == null ? null : started.intent;
			return next[0] != null && action.equals(next[0].getAction());
		});
		return next[0];
	}

	/** Answers the crop the screen started as the system's crop does: the picture is written to its output file. */
	void crop(Activity screen) throws Exception {
		Intent crop = started(screen, "com.android.camera.action.CROP");
		// The crop intent must carry an EXTRA_OUTPUT Uri, and its path is where the cropped
		// picture is expected.
		File out = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// Creates the output directory, which may not exist yet.
		out.getParentFile().mkdirs();
		String png = backend.backend().data().getAsJsonObject("images").get("gold.png").getAsString();
		// The backend keeps gold.png as Base64 text, and its decoded bytes become the cropped
		// file.
		Files.write(out.toPath(), Base64.getDecoder().decode(png));
		// No data in the reply: the screen must read the picture from its own output file.
		shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, null);
	}

	/** Answers the gallery pick the screen started, then the crop. */
	void pickFromGallery(Activity screen) throws Exception {
		Intent pick = started(screen, Intent.ACTION_PICK);
		// The picked picture's content Uri goes back as the result data, and the crop follows.
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		crop(screen);
	}

	static ShineAddPostActivity addPost(Activity from) {
		// Pops the next plain start, which must be the add-post screen.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(ShineAddPostActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(ShineAddPostActivity.class, intent).setup().get();
	}

	private JsonObject lastPost() {
		JsonArray posts = backend.backend().data().getAsJsonArray("posts");
		return posts.get(posts.size() - 1).getAsJsonObject();
	}

	@Test
	public void publishFromTheTabShowsThePostOnTopOfTheFeed() throws Exception {
		BackendRule.login();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.rl_shine).performClick();
		main.findViewById(R.id.add_post).performClick();
		main.findViewById(R.id.from_gallery).performClick();
		pickFromGallery(main);

		ShineAddPostActivity add = addPost(main);
		// Started from the tab, the post carries theme id 0.
		assertEquals("0", add.getIntent().getStringExtra("themeId"));
		assertNotNull(((ImageView) add.findViewById(R.id.head_photo)).getDrawable());
		((EditText) add.findViewById(R.id.shine_content)).setText("夜里的新车 & 灯");
		// The counter shows 9 characters typed against a limit of 30.
		assertEquals("9/30", ShineFeedTest.text(add.getWindow().getDecorView(), R.id.text_size_p));

		// another photo, through the photo selection screen
		add.findViewById(R.id.update_phot).performClick();
		Intent select = shadowOf(add).getNextStartedActivityForResult().intent;
		ShineSelectPhotoActivity selectPhoto = Robolectric.buildActivity(ShineSelectPhotoActivity.class, select).setup().get();
		selectPhoto.findViewById(R.id.from_gallery).performClick();
		pickFromGallery(selectPhoto);
		assertTrue(selectPhoto.isFinishing());
		// The selection screen's result code and intent are handed to the add screen by hand.
		shadowOf(add).receiveResult(select, shadowOf(selectPhoto).getResultCode(), shadowOf(selectPhoto).getResultIntent());
		// picPath is static, so it holds across screens, and after the second photo it equals the
		// path extra.
		assertEquals(add.getIntent().getStringExtra("path"), ShineAddPostActivity.picPath);

		add.findViewById(R.id.tv_submit).performClick();
		// Submit is disabled as soon as it is tapped, before the backend answers.
		assertFalse(add.findViewById(R.id.tv_submit).isEnabled());
		BackendRule.await(add::isFinishing);
		assertEquals("已晒出去接受围观", ShadowToast.getTextOfLatestToast());
		JsonObject post = lastPost();
		assertEquals("夜里的新车 & 灯", post.get("content").getAsString());
		assertEquals("10001", post.get("accountId").getAsString());
		// The stored image URL is fetched and must return some bytes.
		try (InputStream image = new URL(post.get("cardImg").getAsString()).openStream()) {
			assertTrue(image.readAllBytes().length > 0);
		}

		CustomListView list = (CustomListView) main.findViewById(R.id.shine_new_ls);
		ShineFeedTest.pullDown(list);
		// After a pull-down, the new post tops the feed.
		BackendRule.await(() -> "夜里的新车 & 灯".equals(ShineFeedTest.text(ShineFeedTest.row(list, 0), R.id.tv_shinecontent)));
	}

	@Test
	public void publishToAThemeByCameraFailsOfflineThenGoesToTheTheme() throws Exception {
		BackendRule.login();
		// Reports external storage as mounted before the camera is chosen.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShineThemeActivity theme = ShineThemeTest.openTheme(ShineThemeTest.openBanner());
		theme.findViewById(R.id.shine_camera_btn).performClick();
		theme.findViewById(R.id.from_camera).performClick();
		// the camera writes its photo to the output file it was given and answers without data
		Intent camera = started(theme, MediaStore.ACTION_IMAGE_CAPTURE);
		assertNotNull(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		shadowOf(theme).receiveResult(camera, Activity.RESULT_OK, null);
		crop(theme);

		ShineAddPostActivity add = addPost(theme);
		// Started from this theme, the post carries theme id 2.
		assertEquals("2", add.getIntent().getStringExtra("themeId"));
		String address = Common.SERVER_ADDRESS;
		// Submitting to this address fails, which enables submit again and leaves the screen open.
		Common.SERVER_ADDRESS = "http://127.0.0.1:9/api";
		add.findViewById(R.id.tv_submit).performClick();
		BackendRule.await(() -> add.findViewById(R.id.tv_submit).isEnabled());
		assertEquals("发布失败，请重新发布", ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());

		// The address is a static field, so it is restored before the retry and stays correct for
		// later tests.
		Common.SERVER_ADDRESS = address;
		add.findViewById(R.id.tv_submit).performClick();
		BackendRule.await(add::isFinishing);
		// No text was typed here, and the stored content is three dots.
		assertEquals("...", lastPost().get("content").getAsString());
		((PtrFrameLayout) theme.findViewById(R.id.store_house_ptr_frame)).autoRefresh();
		// The theme screen's own pull refresh then shows three posts.
		ShineThemeTest.awaitAnimated(() -> ShineThemeTest.posts(theme) == 3);
	}
}
