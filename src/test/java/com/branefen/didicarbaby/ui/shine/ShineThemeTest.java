package com.branefen.didicarbaby.ui.shine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.branefen.bst.R;
import com.branefen.didicarbaby.BackendRule;
import com.branefen.didicarbaby.common.Params;
import com.branefen.didicarbaby.entity.EntityObject;
import com.branefen.didicarbaby.ui.MainActivity;
import com.branefen.didicarbaby.ui.widget.GridViewWithHeaderAndFooter;
import com.google.gson.JsonArray;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The theme banner of the shine tab and the theme screen it opens. */
@RunWith(RobolectricTestRunner.class)
public class ShineThemeTest {

	@Rule
	public BackendRule backend = new BackendRule();

	/** Opens the shine tab and waits for the theme banner; returns the tab's screen. */
	static MainActivity openBanner() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.rl_shine).performClick();
		BackendRule.await(() -> main.findViewById(R.id.shine_theme_lay).getVisibility() == View.VISIBLE);
		return main;
	}

	/** Taps the banner and opens the theme screen it starts. */
	static ShineThemeActivity openTheme(MainActivity main) {
		main.findViewById(R.id.shine_theme_lay).performClick();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ShineThemeActivity.class.getName(), intent.getComponent().getClassName());
		ShineThemeActivity theme = Robolectric.buildActivity(ShineThemeActivity.class, intent).setup().get();
		BackendRule.await(() -> posts(theme) > 0);
		return theme;
	}

	/** The number of posts the theme's grid shows (its other slots are header, footer and fillers). */
	static int posts(ShineThemeActivity theme) {
		ListAdapter adapter = ((GridView) theme.findViewById(R.id.shine_theme_camera_gd)).getAdapter();
		int count = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			count += adapter.getItem(i) == null ? 0 : 1;
		}
		return count;
	}

	@Test
	public void bannerShowsTheNewThemeAndItsXClosesItForGood() {
		BackendRule.login();
		MainActivity main = openBanner();
		assertEquals("晒晒你的爱车夜景", ShineFeedTest.text(main.findViewById(R.id.shine_theme_lay), R.id.shine_theme_title));

		main.findViewById(R.id.shine_theme_cance).performClick();
		assertEquals(View.GONE, main.findViewById(R.id.shine_theme_lay).getVisibility());
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		again.findViewById(R.id.rl_shine).performClick();
		ShineFeedTest.settle();
		assertEquals(View.GONE, again.findViewById(R.id.shine_theme_lay).getVisibility());
	}

	@Test
	public void themeShowsItsSamplesAndPostsPagedAndReloaded() {
		BackendRule.login();
		ShineThemeActivity theme = openTheme(openBanner());
		GridViewWithHeaderAndFooter grid = (GridViewWithHeaderAndFooter) theme.findViewById(R.id.shine_theme_camera_gd);
		assertEquals(2, posts(theme));

		// a sample picture of the theme and a post (after the header's 2 slots) open the full image
		GridView samples = (GridView) theme.findViewById(R.id.shine_theme_gd);
		assertEquals(4, samples.getAdapter().getCount());
		samples.performItemClick(null, 0, 0);
		Intent sample = shadowOf(theme).getNextStartedActivity();
		assertTrue(sample.getStringExtra("imagePath").endsWith("/img/red.png"));
		ShineFeedTest.fullImage(sample);
		grid.performItemClick(null, 3, 1);
		Intent post = shadowOf(theme).getNextStartedActivity();
		assertEquals("城市夜景里的小白", post.getStringExtra("desc"));
		ShineFeedTest.fullImage(post);

		// the footer loads after the last post: there are no more
		ListAdapter adapter = grid.getAdapter();
		((ViewGroup) adapter.getView(adapter.getCount() - 2, null, grid)).getChildAt(0).performClick();
		BackendRule.await(() -> "帖子已经到底了...".equals(ShadowToast.getTextOfLatestToast()));

		// someone posts to the theme: pulling down shows it
		BackendRule.request(Params.getShineAddPost(new byte[] {1}, "...", "2"), EntityObject.class);
		PtrFrameLayout ptr = (PtrFrameLayout) theme.findViewById(R.id.store_house_ptr_frame);
		ptr.autoRefresh();
		awaitAnimated(() -> posts(theme) == 3 && !ptr.isRefreshing());

		// the theme's posts are gone: pulling down empties the list; offline, the pull closes too
		backend.backend().data().getAsJsonArray("posts").forEach(p -> p.getAsJsonObject().addProperty("themeId", "0"));
		awaitAnimated(() -> ptr.getContentView().getTop() == 0);
		ptr.autoRefresh();
		awaitAnimated(() -> posts(theme) == 0 && !ptr.isRefreshing() && ptr.getContentView().getTop() == 0);
		backend.backend().stop();
		ptr.autoRefresh();
		assertTrue(ptr.isRefreshing());
		awaitAnimated(() -> !ptr.isRefreshing());
	}

	@Test
	public void themeOpenedWithoutItsThemeFetchesItAndItsPosts() {
		BackendRule.login();
		// opened as ShineFragment's add button opens it, with no theme
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShineThemeActivity.class);
		JsonArray themes = backend.backend().data().getAsJsonArray("themes");
		backend.backend().data().add("themes", new JsonArray());
		ShineThemeActivity none = Robolectric.buildActivity(ShineThemeActivity.class, intent).setup().get();
		ShineFeedTest.settle();
		assertEquals(0, posts(none));

		backend.backend().data().add("themes", themes);
		ShineThemeActivity theme = Robolectric.buildActivity(ShineThemeActivity.class, intent).setup().get();
		BackendRule.await(() -> posts(theme) == 2);
		assertEquals(4, ((GridView) theme.findViewById(R.id.shine_theme_gd)).getAdapter().getCount());
	}

	/**
	 * Runs the main looper one task at a time while the clock moves on, until the condition holds: the
	 * pull header's scroller posts itself until its time is up, so idling at a still clock never ends.
	 */
	static void awaitAnimated(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		while (!condition.getAsBoolean()) {
			assertTrue("condition not met within 10 s", System.currentTimeMillis() < end);
			ShadowSystemClock.advanceBy(Duration.ofMillis(16));
			if (looper.isIdle()) {
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					throw new AssertionError(e);
				}
			} else {
				looper.runOneTask();
			}
		}
	}
}
