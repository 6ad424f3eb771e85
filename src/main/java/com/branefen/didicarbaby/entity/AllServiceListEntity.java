package com.branefen.didicarbaby.entity;

import java.util.List;

/**
 * 可选服务列表(或可绑定的4S店列表)
 */
public class AllServiceListEntity extends EntityObject {
	private List<ServiceItemEntity> results;

	public List<ServiceItemEntity> getResults() {
		return results;
	}
}
