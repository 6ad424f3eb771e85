/*
 * Response whose payload is the goods list, read through getResults, on top of what EntityObject
 * carries.
 */
package com.branefen.didicarbaby.entity;

import java.util.List;

/**
 * 商品列表
 */
public class ShopGoodsEntity extends EntityObject {
	private List<ShopGoodsItemEntity> results;

	public List<ShopGoodsItemEntity> getResults() {
		return results;
	}
}
