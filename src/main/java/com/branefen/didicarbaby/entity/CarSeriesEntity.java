package com.branefen.didicarbaby.entity;

import java.util.List;

/**
 * 品牌或车系列表（名称在 carseries 中）
 */
public class CarSeriesEntity extends EntityObject {
	private List<CarSeriesData> results;

	public List<CarSeriesData> getResults() {
		return results;
	}
}
