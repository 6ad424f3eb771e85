package com.branefen.didicarbaby.entity;

import java.util.List;

/**
 * 车型列表
 */
public class CarTypeEntity extends EntityObject {
	private List<CarTypeData> results;

	public List<CarTypeData> getResults() {
		return results;
	}
}
