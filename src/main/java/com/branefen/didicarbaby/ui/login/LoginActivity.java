/*
 * Logs a user in with account and password, then loads the user's info before moving on. login
 * checks the fields and sends the login request. Its success callback sets firstLogin by comparing
 * the account with the one saved in Config, reading it before saveLoginData is called with the new
 * account, and then chains requestUserInfo. Both outcomes of that request call toNext, which
 * records firstLogin in DiDiApplication and opens the next screen. The loading dialog stays open
 * across both requests and is closed on every path that ends them.
 */
package com.branefen.didicarbaby.ui.login;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.branefen.bst.R;
import com.branefen.didicarbaby.action.user.UserManager;
import com.branefen.didicarbaby.application.DiDiApplication;
import com.branefen.didicarbaby.common.Config;
import com.branefen.didicarbaby.common.Params;
import com.branefen.didicarbaby.common.Tools;
import com.branefen.didicarbaby.entity.AccountInfoEntity;
import com.branefen.didicarbaby.entity.EntityObject;
import com.branefen.didicarbaby.entity.LoginData;
import com.branefen.didicarbaby.entity.MineMessageAllEntity;
import com.branefen.didicarbaby.http.HttpRequest;
import com.branefen.didicarbaby.iface.RequestResultCallBack;
import com.branefen.didicarbaby.ui.BaseActivity;
import com.branefen.didicarbaby.ui.MainActivity;
import com.branefen.didicarbaby.ui.MainBindIndexPageActivity;

/**
 * 登录: checks the fields, logs in, keeps the login and the user's info, then opens the device bind
 * index after an account's first login on this device (no account, or another one, saved before),
 * otherwise MainActivity.
 * It stays in RegistActivtiyManager until MainActivity closes it.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private EditText accountEdit;
	private EditText passwordEdit;
	private String account;
	private String password;
	/** 该账号在本机第一次登录 */
	private boolean firstLogin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		addToActivityManager();
	}

	@Override
	public void setUpViews() {
		accountEdit = (EditText) findViewById(R.id.et_account);
		passwordEdit = (EditText) findViewById(R.id.et_password);
		findViewById(R.id.btn_login).setOnClickListener(this);

		// 注销后回到这里时账号仍保存着
		AccountInfoEntity info = Config.getAccountInfo(this);
		if (info != null) {
			accountEdit.setText(info.getAccountId());
			passwordEdit.setText(info.getPassword());
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_login) {
			login();
		}
	}

	private void login() {
		// Only the account is trimmed; the password is sent exactly as typed, spaces included.
		account = accountEdit.getText().toString().trim();
		password = passwordEdit.getText().toString();
		// An empty field stops here, before any dialog or request.
		if (Tools.isEmpty(account)) {
			doToast(R.string.login_mobile_empty);
			return;
		}
		if (Tools.isEmpty(password)) {
			doToast(R.string.login_pwd_empty);
			return;
		}
		showLoadingDialog(getString(R.string.login_loading));
		new HttpRequest().request(this, Params.getLoginParam(account, password), LoginData.class,
				new RequestResultCallBack() {

					@Override
					public void onSuccess(EntityObject result, String info) {
						if (result != null && result.getErrorCode() == 0) {
							// 本机没有保存账号, 或保存的是另一个账号
							AccountInfoEntity saved = Config.getAccountInfo(LoginActivity.this);
							// Example: with "A" saved, logging in as "B" gives true and as "A"
							// gives false; with nothing saved it is always true.
							firstLogin = saved == null || !account.equals(saved.getAccountId());
							LoginData data = (LoginData) result;
							saveLoginData(data, account, password);
							// The loading dialog is left open; toNext closes it once the info
							// request ends.
							requestUserInfo(data.getSessionId());
						} else {
							closeLoadingDialog();
							// Prefers the server's message and falls back to the generic error
							// text when the result is null or its message is empty.
							if (result != null && !Tools.isEmpty(result.getMsg())) {
								doToast(result.getMsg());
							} else {
								doToast(R.string.login_account_pwd_error);
							}
						}
					}

					@Override
					public void onFailure(int errorCode, String info) {
						closeLoadingDialog();
						doToast(info);
					}
				});
	}

	/**
	 * 取用户信息(MainActivity 注册推送时用), 取不到时也继续
	 */
	private void requestUserInfo(String sessionId) {
		new HttpRequest().request(this, Params.getUserInfoParam(sessionId), MineMessageAllEntity.class,
				new RequestResultCallBack() {

					@Override
					public void onSuccess(EntityObject result, String info) {
						// UserManager is updated only for error code 0; otherwise it keeps
						// whatever it held before.
						if (result != null && result.getErrorCode() == 0) {
							UserManager.getInstance().setUserAllMsg((MineMessageAllEntity) result);
						}
						toNext();
					}

					@Override
					public void onFailure(int errorCode, String info) {
						toNext();
					}
				});
	}

	/**
	 * 账号在本机第一次登录先到设备绑定首页(智能页随后取绑定信息), 否则到主界面
	 */
	private void toNext() {
		closeLoadingDialog();
		// Stored in the application before either screen is started.
		DiDiApplication.setBindEntrance(firstLogin);
		if (firstLogin) {
			startActivity(MainBindIndexPageActivity.class);
		} else {
			startActivity(MainActivity.class);
		}
	}
}
