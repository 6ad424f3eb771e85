/*
 * Response with the violation records; it and its items implement Serializable, so the result can
 * be put whole into an Intent.
 */
package com.branefen.didicarbaby.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 违章查询结果：违章记录列表
 */
public class TrafficPeccancyEntity extends EntityObject implements Serializable {
	private List<TrafficPeccancyEntityItem> results;

	public List<TrafficPeccancyEntityItem> getResults() {
		return results;
	}
}
