package com.branefen.didicarbaby.entity;

import java.util.List;

/**
 * 用户设备绑定信息
 */
public class CarDeviceBindInfoEntity extends EntityObject {
	private List<CarDeviceBindInfoItem> results;

	public List<CarDeviceBindInfoItem> getResults() {
		return results;
	}
}
