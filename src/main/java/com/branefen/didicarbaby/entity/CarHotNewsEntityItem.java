package com.branefen.didicarbaby.entity;

/**
 * 热门资讯
 */
public class CarHotNewsEntityItem {
	private int id;
	private String title;

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}
}
