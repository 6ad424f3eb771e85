/*
 * Response with the device's function list, read through getList rather than getResults.
 */
package com.branefen.didicarbaby.entity;

import java.util.List;

/**
 * 车智能功能列表
 */
public class UserDeviceStatusEntity extends EntityObject {
	private List<UserDeviceStatusItem> list;

	public List<UserDeviceStatusItem> getList() {
		return list;
	}
}
