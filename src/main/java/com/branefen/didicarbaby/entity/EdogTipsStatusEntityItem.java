package com.branefen.didicarbaby.entity;

/**
 * 电子狗开关：类型（1~5）和值（1为开）
 */
public class EdogTipsStatusEntityItem {
	private int type;
	private int value;

	public int getType() {
		return type;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}
}
