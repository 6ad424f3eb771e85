/*
 * Has no field but the city list, so nothing here names the province itself.
 */
package com.branefen.didicarbaby.entity;

import java.util.List;

/**
 * 一个省的违章查询城市
 */
public class TrafficPeccancyCityEntityItem {
	private List<TrafficPeccancyEntityItemCity> city;

	public List<TrafficPeccancyEntityItemCity> getCity() {
		return city;
	}
}
