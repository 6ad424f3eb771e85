package com.branefen.didicarbaby.entity;

/**
 * 车系
 */
public class CarSeriesData {
	private String id;
	private String carseries;

	public String getId() {
		return id;
	}

	public String getCarseries() {
		return carseries;
	}
}
