package com.branefen.didicarbaby.entity;

import java.util.List;

/**
 * 行程表的一页：每个行程的起止时间、里程、均速、时长和评分
 */
public class DriverScoreDetailEntity extends EntityObject {
	private List<CarbabyScoreEntity> list;

	public List<CarbabyScoreEntity> getList() {
		return list;
	}
}
