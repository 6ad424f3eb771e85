/*
 * Holds one ad's single picture URL, pictureUrl0, read through its getter.
 */
package com.branefen.didicarbaby.entity;

/**
 * 商城广告
 */
public class ShopAdEntityItem {
	private String pictureUrl0;

	public String getPictureUrl0() {
		return pictureUrl0;
	}
}
