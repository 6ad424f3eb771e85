/*
 * Hosts two post lists, the newest and the hot posts, in a ViewPager that two radio buttons switch
 * between, and runs the flow for starting a new post. After onCreateView has inflated mainView,
 * onActivityCreated calls init, which wires the views and requests the current theme; a successful
 * reply may show a banner that can be closed or tapped to open the theme screen. The add button
 * lays a choice sheet over the window's decor view. A camera or gallery pick goes through
 * onActivityResult to a square crop written to the CROP file, and the post editor then opens with
 * that path.
 */
package com.branefen.didicarbaby.ui.shine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branefen.bst.R;
import com.branefen.didicarbaby.adapter.ViewPagerAdapter;
import com.branefen.didicarbaby.animations.AnimaitonManager;
import com.branefen.didicarbaby.common.Common;
import com.branefen.didicarbaby.common.Config;
import com.branefen.didicarbaby.common.Logger;
import com.branefen.didicarbaby.common.Params;
import com.branefen.didicarbaby.entity.EntityObject;
import com.branefen.didicarbaby.entity.ShineThemeEntity;
import com.branefen.didicarbaby.entity.ShineThemeEntityItem;
import com.branefen.didicarbaby.http.HttpRequest;
import com.branefen.didicarbaby.iface.RequestResultCallBack;
import com.branefen.didicarbaby.ui.BaseFragment;
import com.branefen.didicarbaby.ui.mine.MineShineActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 晒宝贝选项卡Fragment
 */
public class ShineNewFragment extends BaseFragment implements View.OnClickListener,
		ViewPager.OnPageChangeListener {

	private ShineNewPage newpage;
	private ShineHotPage hotpage;
	private RadioButton mShineHot;
	private RadioButton mShineNew;
	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult; they
	 * differ from each other and from FROM_CAMERA_CROP (12288).
	 */
	private static int FROM_GALLERY = 1;
	private static int FROM_CAMERA = 2;
	/**
	 * Fixed paths in the image cache directory: the camera writes its photo to CAMERA, the crop
	 * screen writes its result to CROP, and the editor is given CROP.
	 */
	private static String CAMERA = Common.SDCARD_CACHE_IMG_PATH+"CARMERTEMP.JPEG";
	private static String CROP = Common.SDCARD_CACHE_IMG_PATH+"CROPTEMP.JPEG";
	private ImageView back;
	private ImageView add;
	private ImageView shineThemeCance;
	private RelativeLayout shineThemeLay;
	private TextView shineThemeTitle;
	private ImageView toTheme;
	private View topView;
	private View mainView;
	private ViewPager viewPager;
	/**
	 * Last theme reply, kept so a banner tap can hand it to ShineThemeActivity; it stays null
	 * until a successful reply arrives.
	 */
	private ShineThemeEntity entity;
	private List<View> viewList;
	/**
	 * Uri of the CAMERA file, set in fromCamera and read back in onActivityResult, because the
	 * camera result is cropped from this stored value, not from the returned Intent.
	 */
	private Uri CropUri;
	/**
	 * Failures and nonzero error codes are ignored; on success only the first theme item is shown,
	 * and an empty list leaves the banner untouched.
	 */
	RequestResultCallBack shineThemeCallback = new RequestResultCallBack() {

		@Override
		public void onSuccess(EntityObject result, String json) {
			if (result == null || result.getErrorCode() != 0)
				return;
			entity = (ShineThemeEntity) result;
			List<ShineThemeEntityItem> list = entity.getResults();
			if (list != null && list.size() > 0) {
				showThemeUI(list.get(0));
			}
		}

		@Override
		public void onFailure(int errorCode, String errorMsg) {
			
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Kept in mainView because init looks up every child view from it later, in
		// onActivityCreated.
		mainView = inflater.inflate(R.layout.shine_new_fragment, container,
				false);
		return mainView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
	}

	private void init() {
		back = (ImageView) mainView.findViewById(R.id.to_my_post);
		add = (ImageView) mainView.findViewById(R.id.add_post);
		shineThemeLay = (RelativeLayout) mainView
				.findViewById(R.id.shine_theme_lay);
		// An alpha of 200 out of 255 makes the banner background partly transparent.
		shineThemeLay.getBackground().setAlpha(200);
		shineThemeCance = (ImageView) mainView
				.findViewById(R.id.shine_theme_cance);
		shineThemeTitle = (TextView) mainView
				.findViewById(R.id.shine_theme_title);
		shineThemeCance.setOnClickListener(this);
		viewPager = (ViewPager) mainView.findViewById(R.id.shine_viewpager);
		viewPager.setEnabled(false);
		newpage = new ShineNewPage(getActivity());
		hotpage = new ShineHotPage(getActivity());
		viewList = new ArrayList<View>();
		viewList.add(newpage.getView());
		viewList.add(hotpage.getView());
		// Page order matters: index 0 is the new page and index 1 the hot page, matching the
		// indices used in setCheckStatus and onPageSelected; each getView call also starts that
		// page's first request.
		viewPager.setAdapter(new ViewPagerAdapter(viewList));
		mShineNew = (RadioButton) mainView.findViewById(R.id.shine_new_btn);
		mShineNew.setOnClickListener(this);
		mShineHot = (RadioButton) mainView.findViewById(R.id.shine_hot_btn);
		mShineHot.setOnClickListener(this);
		viewPager.setOnPageChangeListener(this);
		// Starts on the new tab, which also moves the pager to item 0.
		setCheckStatus(mShineNew);
		back.setOnClickListener(this);
		add.setOnClickListener(this);
		shineThemeLay.setOnClickListener(this);
		shineThemeCance.setOnClickListener(this);
		getShineTheme();
	}

	private void showThemeUI(ShineThemeEntityItem item) {
		// The banner appears only when Config.getThemeTime returns true; its close button calls
		// Config.saveShineThemeTime.
		if (Config.getThemeTime(getActivity())) {
			shineThemeLay.setVisibility(View.VISIBLE);
			shineThemeTitle.setText(item.getSubName());
		} else {
			shineThemeLay.setVisibility(View.GONE);
		}
	}

	/**
	 * Checks the given button, gives it white text and the other tab blue, and scrolls the pager
	 * to its page; any button other than the two tabs does nothing. Both taps and onPageSelected
	 * call it, so swiping and tapping keep the tabs in step.
	 */
	private void setCheckStatus(RadioButton button) {
		if (mShineNew == button) {
			mShineNew.setChecked(true);
			mShineNew.setTextColor(getResources().getColor(R.color.white));
			mShineHot.setTextColor(getResources().getColor(R.color.ser_blue));
			viewPager.setCurrentItem(0, true);
		} else if (mShineHot == button) {
			mShineHot.setChecked(true);
			mShineNew.setTextColor(getResources().getColor(R.color.ser_blue));
			mShineHot.setTextColor(getResources().getColor(R.color.white));
			viewPager.setCurrentItem(1, true);
		}
	}

	private void getShineTheme() {
		HttpRequest http = new HttpRequest();
		http.request(getActivity(), Params.getShineTheme(),
				ShineThemeEntity.class, shineThemeCallback);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The view_bg, from_camera, from_gallery and cancel ids belong to the overlay from
		// changeHeadIcon; each one closes the overlay first, which also resets onBack.
		case R.id.view_bg:
			closeChoiceView();
			break;
		case R.id.from_camera:// 拍照
			closeChoiceView();
			fromCamera();
			break;
		case R.id.from_gallery:// 相册
			closeChoiceView();
			fromGallery();
			break;
		case R.id.cancel:
			closeChoiceView();
			break;
		case R.id.shine_new_btn:
			setCheckStatus(mShineNew);
			break;
		case R.id.shine_hot_btn:
			setCheckStatus(mShineHot);
			break;
		case R.id.to_my_post:
			startActivity(new Intent(getActivity(), MineShineActivity.class));
			break;
		case R.id.add_post:
			onBack = true;
			changeHeadIcon();
			break;
		case R.id.shine_theme_lay:
			Intent intent = new Intent();
			Bundle mBundle = new Bundle();
			// The theme screen receives "first" set to "no" and the stored theme reply, which is
			// still null if no successful reply has arrived.
			mBundle.putString("first", "no");
			mBundle.putSerializable("result", entity);
			intent.putExtras(mBundle);
			intent.setClass(getActivity(), ShineThemeActivity.class);
			startActivity(intent);
			break;
		case R.id.shine_theme_cance:
			shineThemeLay.setVisibility(View.GONE);
			Config.saveShineThemeTime(getActivity());
			break;
		default:
			break;
		}
	}

	/**
	 * True while the choice sheet opened by the add button is showing; set in onClick, cleared by
	 * closeChoiceView, and exposed through getOnclickAddPost.
	 */
	private boolean onBack = false;

	public boolean getOnclickAddPost() {
		return onBack;
	}

	/**
	 * Closes the choice sheet on back, and always returns false whether or not a sheet was open.
	 */
	public boolean onBackPressedFragment() {
		closeChoiceView();
		return false;
	}

	@Override
	public void onPageScrollStateChanged(int position) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		if (position == 0) {
			setCheckStatus(mShineNew);
		} else {
			setCheckStatus(mShineHot);
		}
	}

	private void changeHeadIcon() {
		// The overlay is inflated and attached to the decor view only once and is then reused;
		// later calls only replay the scale animations and show it again.
		if (topView == null) {
			topView = LayoutInflater.from(getActivity()).inflate(
					R.layout.mine_headicon_choice, null);
			((ViewGroup) getActivity().getWindow().getDecorView())
					.addView(topView);
			topView.findViewById(R.id.from_camera).setOnClickListener(this);
			topView.findViewById(R.id.from_gallery).setOnClickListener(this);
			topView.findViewById(R.id.cancel).setOnClickListener(this);
			topView.findViewById(R.id.view_bg).setOnClickListener(this);
		}
		topView.findViewById(R.id.from_camera).startAnimation(
				AnimaitonManager.getInstance().getScaleOutAnimation());
		topView.findViewById(R.id.from_gallery).startAnimation(
				AnimaitonManager.getInstance().getScaleOutAnimation());
		topView.findViewById(R.id.cancel).startAnimation(
				AnimaitonManager.getInstance().getScaleOutAnimation());
		topView.setVisibility(View.VISIBLE);
	}

	private void closeChoiceView() {
		onBack = false;
		// Hides rather than removes the overlay, so changeHeadIcon can show the same view again.
		if (topView != null)
			topView.setVisibility(View.GONE);
	}

	private void fromGallery() {
		Intent i = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(i, FROM_GALLERY);
	}

	/** 拍照，照片保存到缓存目录 */
	private void fromCamera() {
		File file = null;
		try {
			Intent openCameraIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			String sdcardState = Environment.getExternalStorageState();
			String sdcardPathDir = Common.SDCARD_CACHE_IMG_PATH;
			// Without mounted external storage, file stays null and the camera is never started,
			// so the tap does nothing.
			if (Environment.MEDIA_MOUNTED.equals(sdcardState)) {
				// 有sd卡，创建缓存目录
				File fileDir = new File(sdcardPathDir);
				if (!fileDir.exists()) {
					fileDir.mkdirs();
				}
				file = new File(CAMERA);
			}
			if (file != null) {
				// CropUri is stored before launch so that onActivityResult can crop the photo from
				// the same file.
				CropUri = Uri.fromFile(file);
				openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, CropUri);
				startActivityForResult(openCameraIntent, FROM_CAMERA);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A gallery result needs the returned Intent for the picked Uri. A camera result is also
		// handled when the Intent is null, because with EXTRA_OUTPUT set the camera may return no
		// data and the photo is read through CropUri. A crop result without an Intent still opens
		// the editor on RESULT_OK, and any other result code ends the flow.
		if (data != null) {
			if (resultCode == Activity.RESULT_OK) {
				if (requestCode == FROM_GALLERY) {
					Uri uri = data.getData();
					startCropPicture(uri);
					return;
				} else if (requestCode == FROM_CAMERA) {
					startCropPicture(CropUri);
					return;
				} else if (requestCode == FROM_CAMERA_CROP) {// 处理裁剪后的图片
					toAddPost();
					return;
				}
			}
		}
		if (requestCode == FROM_CAMERA) {
			if (resultCode == Activity.RESULT_OK) {
				startCropPicture(CropUri);
				return;
			}
		}
		if (requestCode == FROM_CAMERA_CROP) {
			if (resultCode == Activity.RESULT_OK) {
				toAddPost();
			}
		}
	}

	/** 跳转到发表界面 */
	private void toAddPost() {
		Intent intent = new Intent(getActivity(), ShineAddPostActivity.class);
		// The editor gets the fixed CROP path rather than anything from the result Intent, so it
		// depends on the crop screen having written that file.
		intent.putExtra("path", CROP);
		intent.putExtra("themeId", "0");
		startActivity(intent);
	}
	public final int HEAD_ICON_SIZE_W = 600;
	public final int HEAD_ICON_SIZE_H = 600;
	/**
	 * 1024 * 12 = 12288, a request code distinct from FROM_GALLERY (1) and FROM_CAMERA (2).
	 */
	public final int FROM_CAMERA_CROP = 1024 * 12;

	/** 裁剪图片，结果保存到CROP */
	private void startCropPicture(final Uri uri) {
		// A null uri, such as a gallery result without data, skips cropping silently. The intent
		// asks for a 1:1 crop scaled to 600 by 600, saved as JPEG to CROP with return-data false,
		// so the image comes back only as that file, under FROM_CAMERA_CROP.
		if (uri != null) {
			new Thread() {
				public void run() {
					Intent intent = new Intent("com.android.camera.action.CROP");
					intent.setDataAndType(uri, "image/*");
					intent.putExtra("crop", "true");
					intent.putExtra("aspectX", 1);// 宽高的比例
					intent.putExtra("aspectY", 1);
					intent.putExtra("outputX", HEAD_ICON_SIZE_W);// 输出图片的宽高
					intent.putExtra("outputY", HEAD_ICON_SIZE_H);
					intent.putExtra("scale", true);
					Logger.e("", "file://" + CROP);
					Uri outputUri = Uri.parse("file://" + CROP);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
					intent.putExtra("outputFormat",Bitmap.CompressFormat.JPEG.toString());// 返回格式
					intent.putExtra("noFaceDetection", false);
					intent.putExtra("return-data", false);
					startActivityForResult(intent, FROM_CAMERA_CROP);
				}
			}.start();
		}
	}
}
