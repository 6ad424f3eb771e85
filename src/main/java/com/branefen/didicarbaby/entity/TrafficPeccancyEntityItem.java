/*
 * date, area and act are text while the fine and the points are ints; with no setters a record is
 * only read once built.
 */
package com.branefen.didicarbaby.entity;

import java.io.Serializable;

/**
 * 一条违章记录：时间、地点、违章行为、罚款(元)、扣分
 */
public class TrafficPeccancyEntityItem implements Serializable {
	private String date;
	private String area;
	private String act;
	private int money;
	private int fen;

	public String getDate() {
		return date;
	}

	public String getArea() {
		return area;
	}

	public String getAct() {
		return act;
	}

	public int getMoney() {
		return money;
	}

	public int getFen() {
		return fen;
	}
}
