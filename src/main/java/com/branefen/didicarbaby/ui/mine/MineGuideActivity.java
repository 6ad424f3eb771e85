/*
 * Shows the introduction as swipeable pages built from the parallel TITLES and DESCS arrays, then
 * a start button that leaves the guide. from is read from the intent before setContentView and
 * decides where the button leads. onPageSelected shows the button only on the last page.
 */
package com.branefen.didicarbaby.ui.mine;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.branefen.bst.R;
import com.branefen.didicarbaby.adapter.ViewPagerAdapter;
import com.branefen.didicarbaby.ui.BaseActivity;
import com.branefen.didicarbaby.ui.carbaby.CarbabyGuide;
import com.branefen.didicarbaby.ui.login.LoginActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 欢迎页: the guide pages, swiped one by one; the last one shows the start button. Extra "from"
 * (int) tells who opened it: 2 = the settings, where the button goes on to the usage guide
 * (CarbabyGuide); any other caller is the first start, which goes on to the login.
 */
public class MineGuideActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

	public static final int FROM_SETTING = 2;
	/**
	 * Parallel to DESCS: setUpViews indexes DESCS by TITLES' length, so both arrays need the same
	 * size.
	 */
	private static final int[] TITLES = { R.string.guide_product, R.string.guide_app, R.string.guide_car_type,
			R.string.guide_buy };
	private static final int[] DESCS = { R.string.guide_product_des, R.string.guide_app_des,
			R.string.guide_car_type_des, R.string.guide_buy_des };

	private int from;
	private List<View> pages = new ArrayList<View>();
	private Button startButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra gives 0, which takes the first-start path to the login.
		from = getIntent().getIntExtra("from", 0);
		setContentView(R.layout.mine_guide);
	}

	@Override
	public void setUpViews() {
		for (int i = 0; i < TITLES.length; i++) {
			// Each page is inflated without a parent; ViewPagerAdapter hosts the views in the
			// order added.
			View page = View.inflate(this, R.layout.mine_guide_page, null);
			((TextView) page.findViewById(R.id.mine_guide_title)).setText(TITLES[i]);
			((TextView) page.findViewById(R.id.mine_guide_desc)).setText(DESCS[i]);
			pages.add(page);
		}
		ViewPager viewPager = (ViewPager) findViewById(R.id.vp_mine_guide);
		viewPager.setAdapter(new ViewPagerAdapter(pages));
		viewPager.setOnPageChangeListener(this);
		startButton = (Button) findViewById(R.id.btn_guide_start);
		startButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_guide_start) {
			if (from != FROM_SETTING) {
				startActivity(LoginActivity.class);
			} else {
				startActivity(CarbabyGuide.class);
			}
			// Finishing means back from the next screen does not return to the guide.
			finish();
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Example: with four pages the button is visible only at position 3. This runs only on a
		// page change, so before the first swipe the button's visibility comes from the layout.
		startButton.setVisibility(position == pages.size() - 1 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
