/*
 * Builds the shop home screen, then sends the ad, goods and point requests. onSuccess sends each
 * reply to a handler chosen by its runtime class. Ads become pager pages with matching indicator
 * dots, and a Timer advances them. Goods are split into proMap by exchange type. The first three
 * of type 1 fill fixed cards and the rest fill gridView1, while type 2 fills gridView2. The point
 * total passes through IntegralManager, so onResume can redraw it. Both the return button and
 * onDestroy cancel the timer.
 */
package com.branefen.didicarbaby.ui.shop;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.branefen.bst.R;
import com.branefen.didicarbaby.adapter.ShopGridAdapter;
import com.branefen.didicarbaby.adapter.ViewPagerAdapter;
import com.branefen.didicarbaby.common.Params;
import com.branefen.didicarbaby.common.Tools;
import com.branefen.didicarbaby.entity.EntityObject;
import com.branefen.didicarbaby.entity.MineIntegralEntity;
import com.branefen.didicarbaby.entity.ShopAdEntity;
import com.branefen.didicarbaby.entity.ShopAdEntityItem;
import com.branefen.didicarbaby.entity.ShopGoodsEntity;
import com.branefen.didicarbaby.entity.ShopGoodsItemEntity;
import com.branefen.didicarbaby.iface.RequestResultCallBack;
import com.branefen.didicarbaby.ui.BaseActivity;
import com.branefen.didicarbaby.ui.mine.MineIntegralActivity;
import com.branefen.didicarbaby.ui.widget.ButtonDrawCenter;
import com.branefen.didicarbaby.ui.widget.NoScrollGridView;
import com.lidroid.xutils.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Shop home: ad carousel, point total and two goods groups split by exchange type. Three requests
 * answer through onSuccess in any order.
 */
public class ShopActivity extends BaseActivity implements View.OnClickListener, RequestResultCallBack {

	private ViewPager adViewPager;

	private DisplayImageOptions options;

	private TextView title;

	private ScrollView scrollView;

	private LinearLayout adDocContainer;

	private ButtonDrawCenter point;

	private NoScrollGridView gridView1;

	private NoScrollGridView gridView2;

	
	/**
	 * Created at most once, in startScroll; stopTimer cancels it but keeps the reference.
	 */
	private Timer timer;
	
	private ShopGridAdapter gridAdapter1;

	private ShopGridAdapter gridAdapter2;

	/**
	 * Keys into proMap for the exchange-type-1 and exchange-type-2 goods lists.
	 */
	private final String PRO_TYPE1 = "pro_type1";

	private final String PRO_TYPE2 = "pro_type2";

	/**
	 * Stays null until the first goods reply. The grid click listeners index into these lists, so
	 * grid positions must match list order.
	 */
	private Map<String, List<ShopGoodsItemEntity>> proMap;
	
	/**
	 * Holds the three fixed card containers in the order left, right-top, right-bottom. Index i
	 * shows pro_type1 item i.
	 */
	private List<View> viewList;
	
	/**
	 * Shared by the three fixed cards. It reads the item that setItemData stored as the view tag.
	 */
	private View.OnClickListener itemViewClick;
	
	/**
	 * Delay before the first auto-advance and the period between advances, in milliseconds (4000 =
	 * 4 seconds).
	 */
	private final int TIME_DT = 4000;

	/**
	 * 广告轮播视图列表
	 */
	private List<View> adViewList;

	/**
	 * Holds one indicator dot per ad, at the same index as its pager page.
	 */
	private List<ImageView> docList;

	private List<ShopAdEntityItem> adList;

	/**
	 * Builds the container list and card listener here, so both exist before initNeededView uses
	 * them.
	 */
	public ShopActivity() {

		viewList = new ArrayList<View>();

		itemViewClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShopGoodsItemEntity entity = (ShopGoodsItemEntity) v.getTag();
				// The tag stays null until setItemData fills the card, so a click on an unfilled
				// card does nothing.
				if (entity != null) {
					toIntroducePage(entity);
				}
			}
		};
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Shared by the ad images and the goods card images.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.shop_loading) // 载入时显示的图片
				.showImageForEmptyUri(R.drawable.shop_loading_failed) // 连接为空时显示的图片
				.showImageOnFail(R.drawable.shop_loading_failed) // 无法载入时显示的图片
				.cacheInMemory(true) // 允许内存缓存
				.cacheOnDisk(true) // 允许硬盘缓存
				.considerExifParams(true) // 启动Exif数据
				.displayer(new FadeInBitmapDisplayer(0)) // 淡入显示，时长为0
				.build();
		setContentView(R.layout.activity_shop);
	}

	@Override
	protected void onResume() {
		uploadEvent("event_shop");
		super.onResume();
		// Shows the cached total, which is 0 until a point reply has been stored in this process.
		setPointValue(IntegralManager.getInstance().getTotalIntegral());
	}

	@Override
	public void setUpViews() {
		title = (TextView) findViewById(R.id.titleView);
		title.setText(R.string.my_shop);
		findViewById(R.id.returnView).setOnClickListener(this);

		point = (ButtonDrawCenter) findViewById(R.id.shop_point);
		point.setOnClickListener(this);

		// Placeholder until the point reply arrives.
		setPointValue(0);

		adViewPager = (ViewPager) findViewById(R.id.ad_viewpager);

		scrollView = (ScrollView) findViewById(R.id.scrollView);

		findViewById(R.id.shop_introduce).setOnClickListener(this);

		adDocContainer = (LinearLayout) findViewById(R.id.ad_doc_container);

		// The same focus request is repeated after every reply in onSuccess and onFailure.
		setFocus();

		gridView1 = (NoScrollGridView) findViewById(R.id.gridView1);

		gridView2 = (NoScrollGridView) findViewById(R.id.gridView2);

		gridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// gridView1 only gets an adapter inside initProList, so proMap is set by the time
				// this runs.
				List<ShopGoodsItemEntity> list = proMap.get(PRO_TYPE1);

				// 前三个商品单独显示在顶部，网格从第四个开始
				ShopGoodsItemEntity entity = list.get(position + 3);

				toIntroducePage(entity);
			}
		});

		gridView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				List<ShopGoodsItemEntity> list = proMap.get(PRO_TYPE2);

				// gridView2 is given the whole type-2 list, so the grid position is the list
				// index.
				ShopGoodsItemEntity entity = list.get(position);

				toIntroducePage(entity);
			}
		});

		adViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int arg0) {
				// Keeps the dots in step with both manual swipes and timer advances.
				setCurrentSelectItem(arg0);
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		initNeededView();

		getData();
	}

	private void setFocus() {
		title.setFocusable(true);
		title.setFocusableInTouchMode(true);
		title.requestFocus();
	}

	/**
	 * Inflates the large card layout into the left container and the small one into the two right
	 * containers. Each container is hidden until initProList fills it.
	 */
	private void initNeededView() {
		LinearLayout container;

		View shopItemView;

		container = (LinearLayout) findViewById(R.id.shop_left_container);
		shopItemView = LayoutInflater.from(this).inflate(R.layout.shop_goods_item_big, null);
		viewList.add(container);
		container.addView(shopItemView);

		container.setOnClickListener(itemViewClick);

		container.setVisibility(View.GONE);

		container = (LinearLayout) findViewById(R.id.shop_right_top_container);
		shopItemView = LayoutInflater.from(this).inflate(R.layout.shop_goods_item, null);
		viewList.add(container);
		container.addView(shopItemView);
		container.setOnClickListener(itemViewClick);
		container.setVisibility(View.GONE);

		container = (LinearLayout) findViewById(R.id.shop_right_bottom_container);
		shopItemView = LayoutInflater.from(this).inflate(R.layout.shop_goods_item, null);
		viewList.add(container);
		container.addView(shopItemView);
		container.setOnClickListener(itemViewClick);
		container.setVisibility(View.GONE);

	}

	/**
	 * Appends the number in a red font tag after the label. For example, 120 gives "<label> <font
	 * color='red'>120</font>", rendered through Html.fromHtml.
	 */
	private void setPointValue(int value) {
		StringBuilder sb = new StringBuilder(getString(R.string.shop_point_count));
		sb.append(" ").append("<font color='red'>").append(value).append("</font>");
		point.setText(Html.fromHtml(sb.toString()));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_introduce:
			startActivity(ShopIntroduceActivity.class);
			break;
		case R.id.shop_point:
			startActivity(MineIntegralActivity.class);
			break;
		case R.id.returnView:
			// Cancels the auto-advance before leaving, so the task stops touching the pager.
			stopTimer();
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * One loading dialog covers all three requests, and the first reply to arrive closes it. Page
	 * 0 with size Integer.MAX_VALUE asks for every ad and every goods item in a single page.
	 */
	private void getData() {
		showLoadingDialog(null);

		RequestParams adParams = Params.getShopAdListParam(0, Integer.MAX_VALUE);
		httpRequest(adParams, ShopAdEntity.class, this);

		RequestParams proParams = Params.getShopGoodsListParam(0, Integer.MAX_VALUE);
		httpRequest(proParams, ShopGoodsEntity.class, this);

		RequestParams integralParams = Params.getIntegralParam();
		httpRequest(integralParams, MineIntegralEntity.class, this);
	}

	/**
	 * Builds one page and one dot per ad item, in the same order, so page i and dot i match.
	 */
	private void initAdViewPager(ShopAdEntity entity) {
		if (entity == null || entity.getResults() == null) {
			return;
		}

		adList = entity.getResults();

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		View view;

		ImageView iv;

		adViewList = new ArrayList<View>();

		docList = new ArrayList<ImageView>();

		for (ShopAdEntityItem item : adList) {
			view = LayoutInflater.from(this).inflate(R.layout.shop_ad_view, null, false);

			iv = (ImageView) view.findViewById(R.id.ad_image);

			adViewList.add(view);

			ImageLoader.getInstance().displayImage(item.getPictureUrl0(), iv, options);

			// iv now refers to a new dot view, not the ad image found above.
			iv = new ImageView(this);

			iv.setImageResource(R.drawable.doc_u);

			// Every dot shares this single params object, with a 5-pixel margin on each side.
			lp.setMargins(5, 5, 5, 5);

			iv.setLayoutParams(lp);

			docList.add(iv);

			adDocContainer.addView(iv);
		}

		// The adapter must be set before the dots are marked, so page 0 and dot 0 agree.
		adViewPager.setAdapter(new ViewPagerAdapter(adViewList));
		startScroll();
		setCurrentSelectItem(0);
	}

	/**
	 * Resets every dot to the unselected image, then marks the one at index. The size check skips
	 * get when there are no dots.
	 */
	private void setCurrentSelectItem(int index) {
		for (ImageView doc : docList) {
			doc.setImageResource(R.drawable.doc_u);
		}
		if(docList.size() > 0)
		{
			docList.get(index).setImageResource(R.drawable.doc_s);
		}
	}

	/**
	 * The task runs on the Timer's background thread. It wraps from the last page back to 0; with
	 * 3 ads, current page 2 gives 0 and current page 1 gives 2. The page change itself is posted
	 * to the UI thread.
	 */
	private void startScroll() {
		if (timer == null) {
			timer = new Timer();
			timer.schedule(new TimerTask() {

				int nextIndex;

				@Override
				public void run() {
					nextIndex = adViewPager.getCurrentItem();
					if (nextIndex == adViewList.size() - 1) {
						nextIndex = 0;
					} else {
						nextIndex += 1;
					}

					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							adViewPager.setCurrentItem(nextIndex, true);
						}
					});
				}

			}, TIME_DT, TIME_DT);
		}
	}

	private void stopTimer() {
		if (timer != null) {
			timer.cancel();
		}
	}

	@Override
	protected void onDestroy() {
		stopTimer();
		super.onDestroy();
	}

	private void initGridView(List<ShopGoodsItemEntity> list) {

		gridAdapter2 = new ShopGridAdapter(this, gridView2);

		gridView2.setAdapter(gridAdapter2);

		gridAdapter2.updateGrid(list);

	}

	/**
	 * A reply with a non-zero error code is dropped without any handler running. It still closes
	 * the dialog.
	 */
	@Override
	public void onSuccess(EntityObject entity, String retMsg) {
		closeLoadingDialog();

		if (entity.getErrorCode() == 0) {
			if (entity instanceof ShopAdEntity) {
				initAdViewPager((ShopAdEntity) entity);
			} else if (entity instanceof ShopGoodsEntity) {
				initProList((ShopGoodsEntity) entity);
			} else if (entity instanceof MineIntegralEntity) {
				setJiFen((MineIntegralEntity) entity);
			}
		}
		setFocus();
	}

	/**
	 * An empty total string becomes 0. Any other string must hold a decimal integer for
	 * Integer.valueOf. The value is stored in the singleton before it is drawn, so onResume can
	 * show it later.
	 */
	private void setJiFen(MineIntegralEntity result) {
		IntegralManager im = IntegralManager.getInstance();
		if (Tools.isEmpty(result.getTotalJiFen())) {
			im.setTotalIntegral(0);
		} else {
			im.setTotalIntegral(Integer.valueOf(result.getTotalJiFen()));
		}
		setPointValue(im.getTotalIntegral());
	}

	/**
	 * Items whose exchange type is neither 1 nor 2 appear in neither list. Each group section is
	 * made visible only when its list is non-empty.
	 */
	private void initProList(ShopGoodsEntity entity) {
		if (proMap == null) {
			proMap = new HashMap<String, List<ShopGoodsItemEntity>>();
		}

		List<ShopGoodsItemEntity> list = entity.getResults();
		if (list == null) {
			return;
		}

		List<ShopGoodsItemEntity> pro_type1 = new ArrayList<ShopGoodsItemEntity>();
		List<ShopGoodsItemEntity> pro_type2 = new ArrayList<ShopGoodsItemEntity>();

		for (ShopGoodsItemEntity pro : list) {

			if (pro.getExchType() == 1) {
				pro_type1.add(pro);
			} else if (pro.getExchType() == 2) {
				pro_type2.add(pro);
			}
		}

		proMap.put(PRO_TYPE1, pro_type1);
		proMap.put(PRO_TYPE2, pro_type2);

		if (pro_type1.size() > 0) {
			findViewById(R.id.product1_group).setVisibility(View.VISIBLE);
		}
		if (pro_type2.size() > 0) {
			findViewById(R.id.product2_group).setVisibility(View.VISIBLE);
		}

		// 设置顶部商品
		if (pro_type1.size() > 0) {
			// With more than three items, the first three fill the fixed cards and the rest go to
			// gridView1. For example, 5 items put indexes 0 to 2 in the cards and subList(3, 5),
			// two items, in the grid. With one to three items, only that many cards are shown, and
			// gridView1 gets no adapter.
			if (pro_type1.size() > 3) {
				ShopGoodsItemEntity item;
				View view;
				for (int i = 0; i < 3; i++) {
					item = pro_type1.get(i);
					view = viewList.get(i);
					view.setVisibility(View.VISIBLE);
					setItemData(item, view);
				}

				gridAdapter1 = new ShopGridAdapter(this, gridView1);
				gridView1.setAdapter(gridAdapter1);
				gridAdapter1.updateGrid(pro_type1.subList(3, pro_type1.size()));
			} else {
				ShopGoodsItemEntity item;
				View view;
				for (int i = 0; i < pro_type1.size(); i++) {
					item = pro_type1.get(i);
					view = viewList.get(i);
					view.setVisibility(View.VISIBLE);
					setItemData(item, view);
				}
			}
		}

		if (pro_type2.size() > 0) {
			initGridView(pro_type2);
		}

	}

	/**
	 * Fills one card from an item. It tags the card with the item so itemViewClick can open its
	 * detail page.
	 */
	private void setItemData(ShopGoodsItemEntity item, View view) {
		TextView from = (TextView) view.findViewById(R.id.goods_from);
		TextView desc = (TextView) view.findViewById(R.id.goods_name);
		TextView price = (TextView) view.findViewById(R.id.goods_icon);
		TextView show_price = (TextView) view.findViewById(R.id.goods_price);

		ImageView imageView = (ImageView) view.findViewById(R.id.goods_image_show);

		// 品牌
		from.setText(item.getProdBrand());

		// 说明
		desc.setText(item.getProdName());

		// 积分
		price.setText(String.valueOf(item.getSalesJifen()));

		show_price.setText("\uffe5" + item.getProdPrice());

		// OR-ing keeps the view's existing paint flags while adding strike-through to the shown
		// price.
		show_price.getPaint().setFlags(show_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

		view.setTag(item);
		ImageLoader.getInstance().displayImage(item.getPictureUrl0(), imageView, options);

	}

	/**
	 * Closes the dialog without retrying, so the failed section stays as it was.
	 */
	@Override
	public void onFailure(int errorCode, String retMsg) {
		closeLoadingDialog();
		setFocus();
	}

	/**
	 * 打开商品详情，来源为 1（我的商城）
	 * @param entity
	 */
	private void toIntroducePage(ShopGoodsItemEntity entity) {
		// The history screen opens the same detail page with the product id and source 2.
		Intent intent = new Intent(this, ShopProductDetail.class);
		intent.putExtra("id", entity.getId());
		intent.putExtra("from", 1);
		startActivity(intent);
	}

	/**
	 * Opens the purchase history list; the view argument is not read.
	 */
	public void toHistoryList(View view) {
		startActivity(ShopBuyHistoryListActivity.class);
	}
}
