/*
 * Base for tabbed activities built on support fragments. Each setContentView gets the
 * FragmentManager and opens a transaction before calling setUpViews, so the expected order is
 * setContentView, addFragment for each tab, commit, then setCurrentFragmentByTag to pick a tab. A
 * tab switch shows the tagged fragment and hides every other one recorded in tabMap. The class
 * also reports lifecycle events to Umeng and Testin and lazily inflates its own loading overlay
 * into the window decor view.
 */
package com.branefen.didicarbaby.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.branefen.bst.R;
import com.branefen.didicarbaby.common.Tools;
import com.branefen.didicarbaby.event.EventManager;
import com.branefen.didicarbaby.ui.carbaby.ActivityExplain;
import com.testin.agent.TestinAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

@SuppressLint({"NewApi","CommitTransaction"})
public abstract class BaseFragmentActivity extends FragmentActivity{

	private FragmentManager fragmentMgr;
	private FragmentTransaction fragmentTrans;
	
	// Holds one fragment per tag from addFragment; tab switches iterate it to hide all but the
	// chosen one.
	private Map<String, Fragment> tabMap = new HashMap<String, Fragment>();
	
	public static final String TAG_CARBABY = "TAG_CARBABY";
	public static final String TAG_SERVICE = "TAG_SERVICE";
	public static final String TAG_SHINE = "TAG_SHINE";
	public static final String TAG_MINE = "TAG_MINE";
	// Extra key for the tab name that BaseActivity.changeTabBroadCast sends.
	public static final String TAG_Extra = "TAB_NAME";
	// Broadcast action used by BaseActivity.changeTabBroadCast for tab switches.
	public static final String TAB_CHANGE_RECEIVER = "com.branefen.didicarbaby.broadcast.TAB_CHANGE";
	
	// Last tag passed to setCurrentFragmentByTag; null until the first switch.
	public String currentTag;
	private View loadingView;
	
	/**
	 * 初始化控件
	 * */
	public abstract void setUpViews();
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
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
		startActivity(intent);
	}
	
	public void doToast(String msg){
		if(!Tools.isEmpty(msg)){
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		}
	}
	
	public void doToast(int id){
		doToast(this.getString(id));
	}
	
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);

		// initFragment runs before setUpViews so a transaction is open for addFragment there; a
		// second setContentView replaces that transaction.
		initFragment();
		setUpViews();
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);

		initFragment();
		setUpViews();
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);

		initFragment();
		setUpViews();
	}
	
	/**
	 * 添加Fragment
	 * @param containerId：viewId
	 * @param fragment：Fragment对象
	 * @param tag：标记
	 */
	public void addFragment(int containerId, Fragment fragment, String tag){
		// Only queues the add until commit; reusing a tag overwrites its tabMap entry, so the
		// earlier fragment is no longer hidden on tab switches.
		fragmentTrans.add(containerId, fragment, tag);
		tabMap.put(tag, fragment);
	}
	
	/**
	 * 提交事务
	 * */
	public void commit(){
		// Commits the initial transaction. A transaction commits once, so setCurrentFragmentByTag
		// opens its own.
		fragmentTrans.commit();
	}
	
	/**
	 * 设置当前显示的Tag
	 * */
	public void setCurrentFragmentByTag(String tag){
		// An empty tag is ignored and leaves currentTag unchanged.
		if(!Tools.isEmpty(tag)){
			currentTag = tag;
			// Opens a new transaction because the initial one was already committed.
			fragmentTrans = fragmentMgr.beginTransaction();
			
			Iterator<String> it = tabMap.keySet().iterator();
			while(it.hasNext()){
				String key = it.next();
				
				// Example: with four tabs and TAG_SERVICE chosen, three hides and one show go into
				// this single transaction.
				if(!key.equals(tag)){
					fragmentTrans.hide(tabMap.get(key));
				}
			}
			
			// commitAllowingStateLoss lets the switch run even after state is saved, at the cost
			// of the change possibly being lost on restore.
			fragmentTrans.show(tabMap.get(tag)).commitAllowingStateLoss();
		}
	}
	
	/**
	 * 初始化Fragment管理器
	 * */
	private void initFragment(){
		fragmentMgr = getSupportFragmentManager();
		fragmentTrans = fragmentMgr.beginTransaction();
	}
	
	/**
	 * 显示Loading Dialog
	 * */
	public void showLoadingDialog(String msg){
		// Inflated and added to the decor view only on first use; later calls just update the text
		// and show it again.
		if(null == loadingView){
			loadingView = LayoutInflater.from(BaseFragmentActivity.this).inflate(R.layout.loading_view, null);
			ViewGroup view = (ViewGroup)getWindow().getDecorView();
			view.addView(loadingView);
		}
		
		TextView msgShow = (TextView)loadingView.findViewById(R.id.msg);
		msgShow.setText(msg);
		loadingView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 关闭Loading Dialog
	 * */
	public void closeLoadingDialog(){
		// Does nothing if the overlay was never shown; otherwise it is hidden but left in place
		// for reuse.
		if(null != loadingView){
			loadingView.setVisibility(View.GONE);
		}
	}
}
