/*
 * Base fragment offering BaseActivity-style helpers against the host activity. It creates a
 * LoadView on the host window in onCreate, reports resume, pause and stop to Umeng and Testin, and
 * provides event upload, intro-page navigation, toasts and loading-overlay calls. Every helper
 * goes through getActivity(), so these calls depend on the fragment being attached to its host.
 */
package com.branefen.didicarbaby.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.branefen.didicarbaby.common.Tools;
import com.branefen.didicarbaby.event.EventManager;
import com.branefen.didicarbaby.ui.carbaby.ActivityExplain;
import com.testin.agent.TestinAgent;
import com.umeng.analytics.MobclickAgent;

@SuppressLint("NewApi")
public class BaseFragment extends Fragment {

	private LoadView loadView;
	public static final String UPDATE_HEAD_ICON = "com.branefen.didicarbaby.UPDATE_UI";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The overlay goes on the host activity's window decor view, not on the fragment's own
		// view; showLoadingDialog needs this to have run.
		loadView = new LoadView(getActivity());
	}

	
	@Override
	public void onResume() {
		super.onResume();
		// Analytics receive the host activity, so fragment lifecycle events are reported as that
		// activity's.
		TestinAgent.onResume(getActivity());
		MobclickAgent.onResume(getActivity());
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(getActivity());
	}


	public void uploadEvent(String eventId){
		EventManager.uploadClickedEvent(getActivity(), eventId);
	}

	/**
	 * 查看功能介绍
	 * */
	public void toIntroducePage(String title, int id, int type){
		Intent intent = new Intent(getActivity(), ActivityExplain.class);
		intent.putExtra("title", title);
		intent.putExtra("id", id);
		intent.putExtra("type", type);
		startActivity(intent);
	}

	public void doToast(String msg){
		// Messages that Tools.isEmpty rejects produce no toast.
		if(!Tools.isEmpty(msg)){
			Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
		}
	}

	public void doToast(int id){
		// getString resolves through the host's resources, then the empty check applies.
		doToast(getString(id));
	}

	@Override
	public void onStop() {
		super.onStop();
	    TestinAgent.onStop(getActivity());
	}
	
	public void startActivity(Class<?> c){
		Intent intent = new Intent(getActivity(), c);
		// Goes through Fragment.startActivity with the host as the Intent's context; no extras are
		// added.
		startActivity(intent);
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
}
