/*
 * An EntityObject response whose results field holds the new-post count as a string.
 */
package com.branefen.didicarbaby.entity;

/**
 * 新帖子数
 */
public class ShineCountEntity extends EntityObject {
	private String results;

	public String getResults() {
		return results;
	}
}
