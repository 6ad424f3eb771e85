/* Stands in for the Umeng social SDK's BaseShareContent: the text, image and title that one
   platform shares (the link is taken and not kept: nothing reads it). */
package com.umeng.socialize.media;

public class BaseShareContent {

	private String  shareContent;
	private UMImage shareImage;
	private String  title;

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public void setTargetUrl(String targetUrl) {
	}

	public void setShareImage(UMImage shareImage) {
		this.shareImage = shareImage;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getShareContent() {
		return shareContent;
	}

	public UMImage getShareImage() {
		return shareImage;
	}

	public String getTitle() {
		return title;
	}
}
