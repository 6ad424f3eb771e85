package com.branefen.didicarbaby.entity;

import java.util.List;

/**
 * 资讯详情
 */
public class CarServiceKnowledgeDetailEntity extends EntityObject {
	private List<CarServiceKnowledgeDetailEntityItem> results;

	public List<CarServiceKnowledgeDetailEntityItem> getResults() {
		return results;
	}
}
