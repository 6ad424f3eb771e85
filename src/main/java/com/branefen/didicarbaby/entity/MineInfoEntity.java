package com.branefen.didicarbaby.entity;

/**
 * 用户账号信息
 */
public class MineInfoEntity {
	private String id;
	private String nickName;
	private String mobile;

	public String getId() {
		return id;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getMobile() {
		return mobile;
	}
}
