/*
 * Unlike the other traffic entities it has setters, so a query can be built on the device as well
 * as read back from a response, and it is Serializable. All four values are strings, so number
 * fields keep any leading zeros or letters.
 */
package com.branefen.didicarbaby.entity;

import java.io.Serializable;

/**
 * 违章查询条件：城市、车牌号、发动机号、车架号
 */
public class TrafficQueryEntityItem implements Serializable {
	private String city;
	private String carNumber;
	private String engineno;
	private String clazzno;

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCarNumber() {
		return carNumber;
	}

	public void setCarNumber(String carNumber) {
		this.carNumber = carNumber;
	}

	public String getEngineno() {
		return engineno;
	}

	public void setEngineno(String engineno) {
		this.engineno = engineno;
	}

	public String getClazzno() {
		return clazzno;
	}

	public void setClazzno(String clazzno) {
		this.clazzno = clazzno;
	}
}
