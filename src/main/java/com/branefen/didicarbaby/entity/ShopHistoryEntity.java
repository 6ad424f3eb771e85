/*
 * Exchange history reuses ShopGoodsItemEntity, so each record has the same fields as a goods item.
 */
package com.branefen.didicarbaby.entity;

import java.util.List;

/**
 * 兑换记录
 */
public class ShopHistoryEntity extends EntityObject {
	private List<ShopGoodsItemEntity> results;

	public List<ShopGoodsItemEntity> getResults() {
		return results;
	}
}
