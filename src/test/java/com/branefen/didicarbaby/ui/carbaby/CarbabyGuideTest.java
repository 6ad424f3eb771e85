/*
 * Walks from the settings' welcome guide, opened with from set to 2, to the usage guide and its
 * four entry screens. Robolectric only records the intents an activity starts, so each step builds
 * the next activity by hand from getNextStartedActivity. The product entry shows its intro image,
 * and the car entry swaps the image view for a web view on the adaptation address.
 */
package com.branefen.didicarbaby.ui.carbaby;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.branefen.bst.R;
import com.branefen.didicarbaby.common.Common;
import com.branefen.didicarbaby.ui.mine.MineGuideActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The usage guide, reached from the guide the settings open, and its four entries. */
@RunWith(RobolectricTestRunner.class)
public class CarbabyGuideTest {

	@Test
	public void settingsGuideLeadsToTheFourEntries() {
		Activity welcome = Robolectric.buildActivity(MineGuideActivity.class, new Intent().putExtra("from", 2)).setup().get();
		((ViewPager) welcome.findViewById(R.id.vp_mine_guide)).setCurrentItem(3);
		// The start button is clicked on the pager's fourth page, where the pager was moved.
		welcome.findViewById(R.id.btn_guide_start).performClick();
		Activity guide = Robolectric.buildActivity(CarbabyGuide.class, shadowOf(welcome).getNextStartedActivity()).setup().get();

		List<Intent> details = new ArrayList<Intent>();
		// Each entry click records one intent; the fourth carries type 4.
		for (int id : new int[] { R.id.guide_product, R.id.guide_app, R.id.guide_car, R.id.guide_buy }) {
			guide.findViewById(id).performClick();
			details.add(shadowOf(guide).getNextStartedActivity());
		}
		assertEquals(4, details.get(3).getIntExtra("type", 0));
		Activity product = Robolectric.buildActivity(CarbabyGuideDetail.class, details.get(0)).setup().get();
		ImageView image = (ImageView) product.findViewById(R.id.guide_des);
		assertEquals(R.drawable.ic_guide_detail_intro, shadowOf(image.getDrawable()).getCreatedFromResId());

		// The car entry hides the scroll view and loads the car type adaptation address in the web
		// view instead.
		Activity cars = Robolectric.buildActivity(CarbabyGuideDetail.class, details.get(2)).setup().get();
		assertEquals(View.GONE, cars.findViewById(R.id.sv_guide_detail).getVisibility());
		WebView web = (WebView) cars.findViewById(R.id.wb);
		assertEquals(View.VISIBLE, web.getVisibility());
		assertEquals(Common.CAR_TYPE_ADAPTATION_URL, shadowOf(web).getLastLoadedUrl());
	}
}
