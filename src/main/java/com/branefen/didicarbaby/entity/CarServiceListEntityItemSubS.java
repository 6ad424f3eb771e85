package com.branefen.didicarbaby.entity;

import java.io.Serializable;

/**
 * 绑定的4S店：名称、电话、保养、保险、救援页面
 */
public class CarServiceListEntityItemSubS implements Serializable {
	private String appName;
	private String phone;
	private String maintainUrl;
	private String insuranceUrl;
	private String rescueUrl;

	public String getAppName() {
		return appName;
	}

	public String getPhone() {
		return phone;
	}

	public String getMaintainUrl() {
		return maintainUrl;
	}

	public String getInsuranceUrl() {
		return insuranceUrl;
	}

	public String getRescueUrl() {
		return rescueUrl;
	}
}
