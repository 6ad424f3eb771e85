/*
 * enginenum and clazznum are digit counts, not the numbers themselves, which
 * TrafficQueryEntityItem holds as strings.
 */
package com.branefen.didicarbaby.entity;

/**
 * 违章查询城市：需要的发动机号和车架号位数（0为不需要）
 */
public class TrafficPeccancyEntityItemCity {
	private String cityName;
	private int enginenum;
	private int clazznum;

	public String getCityName() {
		return cityName;
	}

	public int getEnginenum() {
		return enginenum;
	}

	public int getClazznum() {
		return clazznum;
	}
}
