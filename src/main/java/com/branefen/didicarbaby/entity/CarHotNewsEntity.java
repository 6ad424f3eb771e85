package com.branefen.didicarbaby.entity;

import java.util.List;

/**
 * 热门资讯（前五条）
 */
public class CarHotNewsEntity extends EntityObject {
	private List<CarHotNewsEntityItem> result;

	public List<CarHotNewsEntityItem> getResult() {
		return result;
	}
}
