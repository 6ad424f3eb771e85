/*
 * Decodes a local image file into a reduced Bitmap in two passes: a bounds-only decode fills
 * outWidth and outHeight, calculateInSampleSize picks a power-of-two step from them, and a second
 * decode reads the pixels at that step.
 */
package com.branefen.didicarbaby.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片缩略图
 */
public class BitmapCache {

	/** 缩略图的最大宽高 */
	private static final int SMALL_WIDTH = 480;
	private static final int SMALL_HEIGHT = 800;

	/**
	 * 按缩略图大小采样读取本地图片
	 */
	public static Bitmap getSmallBitmap(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = calculateInSampleSize(options, SMALL_WIDTH, SMALL_HEIGHT);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int inSampleSize = 1;
		// Doubles while both halved sides still reach 480×800: a 2000×3000 image goes to 2
		// (1000≥480, 1500≥800), then stops because at 4 the height is 750<800, so it decodes at
		// 1000×1500.
		while (options.outWidth / (inSampleSize * 2) >= reqWidth
				&& options.outHeight / (inSampleSize * 2) >= reqHeight) {
			inSampleSize *= 2;
		}
		return inSampleSize;
	}
}
