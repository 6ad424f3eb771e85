package com.branefen.didicarbaby.entity;

/**
 * 配置项：编码和说明（说明以全角逗号分段）
 */
public class CarCofigItem {
	private String code;
	private String memo;

	public String getCode() {
		return code;
	}

	public String getMemo() {
		return memo;
	}
}
