/*
 * Shows a theme's header picture and four sample pictures above a paged grid of user posts for
 * that theme, and lets the user take or pick a photo, crop it and open the posting screen with it.
 * The theme comes from the launching Intent's "result" extra, or is fetched when that is absent;
 * either way the first theme sets themeId and starts the post request. Posts are paged with the
 * fresh flag and the minId cursor: pull-to-refresh restarts from "0", and the footer appends the
 * next page. The photo flow runs in order: choice overlay, camera or gallery, crop into the fixed
 * CROP file, then ShineAddPostActivity.
 */
package com.branefen.didicarbaby.ui.shine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.branefen.bst.R;
import com.branefen.didicarbaby.action.user.UserManager;
import com.branefen.didicarbaby.adapter.ShineThemeGridAdapter;
import com.branefen.didicarbaby.adapter.ShineThemeUserGridAdapter;
import com.branefen.didicarbaby.animations.AnimaitonManager;
import com.branefen.didicarbaby.common.Common;
import com.branefen.didicarbaby.common.Logger;
import com.branefen.didicarbaby.common.Params;
import com.branefen.didicarbaby.entity.EntityObject;
import com.branefen.didicarbaby.entity.ShineDataEntity;
import com.branefen.didicarbaby.entity.ShineItemEntity;
import com.branefen.didicarbaby.entity.ShineThemeEntity;
import com.branefen.didicarbaby.entity.ShineThemeEntityItem;
import com.branefen.didicarbaby.http.HttpRequest;
import com.branefen.didicarbaby.iface.RequestResultCallBack;
import com.branefen.didicarbaby.ui.BaseActivity;
import com.branefen.didicarbaby.ui.widget.GridViewWithHeaderAndFooter;
import com.lidroid.xutils.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.File;
import java.util.List;

/**
 * 炫车主题详情界面
 * 
 */
public class ShineThemeActivity extends BaseActivity implements OnClickListener, RequestResultCallBack {

	/**
	 * Request codes for startActivityForResult; onActivityResult tells the results apart by these
	 * values, so they and FROM_CAMERA_CROP must stay distinct.
	 */
	private static int FROM_GALLERY = 1;
	private static int FROM_CAMERA = 2;
	/**
	 * Fixed temporary files, so each new capture or crop overwrites the previous one; toAddPost
	 * passes the CROP path on.
	 */
	private static String CAMERA = Common.SDCARD_CACHE_IMG_PATH + "CARMERTEMP.JPEG";
	private static String CROP = Common.SDCARD_CACHE_IMG_PATH + "CROPTEMP.JPEG";
	/**
	 * Set in fromCamera and read again when the camera result arrives, so it must survive until
	 * onActivityResult.
	 */
	private Uri CropUri;

	private ImageView back; // 返回按钮
	private ImageView mTheme; // 主题图片
	private Button shineBtn; // 发表按钮
	private GridViewWithHeaderAndFooter mThemeGdMore; // 更多主题列表
	private GridView mThemeGd; // 当前主题张贴
	private ShineThemeGridAdapter adapter; // 当前主题张贴适配器
	private ShineThemeUserGridAdapter userAdapter; // 用户投稿适配器
	private List<ShineThemeEntityItem> item; // 传递过来的主题信息实体
	private String[] imgUrl; // 存放多个图片
	private List<ShineItemEntity> dataList; // 投稿详情列表

	private View topView;
	private PtrClassicFrameLayout mPtrFrame;
	private View viewheader;

	/**
	 * Read in showShineData and userCallback to choose between replacing the list (0) and
	 * appending to it (1).
	 */
	private int fresh = 0; // 指定数据刷新类型 0.刷新 1.加载
	private final int SIZE = 10; // 设置每次请求加载的数量
	/**
	 * Paging cursor sent with each post request; "0" starts from the first page, and otherwise it
	 * holds the card id of the last loaded post.
	 */
	private String minId = "0";
	private String maxId = "0";
	private String themeId;

	/**
	 * One Intent shared by both grid click listeners; each click overwrites the same "imagePath"
	 * and "desc" extras before reuse.
	 */
	private Intent intent = new Intent();
	private DisplayImageOptions options;

	AdapterView.OnItemClickListener mThemeGdClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// imgUrl has four entries once packImgUrl has run, matching the four sample pictures;
			// it stays null until a theme is known, and clicks before then do nothing.
			if (imgUrl != null && imgUrl.length > 0) {
				intent.putExtra("imagePath", imgUrl[position]);
				intent.putExtra("desc", "");
				intent.setClass(ShineThemeActivity.this, ImageDetailActivity.class);
				startActivity(intent);
			}
		}

	};

	AdapterView.OnItemClickListener mThemeUserClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (dataList != null && dataList.size() > 0) {
				// The offset skips the positions taken by the header in the header-and-footer
				// grid, so position 2 maps to dataList.get(0).
				intent.putExtra("imagePath", dataList.get(position - 2).getCardImg());
				intent.putExtra("desc", dataList.get(position - 2).getContent());
				intent.setClass(ShineThemeActivity.this, ImageDetailActivity.class);
				startActivity(intent);
			}
		}
	};

	RequestResultCallBack userCallback = new RequestResultCallBack() {
		public void onSuccess(EntityObject result, String json) {
			// Results are used only when errorCode is 0. An empty page is reported as the end of
			// the posts; on a refresh it also empties the list.
			if (result.getErrorCode() == 0) {
				ShineDataEntity entity = (ShineDataEntity) result;
				// After a refresh, initTheme reloads the header image and sample grid from item,
				// which must already hold a theme.
				if (entity != null && (fresh == 0 || entity.getResults() != null && entity.getResults().size() > 0)) {
					showShineData(entity);
					initTheme();
				} else {
					doToast("帖子已经到底了...");
				}
			} else {
				// Stops the pull-to-refresh header on a nonzero error code, since showShineData,
				// which would stop it otherwise, is not reached.
				mPtrFrame.refreshComplete();
			}
		}

		@Override
		public void onFailure(int errorCode, String errorMsg) {
			mPtrFrame.refreshComplete();
		}
	};

	private boolean onBack = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ShineThemeEntity entity = (ShineThemeEntity) getIntent().getSerializableExtra("result");
		item = entity == null ? null : entity.getResults();
		setContentView(R.layout.activity_shine_theme);
		// Shared by every header image load: the 0 ms fade shows images at once, and loads wait
		// 100 ms.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.loading)/* 拉取网络过程中默认显示的图片 */
				.showImageForEmptyUri(R.drawable.loadfail)/* 地址为空时显示的图片 */
				.showImageOnFail(R.drawable.loadfail)/* 加载失败显示的图片 */
				.cacheInMemory(true)/* 启用内存缓存 */
				.cacheOnDisk(true)/* 启用外存缓存 */
				.considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(0))
				.delayBeforeLoading(100).build();
		initUI();
	}

	@Override
	public void setUpViews() {

	}

	private void initUI() {
		mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.store_house_ptr_frame);

		mThemeGdMore = (GridViewWithHeaderAndFooter) findViewById(R.id.shine_theme_camera_gd);
		// A transparent selector hides the default highlight on the grid cells.
		mThemeGdMore.setSelector(new ColorDrawable(0));
		viewheader = LayoutInflater.from(this).inflate(R.layout.shinethemeheader, null);

		back = (ImageView) viewheader.findViewById(R.id.back_img);
		back.setOnClickListener(this);

		mTheme = (ImageView) viewheader.findViewById(R.id.shine_theme_img);
		shineBtn = (Button) viewheader.findViewById(R.id.shine_camera_btn);
		shineBtn.setOnClickListener(this);

		mThemeGd = (GridView) viewheader.findViewById(R.id.shine_theme_gd);
		mThemeGd.setSelector(new ColorDrawable(0));
		// imgUrl may still be null here; initTheme hands the adapter the real array later through
		// refresh.
		adapter = new ShineThemeGridAdapter(this, imgUrl);
		mThemeGd.setAdapter(adapter);
		mThemeGd.setOnItemClickListener(mThemeGdClick);

		// The header must be added before setAdapter below; the grid then reports header cells as
		// positions ahead of the posts.
		mThemeGdMore.addHeaderView(viewheader);
		mThemeGdMore.setOnItemClickListener(mThemeUserClick);

		// 底部刷新
		View footer = LayoutInflater.from(this).inflate(R.layout.shine_theme_loadmore, null);
		OnClickListener listener = new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Load-more keeps the current minId, so the request asks for the page after the
				// last loaded post.
				fresh = 1;
				requestData();
			}

		};
		footer.setOnClickListener(listener);
		mThemeGdMore.addFooterView(footer);

		// 用户投稿
		userAdapter = new ShineThemeUserGridAdapter(this, dataList);
		// dataList may be null here; showShineData later hands the adapter the loaded list through
		// refresh.
		mThemeGdMore.setAdapter(userAdapter);

		// 顶部刷新
		mPtrFrame.setLastUpdateTimeRelateObject(this);
		mPtrFrame.setPtrHandler(new PtrHandler() {

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// Refresh resets the cursor to "0" so the first page is fetched again and replaces
				// the list.
				fresh = 0;
				minId = "0";
				requestData();
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}
		});

		// Setting pull-to-refresh to false makes the refresh start on release rather than during
		// the pull; the header must be pulled 1.2 times its height and stays visible until
		// refreshComplete is called.
		mPtrFrame.setResistance(4.7f);
		mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
		mPtrFrame.setDurationToClose(200);
		mPtrFrame.setDurationToCloseHeader(1000);
		mPtrFrame.setPullToRefresh(false);
		mPtrFrame.setKeepHeaderWhenRefresh(true);

		// With a theme from the Intent, its pictures and posts load at once; without one,
		// getShineTheme fetches it, and onSuccess then loads the posts.
		if (item != null && item.size() > 0) {
			initTheme();
		} else {
			getShineTheme();
		}

		if (item != null && item.size() > 0) {
			themeId = item.get(0).getId();
			requestData();
		}

	}

	/***
	 * 
	 * 初始化头部主题
	 * 
	 **/
	private void initTheme() {
		// mTheme is nulled in onDestroy, so a response that arrives after destruction skips the
		// header update.
		if (mTheme != null) {
			ImageLoader.getInstance().displayImage(item.get(0).getPictureUrl(), mTheme, options);
			packImgUrl();
			adapter.refresh(imgUrl);
		}
	}

	/***
	 * 
	 * 初始化下方列表
	 * 
	 ***/
	private void initPostUI() {
		userAdapter.notifyDataSetChanged();
	}

	private void getShineTheme() {
		HttpRequest http = new HttpRequest();
		// Uses this activity as the callback, so the theme list comes back through onSuccess and
		// onFailure below.
		http.request(this, Params.getShineTheme(), ShineThemeEntity.class, this);
	}

	@Override
	protected void onResume() {
		uploadEvent("event_topic");
		super.onResume();
	}

	private void requestData() {
		HttpRequest http = new HttpRequest();
		// Every post request sends the page size of 10, the minId cursor, the current themeId and
		// the user's session id.
		RequestParams params = Params.get_Shine_theme(SIZE + "", minId + "", themeId, UserManager.getInstance().getUserData(this).getSessionId());
		http.request(this, params, ShineDataEntity.class, userCallback);
	}

	/***
	 * 
	 * 显示下方数据
	 * 
	 **/
	private void showShineData(ShineDataEntity shine) {
		// Ends the refresh animation first, whatever the results contain.
		mPtrFrame.refreshComplete();
		if (dataList != null && fresh == 1) {
			dataList.addAll(shine.getResults());
		} else if (dataList != null && fresh == 0) {
			// On a refresh the old list is emptied and replaced by the new page; on a first load
			// (dataList null) the page is simply taken as the list.
			dataList.clear();
			dataList = shine.getResults();
		} else {
			dataList = shine.getResults();
		}
		if (dataList != null && dataList.size() > 0) {
			// The last post's card id becomes the cursor for the next load-more; the first post's
			// id is recorded only on a refresh.
			minId = dataList.get(dataList.size() - 1).getCardId();
			if (fresh == 0) {
				maxId = dataList.get(0).getCardId();
			}
			userAdapter.refresh(dataList);
		} else {
			// An empty result still refreshes the adapter, so a refresh that returns nothing
			// clears the grid.
			userAdapter.refresh(dataList);
			doToast("帖子已经到底了...");
		}

	}

	private void packImgUrl() {
		// Always four slots, one per sample picture of the first theme; missing pictures leave
		// null entries.
		imgUrl = new String[4];
		imgUrl[0] = item.get(0).getPictureUrl1();
		imgUrl[1] = item.get(0).getPictureUrl2();
		imgUrl[2] = item.get(0).getPictureUrl3();
		imgUrl[3] = item.get(0).getPictureUrl4();
	}

	@Override
	public void onSuccess(EntityObject result, String json) {
		if (result.getErrorCode() == 0) {
			Logger.e("", json);
			ShineThemeEntity entity = (ShineThemeEntity) result;
			// Only the first theme in the list is used, for the pictures and for themeId.
			item = entity.getResults();
			if (item != null && item.size() > 0) {
				packImgUrl();
				initTheme();
				themeId = item.get(0).getId();
				requestData();
			}
		}
	}

	@Override
	public void onFailure(int errorCode, String errorMsg) {
		mPtrFrame.refreshComplete();
	}

	/**
	 * 0x00003000 is the crop request code, kept apart from the values 1 and 2.
	 */
	public final int HEAD_ICON_SIZE_W = 600, HEAD_ICON_SIZE_H = 600;
	public final int FROM_CAMERA_CROP = 0x00003000;

	/***
	 * 
	 * 选择头像
	 * 
	 */
	private void changeHeadIcon() {
		// The overlay is inflated and attached to the decor view only once, then hidden and shown
		// again on later calls.
		if (topView == null) {
			topView = LayoutInflater.from(this).inflate(R.layout.mine_headicon_choice, null);
			((ViewGroup) getWindow().getDecorView()).addView(topView);
			topView.findViewById(R.id.from_camera).setOnClickListener(this);
			topView.findViewById(R.id.from_gallery).setOnClickListener(this);
			topView.findViewById(R.id.cancel).setOnClickListener(this);
			topView.findViewById(R.id.view_bg).setOnClickListener(this);
		}
		topView.findViewById(R.id.from_camera).startAnimation(AnimaitonManager.getInstance().getScaleOutAnimation());
		topView.findViewById(R.id.from_gallery).startAnimation(AnimaitonManager.getInstance().getScaleOutAnimation());
		topView.findViewById(R.id.cancel).startAnimation(AnimaitonManager.getInstance().getScaleOutAnimation());
		topView.setVisibility(View.VISIBLE);
	}

	private void closeChoiceView() {
		// Cleared so the back key finishes the activity again instead of just closing the overlay.
		onBack = false;
		if (topView != null) {
			topView.setVisibility(View.GONE);
		}
	}

	/***
	 * 
	 * 本地图库选择
	 */
	private void fromGallery() {
		Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(i, FROM_GALLERY);
	}

	/***
	 * 
	 * 摄像机拍摄
	 */
	private void fromCamera() {
		try {
			Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			String sdcardState = Environment.getExternalStorageState();
			String sdcardPathDir = Common.SDCARD_CACHE_IMG_PATH;
			File file = null;
			// Without mounted external storage no file is made and the camera is not started.
			if (Environment.MEDIA_MOUNTED.equals(sdcardState)) {
				File fileDir = new File(sdcardPathDir);
				if (!fileDir.exists()) {
					fileDir.mkdirs();
				}
				file = new File(CAMERA);
			}
			if (file != null) {
				CropUri = Uri.fromFile(file);
				// The camera writes the photo to the fixed CAMERA file. Its result may carry no
				// data Intent, so the crop is started from CropUri.
				openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, CropUri);
				startActivityForResult(openCameraIntent, FROM_CAMERA);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Gallery results need data for the picked Uri, but camera and crop results may come back
		// without a data Intent; the later branches cover those by reading the fixed files.
		if (data != null && resultCode == Activity.RESULT_OK) {
			if (requestCode == FROM_GALLERY) {
				startCropPicture(data.getData());
			} else if (requestCode == FROM_CAMERA) {
				startCropPicture(CropUri);
			} else if (requestCode == FROM_CAMERA_CROP) {
				toAddPost();
			}
		} else if (requestCode == FROM_CAMERA && resultCode == Activity.RESULT_OK) {
			startCropPicture(CropUri);
		} else if (requestCode == FROM_CAMERA_CROP && resultCode == Activity.RESULT_OK) {
			toAddPost();
		}
	}

	private void toAddPost() {
		Intent intent = new Intent(this, ShineAddPostActivity.class);
		// The posting screen gets the cropped file's path and the current theme id.
		intent.putExtra("path", CROP);
		intent.putExtra("themeId", themeId);
		startActivity(intent);
	}

	/***
	 * 
	 * 裁剪图片
	 * 
	 * @param uri
	 */
	private void startCropPicture(final Uri uri) {
		if (uri != null) {

			new Thread() {
				public void run() {
					Intent intent = new Intent("com.android.camera.action.CROP");
					intent.setDataAndType(uri, "image/*");
					// Asks for a 1:1 crop scaled to 700 by 700, written as JPEG to the CROP file;
					// return-data is false, so the result is read from that file, not from the
					// returned Intent.
					intent.putExtra("crop", "true");
					intent.putExtra("aspectX", 1);
					intent.putExtra("aspectY", 1);
					intent.putExtra("outputX", 700);
					intent.putExtra("outputY", 700);
					intent.putExtra("scale", true);
					Logger.e("", "file://" + CROP);
					Uri cropUri = Uri.parse("file://" + CROP);
					intent.putExtra("output", cropUri);
					intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
					intent.putExtra("noFaceDetection", false);
					intent.putExtra("return-data", false);
					startActivityForResult(intent, FROM_CAMERA_CROP);
				}
			}.start();

		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.view_bg:
			closeChoiceView();
			break;
		case R.id.from_camera:
			closeChoiceView();
			fromCamera();
			break;
		case R.id.from_gallery:
			closeChoiceView();
			fromGallery();
			break;
		case R.id.cancel:
			closeChoiceView();
			break;
		case R.id.back_img:
			finish();
			break;
		case R.id.shine_camera_btn:
			// Marks the overlay as open so the back key closes it instead of leaving the screen.
			onBack = true;
			changeHeadIcon();
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// The back key is handled here in full: it closes an open overlay or finishes the
		// activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	private void exit() {
		if (onBack) {
			closeChoiceView();
		} else {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		Logger.e("tag", "gc");
		if (mThemeGdMore != null && viewheader != null) {
			Logger.e("tag", "-----------remove------------");
			// Detaches the header and drops references to it and the theme image before the
			// activity is destroyed.
			mThemeGdMore.removeHeaderView(viewheader);
		}
		mTheme = null;
		viewheader = null;
		System.gc();
		super.onDestroy();
	}

}
