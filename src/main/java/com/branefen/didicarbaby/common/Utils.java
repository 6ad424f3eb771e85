/*
 * Reports whether the device has an active, connected network through ConnectivityManager; a null
 * context yields false instead of an exception.
 */
package com.branefen.didicarbaby.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 工具类
 */
public class Utils {

	/**
	 * 网络是否连接
	 */
	public static boolean isNetworkConnected(Context context) {
		if (context != null) {
			ConnectivityManager manager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = manager.getActiveNetworkInfo();
			return info != null && info.isConnected();
		}
		return false;
	}
}
