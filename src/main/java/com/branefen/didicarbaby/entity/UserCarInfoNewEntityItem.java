/*
 * Identifies a car by numeric ids and describes it with text fields. It is Serializable and
 * read-only except for the car type id.
 */
package com.branefen.didicarbaby.entity;

import java.io.Serializable;

/**
 * 车辆信息
 */
public class UserCarInfoNewEntityItem implements Serializable {
	private int userId;
	private int seriesId;
	private int brandId;
	private int cartypeId;
	private String cartypeName;
	private String plateNumber;
	private String chassiscode;
	private String oilType;

	public int getUserId() {
		return userId;
	}

	public int getSeriesId() {
		return seriesId;
	}

	public int getBrandId() {
		return brandId;
	}

	public int getCartypeId() {
		return cartypeId;
	}

	/**
	 * The only setter; cartypeName is not changed along with it.
	 */
	public void setCartypeId(int cartypeId) {
		this.cartypeId = cartypeId;
	}

	public String getCartypeName() {
		return cartypeName;
	}

	public String getPlateNumber() {
		return plateNumber;
	}

	public String getChassiscode() {
		return chassiscode;
	}

	public String getOilType() {
		return oilType;
	}
}
