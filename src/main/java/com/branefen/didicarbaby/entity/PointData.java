/*
 * Carries one month's points and its month as strings, with getters only.
 */
package com.branefen.didicarbaby.entity;

/**
 * 月积分：积分和月份（yyyyMM）
 */
public class PointData {
	private String jifen;
	private String month;

	public String getJifen() {
		return jifen;
	}

	public String getMonth() {
		return month;
	}
}
