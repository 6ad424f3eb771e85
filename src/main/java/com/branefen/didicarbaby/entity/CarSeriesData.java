package com.branefen.didicarbaby.entity;

/**
 * 车系
 */
public class CarSeriesData {
	private String carseries;

	public String getCarseries() {
		return carseries;
	}
}
