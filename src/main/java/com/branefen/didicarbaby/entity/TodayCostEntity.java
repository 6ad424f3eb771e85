/*
 * Response carrying today's trip costs under getList rather than getResults.
 */
package com.branefen.didicarbaby.entity;

import java.util.List;

/**
 * 今日费用
 */
public class TodayCostEntity extends EntityObject {
	private List<TodayCostItem> list;

	public List<TodayCostItem> getList() {
		return list;
	}
}
