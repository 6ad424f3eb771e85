package com.branefen.didicarbaby.entity;

/**
 * 资讯详情，内容为HTML
 */
public class CarServiceKnowledgeDetailEntityItem {
	private String title;
	private String createTime;
	private int commentStatus;
	private int praiseNum;
	private int boringNum;
	private String content;

	public String getTitle() {
		return title;
	}

	public String getCreateTime() {
		return createTime;
	}

	public int getCommentStatus() {
		return commentStatus;
	}

	public int getPraiseNum() {
		return praiseNum;
	}

	public int getBoringNum() {
		return boringNum;
	}

	public String getContent() {
		return content;
	}
}
