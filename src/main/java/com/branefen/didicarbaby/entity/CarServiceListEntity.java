package com.branefen.didicarbaby.entity;

/**
 * 用户定制的服务
 */
public class CarServiceListEntity extends EntityObject {
	private CarServiceListEntityItem results;

	public CarServiceListEntityItem getResults() {
		return results;
	}
}
