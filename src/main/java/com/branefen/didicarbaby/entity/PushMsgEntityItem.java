/*
 * Holds one push message as a title string and a content string, with getters only.
 */
package com.branefen.didicarbaby.entity;

/**
 * 推送消息
 */
public class PushMsgEntityItem {
	private String title;
	private String content;

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}
}
