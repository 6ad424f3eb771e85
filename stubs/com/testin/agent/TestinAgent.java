/* Stands in for the Testin crash-report SDK class TestinAgent. Crash reporting is the vendor's service,
   so this is a plain stand-in that takes the app's calls and reports nothing. */
package com.testin.agent;

import android.app.Activity;
import android.content.Context;

public class TestinAgent {

	public static void init(Context context, String appKey) {
	}

	public static void setUserInfo(String userInfo) {
	}

	public static void onResume(Activity activity) {
	}

	public static void onStop(Activity activity) {
	}
}
