/*
 * Wraps one content string, read-only with no setter.
 */
package com.branefen.didicarbaby.gsc.entity;

/**
 * 采集数据项
 */
public class GSCSaveEntityItem {
	private String content;

	public String getContent() {
		return content;
	}
}
