package com.branefen.didicarbaby.entity;

import java.io.Serializable;

/**
 * 绑定设备：类型名称、类型ID（1 OBD，2 导航，6 行车记录仪，7 车钥匙）、嘀嘀号、SN、
 * 绑定状态（1为已绑定）、是否蓝牙设备（1为蓝牙设备，无位置）
 */
public class CarDeviceBindInfoItem implements Serializable {
	private String type;
	private String typeId;
	private int userId;
	private String sn;
	private Integer bindStatus;
	private int supportBt;

	public String getType() {
		return type;
	}

	public String getTypeId() {
		return typeId;
	}

	public int getUserId() {
		return userId;
	}

	public String getSn() {
		return sn;
	}

	public Integer getBindStatus() {
		return bindStatus;
	}

	public int getSupportBt() {
		return supportBt;
	}
}
