package com.branefen.didicarbaby.entity;

/**
 * 城市：拼音缩写、省份、城市
 */
public class CityListEntity {
	private String letter;
	private String province;
	private String city;

	public String getLetter() {
		return letter;
	}

	public void setLetter(String letter) {
		this.letter = letter;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}
}
