/* Stands in for the Umeng social SDK's UMWXHandler: adds the WeChat platform (chats, or Moments when
   set to circle) with its app id. WeChat is not on the host, so this plain stand-in only takes the
   app's calls. */
package com.umeng.socialize.weixin.controller;

import android.content.Context;

public class UMWXHandler {

	public UMWXHandler(Context context, String appId) {
	}

	public void setToCircle(boolean toCircle) {
	}

	public void addToSocialSDK() {
	}
}
