/*
 * Pairs a car with its mileage as a double; being Serializable needs carInfo's class to be so too,
 * and it is.
 */
package com.branefen.didicarbaby.entity;

import java.io.Serializable;

/**
 * 车辆信息和里程（公里）
 */
public class UserCarInfoNewEntityItemSB implements Serializable {
	private UserCarInfoNewEntityItem carInfo;
	private double mileage;

	public UserCarInfoNewEntityItem getCarInfo() {
		return carInfo;
	}

	public double getMileage() {
		return mileage;
	}
}
