package com.branefen.didicarbaby.entity;

import java.util.List;

/**
 * 更多资讯
 */
public class CarServiceHotNewsMoreEntity extends EntityObject {
	private List<CarServiceHotNewsMoreEntityItem> results;

	public List<CarServiceHotNewsMoreEntityItem> getResults() {
		return results;
	}
}
