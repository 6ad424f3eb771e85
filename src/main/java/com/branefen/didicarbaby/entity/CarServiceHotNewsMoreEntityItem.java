package com.branefen.didicarbaby.entity;

/**
 * 资讯：创建时间为毫秒数；评论状态0为已赞，1为已踩，-1为都没有
 */
public class CarServiceHotNewsMoreEntityItem {
	private int id;
	private String title;
	private String brief;
	private String createTime;
	private int commentStatus;
	private int praiseNum;
	private int boringNum;
	private String pictureUrl;

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getBrief() {
		return brief;
	}

	public String getCreateTime() {
		return createTime;
	}

	public int getCommentStatus() {
		return commentStatus;
	}

	public void setCommentStatus(int commentStatus) {
		this.commentStatus = commentStatus;
	}

	public int getPraiseNum() {
		return praiseNum;
	}

	public void setPraiseNum(int praiseNum) {
		this.praiseNum = praiseNum;
	}

	public int getBoringNum() {
		return boringNum;
	}

	public void setBoringNum(int boringNum) {
		this.boringNum = boringNum;
	}

	public String getPictureUrl() {
		return pictureUrl;
	}
}
