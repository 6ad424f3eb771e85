/*
 * Holds the current user for the whole process. The login data is read lazily from Config and is
 * written back through Config whenever it is set. The account's full details are kept only in
 * memory. getSessionId reads the login data through the application context, so it can be called
 * without a Context.
 */
package com.branefen.didicarbaby.action.user;

import android.content.Context;

import com.branefen.didicarbaby.application.DiDiApplication;
import com.branefen.didicarbaby.common.Config;
import com.branefen.didicarbaby.entity.LoginData;
import com.branefen.didicarbaby.entity.MineMessageAllEntity;

/**
 * 当前用户: the login data (kept in Config) and the account's details
 */
public class UserManager {

	private static UserManager instance;

	/** 当前登录账号 */
	public String ACCOUNT;

	/**
	 * Cache of the LoginData kept in Config; null until it is first read or set.
	 */
	private LoginData userData;
	private MineMessageAllEntity userAllMsg;

	public static synchronized UserManager getInstance() {
		if (instance == null) {
			instance = new UserManager();
		}
		return instance;
	}

	public MineMessageAllEntity getUserAllMsg() {
		return userAllMsg;
	}

	public void setUserAllMsg(MineMessageAllEntity userAllMsg) {
		this.userAllMsg = userAllMsg;
	}

	/**
	 * 登录信息, 没有登录过时为null
	 */
	public LoginData getUserData(Context context) {
		// The stored data is loaded only while the cache is null, so while nothing has been saved
		// each call reads the preferences again.
		if (userData == null) {
			userData = Config.getUserData(context);
		}
		return userData;
	}

	public void setUserData(Context context, LoginData data) {
		userData = data;
		// Passing null clears both the cache and the saved entry, because Config.saveUserData
		// removes the key on null.
		Config.saveUserData(context, data);
	}

	/**
	 * 当前sessionId, 没有登录过时为null
	 */
	public String getSessionId() {
		// Uses the application instance, which is set in DiDiApplication.onCreate.
		LoginData data = getUserData(DiDiApplication.getInstance());
		return data == null ? null : data.getSessionId();
	}
}
