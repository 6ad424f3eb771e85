/*
 * Decodes image files from local paths, either at full quality or in a smaller pixel format.
 */
package com.branefen.didicarbaby.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 本地图片读取
 */
public class Bimp {

	/**
	 * 读取本地图片, 不存在时返回null
	 */
	public static Bitmap getLocalBitmap(String path) {
		return BitmapFactory.decodeFile(path);
	}

	/**
	 * 以省内存的方式读取本地图片 (RGB_565)
	 */
	public static Bitmap readBitMap(String path) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, which halves memory but drops
		// alpha.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		return BitmapFactory.decodeFile(path, opt);
	}
}
