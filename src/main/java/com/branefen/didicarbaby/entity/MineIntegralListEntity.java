package com.branefen.didicarbaby.entity;

import java.util.List;

/**
 * 积分明细列表
 */
public class MineIntegralListEntity extends EntityObject {
	private List<MineIntegralListEntityItem> results;

	public List<MineIntegralListEntityItem> getResults() {
		return results;
	}
}
