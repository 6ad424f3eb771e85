/*
 * Holds an oil-type response that extends EntityObject; the same class is both the response,
 * through result, and each listed entry, whose confCode and confValue give that entry's code and
 * display name.
 */
package com.branefen.didicarbaby.entity;

import java.util.List;

/**
 * 油品类型：返回的result为油品列表，每项有编码和显示名称
 */
public class OilDataType extends EntityObject {
	private String confCode;
	private String confValue;
	private List<OilDataType> result;

	public String getConfCode() {
		return confCode;
	}

	public String getConfValue() {
		return confValue;
	}

	public List<OilDataType> getResult() {
		return result;
	}

	public void setResult(List<OilDataType> result) {
		this.result = result;
	}
}
