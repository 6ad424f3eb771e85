/*
 * Guide screen that pages through a set of images in a ViewPager and draws a row of page dots with
 * a highlight that slides along as the user swipes. setUpViews finds the views, calls the setTitle
 * hook and builds pages and dots through initData, which calls the setImgData hook. Only then does
 * it install the adapter. Subclasses change only those two hooks. The typeId and entrance extras
 * read in onCreate are forwarded to BindDevicesActivity when the bind button is tapped. A
 * broadcast receiver registered in onCreate and unregistered in onDestroy finishes the screen when
 * the bind action is broadcast.
 */
package com.branefen.didicarbady.ui.zxj.newfunction;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branefen.bst.R;
import com.branefen.didicarbaby.ui.BaseActivity;
import com.branefen.didicarbaby.ui.carbaby.BindDevicesActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：绑定行车记录仪指导页
 */
public class BdXingCheJlActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * One ImageView per entry of imageResIDs, built by initData. The adapter hands these same
     * instances to the pager.
     */
    protected List<ImageView> imageViewList;
    protected ImageView ibReturn;

    /**
     * Filled by setImgData. Its length sets both the page count and the dot count, and its order
     * is the page order.
     */
    public int[] imageResIDs;
    protected Button btnBindSb, btnStartExperience;
    protected TextView tvTitle;
    private Intent intents;
    private String typeId, entrance;
    private static final String ACTIONBIND = "com.branefen.Carintelligent.bind";

    /**
     * Finishes this activity whenever an ACTIONBIND broadcast arrives.
     */
    private BroadcastReceiver myReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals(ACTIONBIND)) {
                finish();
            }
        }
    };

    protected LinearLayout llPointGroup;
    protected View mSelectPointView;
    /**
     * Pixel distance between the left edges of the first two dots, measured after layout. It is 0
     * until then, so early scrolls leave the highlight at the start. With the sizes set in
     * initData it is 22 + 30 = 52.
     */
    protected int basicWidth;

    @Override
    public void setUpViews() {
        ViewPager mViewPager = (ViewPager) findViewById(R.id.vp_guide);
        llPointGroup = (LinearLayout) findViewById(R.id.ll_guide_point_group);
        mSelectPointView = findViewById(R.id.select_point);
        btnStartExperience = (Button) findViewById(R.id.bt_goumaishebei);
        btnBindSb = (Button) findViewById(R.id.bt_bdsb);
        ibReturn = (ImageView) findViewById(R.id.returnView);
        tvTitle = (TextView) findViewById(R.id.titleView);
        // Both calls must run before the adapter is set, because getCount reads imageViewList.
        // initData also needs llPointGroup already found.
        setTitle();
        initData();
        GuideAdapter mAdapter = new GuideAdapter();
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOnPageChangeListener(this);
        btnStartExperience.setOnClickListener(this);
        ibReturn.setOnClickListener(this);
        btnBindSb.setOnClickListener(this);

        // Dots only have positions after layout, so the spacing is measured in a one-shot layout
        // listener. Removing it first keeps it from re-running on every later layout. Two or more
        // images are required, because child 1 must exist.
        mSelectPointView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mSelectPointView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                basicWidth = llPointGroup.getChildAt(1).getLeft() - llPointGroup.getChildAt(0).getLeft();
            }
        });
    }

    /**
     * Hook that subclasses override to show their own title.
     */
    public void setTitle() {
        tvTitle.setText("智能行车记录仪");
    }

    /**
     * Hook that subclasses override to supply their own images. The first entry is the first page.
     */
    public void setImgData() {
        imageResIDs = new int[]{R.drawable.xingche_guide3,
                R.drawable.xingche_guide_page1, R.drawable.xingche_guide_page2};
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_page);
        // The launching intent must carry extras, since getExtras() is dereferenced directly.
        // Missing keys just give null.
        typeId = getIntent().getExtras().getString("typeId");
        entrance = getIntent().getExtras().getString("entrance");
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTIONBIND);
        registerReceiver(myReceiver, filter);
    }

    protected void initData() {
        setImgData();
        imageViewList = new ArrayList<ImageView>();
        // Pages and dots are built in lockstep, so dot i always corresponds to page i.
        for (int i = 0; i < imageResIDs.length; i++) {
            ImageView iv = new ImageView(BdXingCheJlActivity.this);
            iv.setBackgroundResource(imageResIDs[i]);
            imageViewList.add(iv);
            View view = new View(BdXingCheJlActivity.this);
            view.setBackgroundResource(R.drawable.fen_page);
            // 22 x 22 pixel dots with a 30 pixel gap before every dot but the first.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(22, 22);
            if (i != 0) {
                params.leftMargin = 30;
            }
            view.setLayoutParams(params);
            llPointGroup.addView(view);
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        // The highlight offset is spacing times fractional page position. For example, with
        // basicWidth 52, halfway from page 1 to page 2 gives 52 * (1 + 0.5) = 78.
        int leftMargin = (int) (basicWidth * (arg0 + arg1));
        // The cast requires the highlight view to sit inside a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mSelectPointView.getLayoutParams();
        params.leftMargin = leftMargin;
        mSelectPointView.setLayoutParams(params);
    }

    @Override
    public void onPageSelected(int arg0) {
        imageViewList.size();
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the purchase web page in whatever app handles ACTION_VIEW.
            case R.id.bt_goumaishebei:
                // 购买设备
                Uri uri = Uri.parse("http://www.vendor.example/");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                break;
            case R.id.bt_bdsb:
                // 绑定设备
                intents = new Intent(BdXingCheJlActivity.this, BindDevicesActivity.class);
                intents.putExtra("typeId", typeId);
                intents.putExtra("entrance", entrance);
                startActivity(intents);
                break;
            case R.id.returnView:
                // Empties the page list before closing. onDestroy clears it again, so both paths
                // guard against null.
                if (imageViewList != null) {
                    imageViewList.clear();
                }
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Reuses the prebuilt ImageViews rather than inflating new ones. instantiateItem adds a view
     * and returns that view as its key, so isViewFromObject compares by identity. destroyItem
     * detaches the view so the same instance can be added again later.
     */
    protected class GuideAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return imageViewList.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView iv = imageViewList.get(position);
            container.addView(iv);
            return iv;
        }
    }

    @Override
    protected void onDestroy() {
        if (imageViewList != null) {
            imageViewList.clear();
        }
        // Pairs with the registration in onCreate.
        unregisterReceiver(myReceiver);
        removeFromActivityManager();
        super.onDestroy();
    }
}
