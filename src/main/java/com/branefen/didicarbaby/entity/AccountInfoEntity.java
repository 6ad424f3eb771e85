package com.branefen.didicarbaby.entity;

/**
 * 本地保存的登录账号信息
 */
public class AccountInfoEntity {
	private String accountId;
	private String password;
	private boolean autoLogin;

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public boolean isAutoLogin() {
		return autoLogin;
	}

	public void setAutoLogin(boolean autoLogin) {
		this.autoLogin = autoLogin;
	}
}
