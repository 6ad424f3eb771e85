package com.branefen.didicarbaby.entity;

import java.util.List;

/**
 * 电子狗开关状态
 */
public class EdogTipsStatusEntity extends EntityObject {
	private List<EdogTipsStatusEntityItem> results;

	public List<EdogTipsStatusEntityItem> getResults() {
		return results;
	}
}
