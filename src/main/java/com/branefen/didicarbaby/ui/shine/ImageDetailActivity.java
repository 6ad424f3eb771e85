/*
 * Shows one image full screen from the imagePath extra, with the desc and date extras as text, and
 * closes when the background is tapped. onCreate builds the Universal Image Loader options:
 * loading and fail placeholders, memory and disk cache, EXIF handling and 20px rounded corners.
 * setUpViews passes those options to ImageLoader.displayImage along with two listeners. The
 * loading listener toggles the spinner and shows either the fail drawable or the loaded bitmap
 * with a scale animation, and the progress listener writes the percentage.
 */
package com.branefen.didicarbaby.ui.shine;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.branefen.bst.R;
import com.branefen.didicarbaby.animations.AnimaitonManager;
import com.branefen.didicarbaby.ui.BaseActivity;
import com.branefen.didicarbaby.ui.widget.photo.PhotoView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 用于显示单张图片
 */
@SuppressLint("NewApi")
public class ImageDetailActivity extends BaseActivity implements View.OnClickListener {
	private DisplayImageOptions options;
	private TextView progressText;
	private TextView desText;
	private TextView dateText;

	private PhotoView showImg;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setUpViews hands these options to displayImage.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.loading)//正在加载
				.showImageForEmptyUri(R.drawable.loadfail)//空路径
				.showImageOnFail(R.drawable.loadfail)//加载失败
				.cacheInMemory(true)//是否在内存缓存
				.cacheOnDisk(true)//是否在磁盘缓存
				.considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(20)) //圆角显示
				.build();
		setContentView(R.layout.shine_show_imgage);
	}

	public void setUpViews() {
		final ProgressBar spinner = (ProgressBar) findViewById(R.id.loading);
		progressText = (TextView) findViewById(R.id.show_progress);

		showImg = (PhotoView)findViewById(R.id.show_img);
		desText =(TextView) findViewById(R.id.show_des);
		dateText = (TextView) findViewById(R.id.show_date);
		findViewById(R.id.show_bg).setOnClickListener(this);

		Bundle bundle = getIntent().getExtras(); // 获得传过来的Bundle
		String path = bundle.getString("imagePath");
		String des = bundle.getString("desc");
		String date = bundle.getString("date");
		dateText.setText(date);
		desText.setText(des);

		// The first listener switches the spinner and image state, and the second writes the
		// download percentage.
		ImageLoader.getInstance().displayImage(path, showImg, options, new SimpleImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {
				spinner.setVisibility(View.VISIBLE);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				// On failure the fail drawable is decoded and set directly, and both progress
				// views are hidden.
				Bitmap bt = BitmapFactory.decodeResource(getResources(), R.drawable.loadfail);  
				showImg.setImageBitmap(bt);
				progressText.setVisibility(View.GONE);
				spinner.setVisibility(View.GONE);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				showImg.setImageBitmap(loadedImage);
				
				
				// The loaded bitmap is set and the image plays the shared scale animation before
				// the progress views are hidden.
				showImg.startAnimation(AnimaitonManager.getInstance().getScaleOutAnimation());
				progressText.setVisibility(View.GONE);

				spinner.setVisibility(View.GONE);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {

			}
		}, new ImageLoadingProgressListener() {
			@Override
			public void onProgressUpdate(String imageUri, View view, int current, int total) {
				// Integer percent: 512 of 2048 bytes gives 512*100/2048 = 25, shown as "25%";
				// multiplying first avoids the 0 that current/total would give in integer
				// division.
				progressText.setText(current * 100 / total + "%");

			}
		});

	
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		// Tapping the background closes the viewer.
		case R.id.show_bg:
			finish();
			break;

		default:
			break;
		}

	}

	/**
	 * Fades an image in over 500 ms only the first time its URI is displayed.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static and synchronized, so every instance shares the set of URIs already faded in for
		 * as long as the process lives.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
