package com.branefen.didicarbaby.entity;

import java.util.List;

/**
 * 用户的服务列表和绑定的4S店
 */
public class CarServiceListEntityItem {
	private List<ServiceItemEntity> servs;
	private CarServiceListEntityItemSubS s4;

	public List<ServiceItemEntity> getServs() {
		return servs;
	}

	public CarServiceListEntityItemSubS getS4() {
		return s4;
	}
}
