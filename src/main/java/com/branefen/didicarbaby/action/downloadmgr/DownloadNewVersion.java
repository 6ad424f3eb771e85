/*
 * Downloads an install package for a given version code into the download cache directory. update
 * starts a new thread for each call, and download does the HTTP transfer on that thread. Every
 * callback is posted to the main looper, in this order: start, progress, then either success or
 * failure. There is one instance per process, built from the application context.
 */
package com.branefen.didicarbaby.action.downloadmgr;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.branefen.didicarbaby.common.Common;
import com.branefen.didicarbaby.common.Logger;

/**
 * 下载新版本安装包到 Common.SDCARD_CACHE_DOWNLOAD_PATH; the callbacks run on the main looper
 */
public class DownloadNewVersion {

	private static final String TAG = "DownloadNewVersion";

	private static DownloadNewVersion instance;

	private Context mContext;
	/**
	 * Bound to the main looper, so callbacks run on the UI thread whichever thread calls post.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	private DownloadNewVersion(Context context) {
		mContext = context;
	}

	public static synchronized DownloadNewVersion getInstance(Context context) {
		if (instance == null) {
			// Only the application context is kept, so the singleton does not hold on to an
			// Activity.
			instance = new DownloadNewVersion(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * 下载新版本
	 */
	public void update(final String url, final int versionCode, final DownloadCallback callback) {
		// For package "a.b" and versionCode 12, the file is "<download dir>a.b_12.apk", so
		// downloading the same version again overwrites it.
		final String savePath = Common.SDCARD_CACHE_DOWNLOAD_PATH + mContext.getPackageName() + "_" + versionCode + ".apk";
		new Thread() {
			@Override
			public void run() {
				download(url, savePath, callback);
			}
		}.start();
	}

	/**
	 * Runs on the worker thread. Each callback is wrapped in a Runnable because the callback's
	 * code expects the main thread.
	 */
	private void download(final String url, final String savePath, final DownloadCallback callback) {
		mHandler.post(new Runnable() {
			public void run() {
				callback.downloadStart();
			}
		});
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			// A status other than 200 is turned into an exception, so it takes the same failure
			// path as an I/O error.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new Exception("HTTP " + conn.getResponseCode());
			}
			// getContentLength returns -1 when the server sends no length; progress is then
			// skipped but the download goes on.
			final long maxSize = conn.getContentLength();
			File file = new File(savePath);
			// Creates the download directory if needed, because FileOutputStream does not create
			// parent directories.
			file.getParentFile().mkdirs();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				long curSize = 0;
				int lastPercent = -1;
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
					curSize += len;
					// Progress is reported only when the length is known, once per percent.
					if (maxSize > 0 && (int) (curSize * 100 / maxSize) != lastPercent) {
						// With maxSize 200000, after 8192 bytes this gives 819200 / 200000 = 4, so
						// one progress post is made per whole percent, not one per buffer.
						lastPercent = (int) (curSize * 100 / maxSize);
						// A final copy is taken because curSize keeps changing while the Runnable
						// waits in the queue.
						final long size = curSize;
						mHandler.post(new Runnable() {
							public void run() {
								callback.downloadProgress(url, size, maxSize);
							}
						});
					}
				}
			} finally {
				out.close();
				in.close();
			}
			mHandler.post(new Runnable() {
				public void run() {
					callback.downloadSuccess(savePath);
				}
			});
		} catch (final Exception e) {
			Logger.e(TAG, "download failed: " + e);
			mHandler.post(new Runnable() {
				public void run() {
					callback.downloadFailure(String.valueOf(e.getMessage()));
				}
			});
		} finally {
			// Runs on both success and failure to release the connection.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
