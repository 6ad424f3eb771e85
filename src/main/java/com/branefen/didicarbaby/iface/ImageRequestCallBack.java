/*
 * Receives image-load events: byte progress as total length and current offset, completion with
 * the bitmap, display config and load source, or failure with a drawable; completion and failure
 * also get the view and URI.
 */
package com.branefen.didicarbaby.iface;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

public interface ImageRequestCallBack {

	public void onLoadProgress(long contentLength, long offset);
	
	public void onLoadCompleted(View view, String uri, Bitmap bitmap, BitmapDisplayConfig configs, BitmapLoadFrom from);
	
	public void onLoadFailed(View view, String uri, Drawable drawable);
}
