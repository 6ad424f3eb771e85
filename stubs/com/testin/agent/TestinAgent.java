/* Stands in for the Testin crash-report SDK class TestinAgent. Crash reporting is the vendor's service,
   so this is a plain stand-in that records what the app tells it: the app key, the user info and the
   class name of the screen in front (null once it stops). */
package com.testin.agent;

import android.app.Activity;
import android.content.Context;

public class TestinAgent {

	private static String   appKey;
	private static String   userInfo;
	private static String   current;

	public static void init(Context context, String appKey) {
		TestinAgent.appKey = appKey;
	}

	public static void setUserInfo(String userInfo) {
		TestinAgent.userInfo = userInfo;
	}

	public static void onResume(Activity activity) {
		current = activity.getClass().getName();
	}

	public static void onStop(Activity activity) {
		if (activity.getClass().getName().equals(current)) {
			current = null;
		}
	}

	public static String getAppKey() {
		return appKey;
	}

	public static String getUserInfo() {
		return userInfo;
	}

	public static String getCurrentActivity() {
		return current;
	}
}
