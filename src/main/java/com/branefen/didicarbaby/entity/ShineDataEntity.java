/*
 * An EntityObject response carrying the post list as ShineItemEntity results.
 */
package com.branefen.didicarbaby.entity;

import java.util.List;

/**
 * 帖子列表
 */
public class ShineDataEntity extends EntityObject {
	private List<ShineItemEntity> results;

	public List<ShineItemEntity> getResults() {
		return results;
	}
}
