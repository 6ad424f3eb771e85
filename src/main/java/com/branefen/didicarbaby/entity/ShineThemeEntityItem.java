/*
 * Describes one theme by its id and sub-name, plus five picture URLs: pictureUrl, then pictureUrl1
 * to pictureUrl4. Each URL has its own getter, and the class implements Serializable.
 */
package com.branefen.didicarbaby.entity;

import java.io.Serializable;

/**
 * 晒图主题
 */
public class ShineThemeEntityItem implements Serializable {
	private String id;
	private String subName;
	private String pictureUrl;
	private String pictureUrl1;
	private String pictureUrl2;
	private String pictureUrl3;
	private String pictureUrl4;

	public String getId() {
		return id;
	}

	public String getSubName() {
		return subName;
	}

	public String getPictureUrl() {
		return pictureUrl;
	}

	public String getPictureUrl1() {
		return pictureUrl1;
	}

	public String getPictureUrl2() {
		return pictureUrl2;
	}

	public String getPictureUrl3() {
		return pictureUrl3;
	}

	public String getPictureUrl4() {
		return pictureUrl4;
	}
}
