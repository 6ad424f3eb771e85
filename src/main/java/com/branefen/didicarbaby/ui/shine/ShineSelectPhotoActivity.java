/*
 * Lets the user take or pick a picture, then sends it through the system crop activity, chaining
 * two activity results. The first result, from the camera or the gallery, starts the crop; the
 * second returns the crop's fixed file path. Both temporary files sit at fixed paths in the image
 * cache directory, so each new photo or crop overwrites the last one.
 */
package com.branefen.didicarbaby.ui.shine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.branefen.bst.R;
import com.branefen.didicarbaby.common.Common;
import com.branefen.didicarbaby.ui.BaseActivity;

import java.io.File;

/**
 * 选择图片: a new photo from the camera or one from the gallery, cropped square like the other
 * post pictures. Returns RESULT_OK with "photo_path", the file path of the crop; cancel returns
 * nothing.
 */
public class ShineSelectPhotoActivity extends BaseActivity implements View.OnClickListener {

	private static final String CAMERA = Common.SDCARD_CACHE_IMG_PATH + "CARMERTEMP.JPEG";
	private static final String CROP = Common.SDCARD_CACHE_IMG_PATH + "CROPTEMP.JPEG";
	/**
	 * The crop output is 600 by 600 pixels, at a 1:1 aspect.
	 */
	private static final int PHOTO_SIZE = 600;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shine_select_photo);
	}

	@Override
	public void setUpViews() {
		findViewById(R.id.from_camera).setOnClickListener(this);
		findViewById(R.id.from_gallery).setOnClickListener(this);
		findViewById(R.id.cancel).setOnClickListener(this);
		findViewById(R.id.view_bg).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.from_camera:// 拍照
			// The directory is made first, so the camera app has somewhere to write CAMERA.
			new File(Common.SDCARD_CACHE_IMG_PATH).mkdirs();
			Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// With EXTRA_OUTPUT set, the photo goes to the file and the result intent may carry no
			// data. That is why the camera branch below reads the file and not data.
			camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(CAMERA)));
			startActivityForResult(camera, FROM_CAMERA);
			break;
		case R.id.from_gallery:// 相册
			startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
					FROM_GALLERY);
			break;
		case R.id.cancel:
		// Closing without setResult returns RESULT_CANCELED to the caller.
		case R.id.view_bg:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled camera, gallery or crop leaves this screen open, so the user can choose
		// again.
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == FROM_GALLERY && data != null && data.getData() != null) {
			startCropPicture(data.getData());
		} else if (requestCode == FROM_CAMERA) {
			startCropPicture(Uri.fromFile(new File(CAMERA)));
		} else if (requestCode == FROM_CAMERA_CROP) {
			Intent result = new Intent();
			// Only the path is returned, and the caller reads the image from the file; return-data
			// is false, so no bitmap comes back in the intent.
			result.putExtra("photo_path", CROP);
			setResult(RESULT_OK, result);
			finish();
		}
	}

	/** 裁剪图片，结果保存到CROP */
	private void startCropPicture(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", PHOTO_SIZE);
		intent.putExtra("outputY", PHOTO_SIZE);
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(CROP)));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("return-data", false);
		startActivityForResult(intent, FROM_CAMERA_CROP);
	}
}
