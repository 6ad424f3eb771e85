/* Stands in for the JPush SDK class JPushInterface. The push service runs on the device and the vendor's
   servers, so this is a plain stand-in: it records what the app tells it (registration, alias, the
   resumed screen, opened and removed notifications), and the constants are the names of the
   broadcasts and extras through which pushes reach the app's receivers. */
package cn.jpush.android.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class JPushInterface {

	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED   = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String EXTRA_EXTRA                  = "cn.jpush.android.EXTRA";
	public static final String EXTRA_ALERT                  = "cn.jpush.android.ALERT";
	public static final String EXTRA_NOTIFICATION_TITLE     = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
	public static final String EXTRA_MSG_ID                 = "cn.jpush.android.MSG_ID";
	public static final String EXTRA_NOTIFICATION_ID        = "cn.jpush.android.NOTIFICATION_ID";

	private static boolean            inited;
	private static String             alias;
	private static boolean            resumed;
	private static final List<String> openedMsgIds            = new ArrayList<String>();
	private static final List<Long>   removedNotificationIds = new ArrayList<Long>();

	public static void init(Context context) {
		inited = true;
	}

	public static void setAlias(Context context, String alias) {
		JPushInterface.alias = alias;
	}

	public static void onResume(Activity activity) {
		resumed = true;
	}

	public static void onPause(Activity activity) {
		resumed = false;
	}

	public static void reportNotificationOpened(Context context, String msgId) {
		openedMsgIds.add(msgId);
	}

	public static void removeLocalNotification(Context context, long notificationId) {
		removedNotificationIds.add(notificationId);
	}

	public static boolean isInited() {
		return inited;
	}

	public static String getAlias() {
		return alias;
	}

	public static boolean isResumed() {
		return resumed;
	}

	public static List<String> getOpenedMsgIds() {
		return openedMsgIds;
	}

	public static List<Long> getRemovedNotificationIds() {
		return removedNotificationIds;
	}
}
