package com.branefen.didicarbaby.entity;

/**
 * 我的帖子：isCheck（显示删除）和 isLoadPhoto 为本地状态
 */
public class MineShineItemEntity {
	private String cardId;
	private String cardImg;
	private String smailUrl;
	private String content;
	private String sendCardTime;
	private String interestNum;
	private String boringNum;
	private String shareNum;
	private int addInterestNum;
	private int addBoringNum;
	private boolean isCheck;
	public boolean isLoadPhoto;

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

	public String getInterestNum() {
		return interestNum;
	}

	public String getBoringNum() {
		return boringNum;
	}

	public String getShareNum() {
		return shareNum;
	}

	public int getAddInterestNum() {
		return addInterestNum;
	}

	public int getAddBoringNum() {
		return addBoringNum;
	}

	public boolean getIsCheck() {
		return isCheck;
	}

	public void setIsCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}
}
