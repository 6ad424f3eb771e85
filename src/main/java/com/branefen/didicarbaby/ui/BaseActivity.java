/*
 * Shared base for the app's activities. It attaches a LoadView overlay in onCreate, reports
 * resume, pause and stop to the Umeng and Testin agents, and calls the abstract setUpViews right
 * after any setContentView so subclasses wire views once the layout exists. It wraps HttpRequest
 * for generic and update-check requests, and stores login data through UserManager and Config. It
 * also drives the update flow: showUpdateDialog saves the tip preference and starts
 * DownloadNewVersion, whose DownloadCallback events advance a progress dialog and finally call the
 * stored UpdateClickCallback's ok. onDestroy removes the activity from RegistActivtiyManager.
 */
package com.branefen.didicarbaby.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.branefen.bst.R;
import com.branefen.didicarbaby.action.downloadmgr.DownloadCallback;
import com.branefen.didicarbaby.action.downloadmgr.DownloadNewVersion;
import com.branefen.didicarbaby.action.user.UserManager;
import com.branefen.didicarbaby.common.Config;
import com.branefen.didicarbaby.common.Params;
import com.branefen.didicarbaby.common.Tools;
import com.branefen.didicarbaby.entity.AccountInfoEntity;
import com.branefen.didicarbaby.entity.LoginData;
import com.branefen.didicarbaby.entity.UpdateEntity;
import com.branefen.didicarbaby.event.EventManager;
import com.branefen.didicarbaby.http.HttpRequest;
import com.branefen.didicarbaby.iface.RequestResultCallBack;
import com.branefen.didicarbaby.iface.UpdateClickCallback;
import com.branefen.didicarbaby.ui.carbaby.ActivityExplain;
import com.branefen.didicarbaby.ui.login.RegistActivtiyManager;
import com.lidroid.xutils.http.RequestParams;
import com.testin.agent.TestinAgent;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;

public abstract class BaseActivity extends Activity implements DownloadCallback{

	public final int FROM_GALLERY = 1<<12;
	public final int FROM_CAMERA = 1<<13;
	/**
	 * Request-code bits: 1<<12 is 4096 and 1<<13 is 8192, so this sum is 12288, distinct from
	 * both.
	 */
	public final int FROM_CAMERA_CROP = (1<<12) + (1<<13);
	public final int HEAD_ICON_SIZE = 320;
	public String BINDCAR_BROADCAST = "BINDCAR_BROADCAST";
	
	private LoadView loadView;
	private ProgressDialog progressDialog;	//下载时的进度条
	private UpdateClickCallback callback; //更新点击的回调
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    // Created here, so showLoadingDialog and closeLoadingDialog need onCreate to have run;
	    // before that loadView is null.
	    loadView = new LoadView(this);
	}
	
	/**
	 * 统计上报
	 * */
	public void uploadEvent(String eventId){
		EventManager.uploadClickedEvent(this, eventId);
	}
	
	/**
	 * 查看功能介绍
	 * */
	public void toIntroducePage(String title, int id, int type){
		Intent intent = new Intent(this, ActivityExplain.class);
		intent.putExtra("title", title);
		intent.putExtra("id", id);
		intent.putExtra("type", type);
		this.startActivity(intent);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Testin gets resume and stop, Umeng gets resume and pause; each override calls super
		// first.
		TestinAgent.onResume(this);
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		TestinAgent.onStop(this);
	}

	/**
	 * 初始化控件
	 * */
	public abstract void setUpViews();

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		
		// Each overload calls setUpViews after the layout is attached, so findViewById works
		// inside it; calling setContentView again reruns setUpViews.
		setUpViews();
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		
		setUpViews();
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		
		setUpViews();
	}
	
	/**
	 * 加入到Activity Manager
	 * */
	public void addToActivityManager(){
		// onDestroy calls removeFromActivityManager itself, so subclasses only have to add.
		RegistActivtiyManager.getInstance().addToList(BaseActivity.this);
	}
	
	/**
	 * http request
	 * @param param
	 * @param cL
	 * @param callback
	 */
	public void httpRequest(RequestParams param, Type cL, RequestResultCallBack callback){
		// A fresh HttpRequest is built on every call; no request object is shared.
		HttpRequest request = new HttpRequest();
		request.request(this, param, cL, callback);
	}
	
	/**
	 * 移出Activity Manager
	 * */
	public void removeFromActivityManager(){
		RegistActivtiyManager.getInstance().removeFromList(BaseActivity.this);
	}
	
	public void doToast(String msg){
		// Messages that Tools.isEmpty rejects produce no toast.
		if(!Tools.isEmpty(msg)){
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		}
	}
	
	public void doToast(int id){
		// Resolves the string resource, then goes through the empty check of the String overload.
		doToast(this.getString(id));
	}
	
	public void startActivity(Class<?> c){
		Intent intent = new Intent(BaseActivity.this, c);
		this.startActivity(intent);
	}
	
	/**
	 * 显示Loading Dialog
	 * */
	public void showLoadingDialog(String msg){
		loadView.showView(msg);
	}
	
	/**
	 * 关闭Loading Dialog
	 * */
	public void closeLoadingDialog(){
		loadView.dismissView();
	}
	
	public void saveLoginData(LoginData data, String account, String pwd){
		UserManager.getInstance().setUserData(this, data);
		// The account is written straight onto the UserManager singleton after the login data is
		// set.
		UserManager.getInstance().ACCOUNT = account;
		
		// Login always saves the account with auto-login turned on.
		saveAccountData(account, pwd, true);
	}
	
	public void saveAccountData(String account, String pwd, boolean isAutoLogin){
		AccountInfoEntity entity = new AccountInfoEntity();
		entity.setAccountId(account);
		entity.setPassword(pwd);
		entity.setAutoLogin(isAutoLogin);
		Config.saveAccountInfo(this, entity);
	}
	
	/**
	 * 检查更新
	 * */
	public void checkUpdate(RequestResultCallBack callback){
		HttpRequest request = new HttpRequest();
		// Parameters carry the literal "amobile" and this package name; the response is requested
		// as UpdateEntity.
		RequestParams updateParam = Params.getCheckUpdateParam("amobile", this.getPackageName());
		request.request(this, updateParam, UpdateEntity.class, callback);
	}

	/**
	 * 
	 * @param tip		提示信息
	 * @param versionCode	
	 * @param url
	 * @param showCheckBox
	 */
	public void showUpdateDialog(String tip, final int versionCode, final String url, final UpdateClickCallback callback, final boolean showCheckBox){
		// Kept in a field so downloadSuccess can call ok later; each new dialog replaces it.
		this.callback = callback;
		
		AlertDialog.Builder dialog = new AlertDialog.Builder(BaseActivity.this);

		View v = LayoutInflater.from(BaseActivity.this).inflate(R.layout.update_tip_dialog, null);
		TextView updateMsg = (TextView)v.findViewById(R.id.update_msg);
		updateMsg.setText(tip);

		final CheckBox checkBox = (CheckBox)v.findViewById(R.id.no_tip);
		// The checkbox appears only when showCheckBox is true and always starts unchecked.
		if(showCheckBox){
			checkBox.setVisibility(View.VISIBLE);
		}else{
			checkBox.setVisibility(View.GONE);
		}
		checkBox.setChecked(false);

		dialog.setTitle(R.string.new_version);
		dialog.setView(v);
		// Not cancelable, so back and outside taps are ignored and one of the two buttons must be
		// chosen.
		dialog.setCancelable(false);
		dialog.setPositiveButton(R.string.mine_check_update_confirm, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Both buttons save the preference for this versionCode: checked stores false,
				// unchecked stores true.
				if(checkBox.isChecked()){
					Config.setIsUpdateTip(BaseActivity.this, false, versionCode);
				}else{
					Config.setIsUpdateTip(BaseActivity.this, true, versionCode);
				}

				// The download goes through the application-context singleton, with this activity
				// as the DownloadCallback for progress and success.
				DownloadNewVersion.getInstance(getApplicationContext()).update(url, versionCode, BaseActivity.this);
				doToast(R.string.mine_update_ing);

				// showCheckBox is passed as notCancelable, so when the checkbox was shown, back
				// cannot close the progress dialog.
				showDownloadProgressDialog(showCheckBox);
			}
		});
		dialog.setNegativeButton(R.string.popupwindow_btn_cancel_txt, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(checkBox.isChecked()){
					Config.setIsUpdateTip(BaseActivity.this, false, versionCode);
				}else{
					Config.setIsUpdateTip(BaseActivity.this, true, versionCode);
				}

				// Declining calls cancel at once; accepting calls nothing here, and ok comes later
				// from downloadSuccess.
				if(null != callback){
					callback.cancel();
				}
			}
		});
		dialog.show();
	}
	
	/**
	 * 显示下载新版本必须升级时的进度框
	 */
	private void showDownloadProgressDialog(boolean notCancelable){
		// A new dialog is built each time and stored so the download callbacks can update it.
		progressDialog = new ProgressDialog(BaseActivity.this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setTitle("系统提醒");
		progressDialog.setMessage("文件正在下载中...");
		progressDialog.setProgress(0);
		progressDialog.setIndeterminate(false);
		
		// Otherwise the dialog keeps its default cancelable state, and back can close it while the
		// download goes on.
		if(notCancelable){
			progressDialog.setCancelable(false);
		}
		
		// Nulling the field on dismiss makes downloadProgress and downloadSuccess stop touching a
		// closed dialog.
		progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				progressDialog = null;
			}
		});
		progressDialog.show();
	}
	
	@Override
	protected void onDestroy() {
		// Unregisters before super.onDestroy so the manager stops listing this activity.
		removeFromActivityManager();
		super.onDestroy();
	}
	
	
	/**
	 * 发送切换主界面Tab Broadcast
	 * */
	public void changeTabBroadCast(String tabName){
		Intent intent = new Intent();
		// Sends the tab name under TAG_Extra on BaseFragmentActivity's tab-change action for any
		// receiver registered for it.
		intent.setAction(BaseFragmentActivity.TAB_CHANGE_RECEIVER);
		intent.putExtra(BaseFragmentActivity.TAG_Extra, tabName);
		this.sendBroadcast(intent);
	}

	@Override
	public void downloadStart() {
		
	}

	@Override
	public void downloadProgress(String url, long curSize, long maxSize) {
		// Updates stop once the activity is finishing or the dialog has been dismissed and nulled.
		if(!isFinishing() && null != progressDialog){
			// Integer percent with long math first: 512 of 2048 bytes gives 512*100/2048 = 25,
			// while dividing first would give 0.
			int progress = (int) (curSize * 100 / maxSize);
			progressDialog.setProgress(progress);
			// At 100% the dialog closes here, and downloadSuccess dismisses it only if it is still
			// set.
			if(progress == 100){
				progressDialog.dismiss();
				progressDialog = null;
			}
		}
	}

	@Override
	public void downloadSuccess(String savePath) {
		// With no stored callback nothing happens here, not even dismissing the dialog.
		if(null != callback){
			if(!isFinishing() && null != progressDialog){
				progressDialog.dismiss();
			}
			
			callback.ok();
		}
	}

	@Override
	public void downloadFailure(String errorInfo) {
		
	}
}
