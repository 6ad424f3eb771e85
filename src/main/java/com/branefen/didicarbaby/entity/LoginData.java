package com.branefen.didicarbaby.entity;

/**
 * 登录返回数据
 */
public class LoginData extends EntityObject {
	private String sessionId;

	public String getSessionId() {
		return sessionId;
	}
}
