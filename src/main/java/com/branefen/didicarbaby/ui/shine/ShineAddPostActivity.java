/*
 * Screen for publishing one photo with a short caption to a theme. setUpViews takes the photo path
 * and theme id from the intent, shows a thumbnail and keeps a character counter. The change-photo
 * button starts ShineSelectPhotoActivity, and onActivityResult replaces the path and the
 * thumbnail. On submit the button is disabled, and uploadHeadIcon compresses the photo on a worker
 * thread before building and sending the request from the UI thread. onSuccess and onFailure close
 * the dialog and then either finish or enable submit again.
 */
package com.branefen.didicarbaby.ui.shine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.branefen.bst.R;
import com.branefen.didicarbaby.common.Bimp;
import com.branefen.didicarbaby.common.Params;
import com.branefen.didicarbaby.common.Tools;
import com.branefen.didicarbaby.common.utils.BitmapCache;
import com.branefen.didicarbaby.common.utils.Utils;
import com.branefen.didicarbaby.entity.EntityObject;
import com.branefen.didicarbaby.entity.MineHeadIconEntity;
import com.branefen.didicarbaby.http.HttpRequest;
import com.branefen.didicarbaby.iface.ImageRequestCallBack;
import com.branefen.didicarbaby.iface.RequestResultCallBack;
import com.branefen.didicarbaby.ui.BaseActivity;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 我来小试牛刀 发布--页面
 */
public class ShineAddPostActivity extends BaseActivity implements
		ImageRequestCallBack, View.OnClickListener, RequestResultCallBack {

	private ImageView head_photo;// 预览图片
	private ImageView back;// 返回按钮
	private TextView submit;// 提交按钮
	private ImageView updatePhoto; // 更换图片
	private TextView tv_time;
	private EditText mTxContent;
	private TextView text_size_p;
	private String mThemeId;
	/**
	 * Static, so it is shared by all instances; it is set from the "path" extra and replaced by
	 * each selection result.
	 */
	public static String picPath = null;
	/**
	 * Request code used when starting ShineSelectPhotoActivity and matched in onActivityResult.
	 */
	public static final int TO_SELECT_PHOTO = 3;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shine_add_post);

	}

	@Override
	public void setUpViews() {
		Intent intent = getIntent();
		 picPath= intent.getExtras().getString("path"); 
		 mThemeId= intent.getExtras().getString("themeId"); 
		 
		 tv_time = (TextView)findViewById(R.id.tv_time);
		submit = (TextView) findViewById(R.id.tv_submit);
		back = (ImageView) findViewById(R.id.shine_back);
		head_photo = (ImageView) findViewById(R.id.head_photo);
		// Preview uses a downsized bitmap from BitmapCache rather than the full image.
		Bitmap  bm  = BitmapCache.getSmallBitmap(picPath);
		head_photo.setImageBitmap(bm);

		updatePhoto = (ImageView) findViewById(R.id.update_phot);
		mTxContent = (EditText) findViewById(R.id.shine_content);
		text_size_p = (TextView)findViewById(R.id.text_size_p);

		back.setOnClickListener(this);
		updatePhoto.setOnClickListener(this);
		submit.setOnClickListener(this);
		tv_time.setText(Utils.getTimestampN());
		
		 mTxContent.addTextChangedListener(new TextWatcher(){
	            @Override
	            public void onTextChanged(CharSequence s, int start, int before, int count) {
	            }
	            @Override
	            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	            }
	            @Override
	            public void afterTextChanged(Editable v) {
	                // Shows the current length over 30, e.g. 12 characters gives "12/30"; it only
	                // counts and does not cap the input.
	                text_size_p.setText(v.toString().length()+"/30");
	            }
	        });
	}





	/**
	 * 上传图片并发布
	 */
	private void uploadHeadIcon() {
		// A null bitmap re-enables submit and shows the failure toast instead of sending.
		final Bitmap bitmap = Bimp.readBitMap(picPath);

		if (bitmap != null) {

			showLoadingDialog("正在发布，请稍等...");
			new Thread() {
				public void run() {
					final ByteArrayOutputStream baos = new ByteArrayOutputStream();
					// Full-quality JPEG compression runs on the worker thread, keeping it off the
					// UI thread.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

					// Switches back to the UI thread because the EditText is read and the request
					// is started here; baos is already filled, since compress returned first.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							String conText = "";
							String contx = mTxContent.getText().toString();
							try {
								if (Tools.isEmpty(contx)) {
									// An empty caption is sent as "..." without encoding.
									conText = "...";
								} else {
									// Other captions are URL-encoded as UTF-8, e.g. a space
									// becomes "+".
									conText = URLEncoder.encode(mTxContent
											.getText().toString(), "UTF-8");
								}
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}

							if (bitmap != null) {
								HttpRequest http = new HttpRequest();
								// Sends the image bytes, caption and theme id as the
								// publishimgcard call; the reply comes back to this activity's
								// onSuccess or onFailure as a MineHeadIconEntity.
								http.uploadAsyn(ShineAddPostActivity.this,
										Params.getShineAddPost(baos
												.toByteArray(), conText,mThemeId),
										"glsx.show.mobile.publishimgcard",
										MineHeadIconEntity.class,
										ShineAddPostActivity.this);
								// The bitmap's bytes are already in baos, so the bitmap itself is
								// no longer needed.
								bitmap.recycle();
							}
						}
					});

				};
			}.start();
		} else {
			submit.setEnabled(true);
			doToast("发布失败，请重新发布");
		}
	}

	@Override
	public void onSuccess(EntityObject result, String json) {
		closeLoadingDialog();
		// Only error code 0 counts as published and closes the screen; any other code enables
		// submit again and shows the failure toast.
		if (result.getErrorCode() == 0) {
			
			doToast("已晒出去接受围观");
			finish();

		}else if (result.getErrorCode()== 9) {
			submit.setEnabled(true);
			doToast("发布失败，请重新发布");
		}else {
			submit.setEnabled(true);
			doToast("发布失败，请重新发布");
		}

	}

	@Override
	public void onFailure(int errorCode, String errorMsg) {
		closeLoadingDialog();
		submit.setEnabled(true);
		doToast("发布失败，请重新发布");

	}

	@Override
	public void onClick(View view) {
		int id = view.getId();

		switch (id) {
		case R.id.update_phot:// 更换图片
			Intent selectIntent = new Intent(this, ShineSelectPhotoActivity.class);
			startActivityForResult(selectIntent, TO_SELECT_PHOTO);
			break;

		case R.id.shine_back:// 点击返回键
			finish();
			break;
		case R.id.tv_submit:// 点击发布
			// Disabled before uploading so repeated taps do not start a second upload; each
			// failure path enables it again.
			submit.setEnabled(false);
			uploadHeadIcon();
			break;

		default:
			break;
		}

	}

	@Override
	public void onLoadCompleted(View container, String uri, Bitmap bitmap,
			BitmapDisplayConfig config, BitmapLoadFrom from) {

	}

	@Override
	public void onLoadFailed(View container, String uri, Drawable drawable) {

	}

	@Override
	public void onLoadProgress(long current, long total) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// 从选图页面返回
		if (resultCode == RESULT_OK) {
			// Only an OK result from the photo picker replaces picPath, read from the "photo_path"
			// extra, and refreshes the preview.
			switch (requestCode) {
			case TO_SELECT_PHOTO:
				picPath = data.getStringExtra("photo_path");
				Log.i("3","最终选择的图片="+picPath);
				Bitmap bm =BitmapCache.getSmallBitmap(picPath);
				head_photo.setImageBitmap(bm);
			}
		}
		
		
		// The base class is called after this screen has handled the result.
		super.onActivityResult(requestCode, resultCode, data);
	}
}
