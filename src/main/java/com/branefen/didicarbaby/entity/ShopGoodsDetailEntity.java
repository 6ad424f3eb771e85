/*
 * An EntityObject response whose goods detail arrives as a list of ShopGoodsItemEntity results.
 */
package com.branefen.didicarbaby.entity;

import java.util.List;

/**
 * 商品详情
 */
public class ShopGoodsDetailEntity extends EntityObject {
	private List<ShopGoodsItemEntity> results;

	public List<ShopGoodsItemEntity> getResults() {
		return results;
	}
}
