/* Stands in for the xUtils 2 class BitmapUtils: loads an image from an http(s) URL or a local file path
   on a background thread, decodes it scaled down to fit the screen, and reports to the callback on the
   main looper (or sets it on the ImageView when there is no callback). It keeps no memory or disk
   cache, so the disk cache path is not used. */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapCommonUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.core.BitmapSize;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BitmapUtils {

	private final BitmapDisplayConfig defaultConfig = new BitmapDisplayConfig();
	private final Handler             handler       = new Handler(Looper.getMainLooper());

	public BitmapUtils(Context context, String diskCachePath) {
		defaultConfig.setBitmapMaxSize(BitmapCommonUtils.getScreenSize(context));
	}

	public void display(final ImageView container, final String uri, final BitmapLoadCallBack<ImageView> callBack) {
		final BitmapDisplayConfig config = defaultConfig;
		if (callBack != null) {
			callBack.onPreLoad(container, uri, config);
		}
		new Thread() {
			public void run() {
				Bitmap bitmap = null;
				try {
					bitmap = decode(load(container, uri, config, callBack), config);
				} catch (Exception e) {
					// reported below as a failed load
				}
				final Bitmap result = bitmap;
				handler.post(new Runnable() {
					public void run() {
						if (callBack == null) {
							if (result != null) {
								container.setImageBitmap(result);
							}
						} else if (result != null) {
							callBack.onLoadCompleted(container, uri, result, config, BitmapLoadFrom.URI);
						} else {
							callBack.onLoadFailed(container, uri, null);
						}
					}
				});
			}
		}.start();
	}

	/** Reads the whole image, reporting progress as it goes. */
	private byte[] load(final ImageView container, final String uri, final BitmapDisplayConfig config,
			final BitmapLoadCallBack<ImageView> callBack) throws Exception {
		InputStream in;
		final long total;
		if (uri.startsWith("http://") || uri.startsWith("https://")) {
			HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
			if (conn.getResponseCode() >= 300) {
				conn.disconnect();
				return null;
			}
			in = conn.getInputStream();
			total = conn.getContentLength();
		} else {
			File file = new File(uri);
			in = new FileInputStream(file);
			total = file.length();
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[16 * 1024];
		int n;
		try {
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
				final long current = out.size();
				if (callBack != null) {
					handler.post(new Runnable() {
						public void run() {
							callBack.onLoading(container, uri, config, total, current);
						}
					});
				}
			}
		} finally {
			in.close();
		}
		return out.toByteArray();
	}

	/** Decodes with the config's pixel format, halving the size until it fits the config's max size. */
	private static Bitmap decode(byte[] data, BitmapDisplayConfig config) {
		if (data == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		BitmapSize max = config.getBitmapMaxSize();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		int sample = 1;
		while (options.outWidth / sample > max.getWidth() || options.outHeight / sample > max.getHeight()) {
			sample *= 2;
		}
		options.inSampleSize = sample;
		options.inJustDecodeBounds = false;
		options.inPreferredConfig = config.getBitmapConfig();
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}
}
