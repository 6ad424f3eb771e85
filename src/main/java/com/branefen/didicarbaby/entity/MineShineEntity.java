package com.branefen.didicarbaby.entity;

import java.util.List;

/**
 * 我的帖子列表
 */
public class MineShineEntity extends EntityObject {
	private List<MineShineItemEntity> results;

	public List<MineShineItemEntity> getResults() {
		return results;
	}
}
