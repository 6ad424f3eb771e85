/* Stands in for Umeng's analytics agent MobclickAgent. The served analytics jar reports sessions and
   events to the vendor's servers, which this machine cannot and must not reach, and without a vendor
   key it throws on every resume. Analytics is the vendor's service, so this plain stand-in only keeps
   the click events the app reports, oldest first. */
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MobclickAgent {

	private static final List<String> events = new ArrayList<String>();

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onEvent(Context context, String eventId) {
		events.add(eventId);
	}

	/** The event ids reported so far */
	public static List<String> getEvents() {
		return events;
	}
}
