/*
 * Holds one post. The post's own data stays in private fields read through getters; only shareNum
 * also has a setter, so the share count can be changed locally. smailUrl and the boolean flags are
 * public and are written directly by other code.
 */
package com.branefen.didicarbaby.entity;

/**
 * 晒一晒帖子：curCommentStatus 0为已赞，1为已无聊，-1为都没有；
 * loadPhoto、hasGood、hasBoring、hasInform、hasShare 为本地状态
 */
public class ShineItemEntity {
	private String cardId;
	private String cardImg;
	public String smailUrl;
	private String content;
	private String sendCardTime;
	private int interestNum;
	private int boringNum;
	private int shareNum;
	/**
	 * Starts at -1, so an object built without a status value reads as neither liked nor bored.
	 */
	private int curCommentStatus = -1;
	public boolean loadPhoto;
	public boolean hasGood;
	public boolean hasBoring;
	public boolean hasInform;
	public boolean hasShare;

	public String getCardId() {
		return cardId;
	}

	public String getCardImg() {
		return cardImg;
	}

	public String getSmailUrl() {
		return smailUrl;
	}

	public String getContent() {
		return content;
	}

	public String getSendCardTime() {
		return sendCardTime;
	}

	public int getInterestNum() {
		return interestNum;
	}

	public int getBoringNum() {
		return boringNum;
	}

	public int getShareNum() {
		return shareNum;
	}

	public void setShareNum(int shareNum) {
		this.shareNum = shareNum;
	}

	public int getCurCommentStatus() {
		return curCommentStatus;
	}
}
