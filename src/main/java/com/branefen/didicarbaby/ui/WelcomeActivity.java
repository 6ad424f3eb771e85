/*
 * The splash delay runs on a Handler made in onCreate, and then a chain of callbacks picks the
 * next screen. The saved account is read and a login request is sent; on its success a user-info
 * request follows. Every branch ends in toNext, which opens the chosen screen and finishes this
 * one. The account field is the state shared between autoLogin and the login callback.
 */
package com.branefen.didicarbaby.ui;

import android.os.Bundle;
import android.os.Handler;

import com.branefen.bst.R;
import com.branefen.didicarbaby.action.user.UserManager;
import com.branefen.didicarbaby.common.Config;
import com.branefen.didicarbaby.common.Params;
import com.branefen.didicarbaby.common.Tools;
import com.branefen.didicarbaby.entity.AccountInfoEntity;
import com.branefen.didicarbaby.entity.EntityObject;
import com.branefen.didicarbaby.entity.LoginData;
import com.branefen.didicarbaby.entity.MineMessageAllEntity;
import com.branefen.didicarbaby.http.HttpRequest;
import com.branefen.didicarbaby.iface.RequestResultCallBack;
import com.branefen.didicarbaby.ui.login.LoginActivity;

/**
 * 欢迎页: shows the splash, then logs in with the saved account when auto-login is on and goes to
 * MainActivity; without one, or when the login fails, it goes to LoginActivity.
 */
public class WelcomeActivity extends BaseActivity {

	/** 欢迎页显示时间(毫秒) */
	private static final long SPLASH_TIME = 1500;

	/**
	 * Kept in a field so the login callback can pass the same id and password to saveLoginData.
	 */
	private AccountInfoEntity account;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		// The Handler is created in onCreate, so autoLogin runs 1500 ms later on the thread that
		// created it.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				autoLogin();
			}
		}, SPLASH_TIME);
	}

	@Override
	public void setUpViews() {
	}

	/**
	 * 保存了账号并且自动登录时登录, 否则到登录页
	 */
	private void autoLogin() {
		account = Config.getAccountInfo(this);
		// The null check comes first, so the getters after it are never called on a missing
		// account.
		if (account == null || !account.isAutoLogin() || Tools.isEmpty(account.getAccountId())
				|| Tools.isEmpty(account.getPassword())) {
			toNext(LoginActivity.class);
			return;
		}
		new HttpRequest().request(this, Params.getLoginParam(account.getAccountId(), account.getPassword()),
				LoginData.class, new RequestResultCallBack() {

					@Override
					public void onSuccess(EntityObject result, String info) {
						// A response that carries a nonzero errorCode, or no result at all, falls
						// back to the login page just like a network failure.
						if (result != null && result.getErrorCode() == 0) {
							LoginData data = (LoginData) result;
							// saveLoginData runs before the second request, so it happens whether
							// or not user info arrives.
							saveLoginData(data, account.getAccountId(), account.getPassword());
							requestUserInfo(data.getSessionId());
						} else {
							toNext(LoginActivity.class);
						}
					}

					@Override
					public void onFailure(int errorCode, String info) {
						toNext(LoginActivity.class);
					}
				});
	}

	/**
	 * 取用户信息(MainActivity 注册推送时用), 取不到时也进入主界面
	 */
	private void requestUserInfo(String sessionId) {
		new HttpRequest().request(this, Params.getUserInfoParam(sessionId), MineMessageAllEntity.class,
				new RequestResultCallBack() {

					@Override
					public void onSuccess(EntityObject result, String info) {
						// Only an errorCode of 0 stores the info; every outcome still opens
						// MainActivity.
						if (result != null && result.getErrorCode() == 0) {
							UserManager.getInstance().setUserAllMsg((MineMessageAllEntity) result);
						}
						toNext(MainActivity.class);
					}

					@Override
					public void onFailure(int errorCode, String info) {
						toNext(MainActivity.class);
					}
				});
	}

	private void toNext(Class<?> c) {
		// finish after startActivity removes the splash from the back stack, so Back from the next
		// screen does not return to it.
		startActivity(c);
		finish();
	}
}
