/*
 * Loading overlay for one activity. The constructor inflates loading_view, adds it to the window
 * decor view and keeps its message TextView. showView sets the text and makes the overlay visible,
 * and dismissView hides it without removing it.
 */
package com.branefen.didicarbaby.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.branefen.bst.R;

public class LoadView {

	private TextView msgShow;		//提示语句
	private View mView;//网络请求时的视图
	private Activity mActivity;
	
	public LoadView(Activity mActivity){
		this.mActivity = mActivity;
		mView = View.inflate(mActivity, R.layout.loading_view, null);
		ViewGroup view = (ViewGroup) mActivity.getWindow().getDecorView();
		view.addView(mView);
		msgShow = (TextView)mView.findViewById(R.id.msg);
	}
	
	public void showView(String text){
		msgShow.setText(text);
		mView.setVisibility(View.VISIBLE);
	}
	
	public void dismissView(){
		mView.setVisibility(View.GONE);
	}
}
