/*
 * Response listing provinces, each a TrafficPeccancyCityEntityItem holding its own list of cities.
 */
package com.branefen.didicarbaby.entity;

import java.util.List;

/**
 * 违章查询城市列表
 */
public class TrafficPeccancyCityEntity extends EntityObject {
	private List<TrafficPeccancyCityEntityItem> results;

	public List<TrafficPeccancyCityEntityItem> getResults() {
		return results;
	}
}
