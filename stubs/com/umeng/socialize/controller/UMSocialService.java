/* Stands in for the Umeng social SDK's share controller UMSocialService. Sharing goes through the
   vendor's service and the social apps, so this is a plain stand-in: it keeps the latest share
   content set for each platform (one per content class). */
package com.umeng.socialize.controller;

import com.umeng.socialize.media.BaseShareContent;

import java.util.HashMap;
import java.util.Map;

public class UMSocialService {

	private final Map<Class<?>, BaseShareContent> shareMedia = new HashMap<Class<?>, BaseShareContent>();

	UMSocialService() {
	}

	public void setShareMedia(BaseShareContent media) {
		shareMedia.put(media.getClass(), media);
	}

	public <T extends BaseShareContent> T getShareMedia(Class<T> type) {
		return type.cast(shareMedia.get(type));
	}
}
