/*
 * versionCode is an int, so it compares numerically with another version code; tip and url are
 * text.
 */
package com.branefen.didicarbaby.entity;

/**
 * 检查更新返回：更新说明、新版本号和下载地址
 */
public class UpdateEntity extends EntityObject {
	private String tip;
	private int versionCode;
	private String url;

	public String getTip() {
		return tip;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public String getUrl() {
		return url;
	}
}
