package com.branefen.didicarbaby.entity;

/**
 * 用户总积分
 */
public class MineIntegralEntity extends EntityObject {
	private String totalJiFen;

	public String getTotalJiFen() {
		return totalJiFen;
	}
}
