/* Stands in for the Umeng social SDK's UMWXHandler: adds the WeChat platform (chats, or Moments when
   set to circle) with its app id. A plain stand-in: addToSocialSDK records the handler as the one
   added for its platform. */
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class UMWXHandler {

	private static final Map<Boolean, UMWXHandler> added = new HashMap<Boolean, UMWXHandler>();

	private final String appId;
	private boolean      toCircle;

	public UMWXHandler(Context context, String appId) {
		this.appId = appId;
	}

	public void setToCircle(boolean toCircle) {
		this.toCircle = toCircle;
	}

	public void addToSocialSDK() {
		synchronized (added) {
			added.put(toCircle, this);
		}
	}

	public String getAppId() {
		return appId;
	}

	/** The handler last added for WeChat Moments (true) or chats (false), or null. */
	public static UMWXHandler getAdded(boolean toCircle) {
		synchronized (added) {
			return added.get(toCircle);
		}
	}
}
