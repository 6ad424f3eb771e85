/*
 * Response wrapping a single TrafficQueryEntityItem rather than a list.
 */
package com.branefen.didicarbaby.entity;

/**
 * 上次的违章查询条件
 */
public class TrafficQueryEntity extends EntityObject {
	private TrafficQueryEntityItem results;

	public TrafficQueryEntityItem getResults() {
		return results;
	}
}
