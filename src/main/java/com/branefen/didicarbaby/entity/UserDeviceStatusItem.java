/*
 * Read-only pair of ints with no range check on either value.
 */
package com.branefen.didicarbaby.entity;

/**
 * 车智能功能项：功能ID和状态（1为可用）
 */
public class UserDeviceStatusItem {
	private int functionId;
	private int status;

	public int getFunctionId() {
		return functionId;
	}

	public int getStatus() {
		return status;
	}
}
