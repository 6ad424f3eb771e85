/* Stands in for the Umeng social SDK's share controller UMSocialService. Sharing goes through the
   vendor's service and the social apps, so this is a plain stand-in: it keeps the latest share
   content set for each platform (one per content class) and, when the share is opened, records
   those contents as what would be shared. */
package com.umeng.socialize.controller;

import android.app.Activity;

import com.umeng.socialize.media.BaseShareContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UMSocialService {

	private final Map<Class<?>, BaseShareContent> shareMedia = new HashMap<Class<?>, BaseShareContent>();
	private final List<BaseShareContent> shared = new ArrayList<BaseShareContent>();

	UMSocialService() {
	}

	public void setShareMedia(BaseShareContent media) {
		shareMedia.put(media.getClass(), media);
	}

	public <T extends BaseShareContent> T getShareMedia(Class<T> type) {
		return type.cast(shareMedia.get(type));
	}

	/** Opens the share board over the activity: the contents set are what would be shared. */
	public void openShare(Activity activity, boolean directShare) {
		shared.addAll(shareMedia.values());
	}

	/** The contents of every share opened so far. */
	public List<BaseShareContent> getShared() {
		return shared;
	}
}
