/*
 * An EntityObject response carrying the shop ads as a ShopAdEntityItem list.
 */
package com.branefen.didicarbaby.entity;

import java.util.List;

/**
 * 商城广告列表
 */
public class ShopAdEntity extends EntityObject {
	private List<ShopAdEntityItem> results;

	public List<ShopAdEntityItem> getResults() {
		return results;
	}
}
