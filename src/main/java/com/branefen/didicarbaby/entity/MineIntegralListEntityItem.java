package com.branefen.didicarbaby.entity;

/**
 * 积分明细项
 */
public class MineIntegralListEntityItem {
	private String jifen;
	private String description;
	private String createTime;

	public String getJifen() {
		return jifen;
	}

	public String getDescription() {
		return description;
	}

	public String getCreateTime() {
		return createTime;
	}
}
