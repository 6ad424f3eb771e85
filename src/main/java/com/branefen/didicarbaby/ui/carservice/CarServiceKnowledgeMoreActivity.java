/*
 * Lists encyclopedia items page by page behind a pull-to-refresh view. A header pull reloads page
 * 0, and a footer pull asks for the next page. The fresh field records which pull is in flight and
 * doubles as the handler's message code, so each reply or failure ends the matching refresh
 * animation. A non-empty result is handed to the adapter together with fresh; an empty one only
 * shows a toast.
 */
package com.branefen.didicarbaby.ui.carservice;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.branefen.bst.R;
import com.branefen.didicarbaby.adapter.CarHostNewsMoreListAdapter;
import com.branefen.didicarbaby.common.Params;
import com.branefen.didicarbaby.entity.CarServiceHotNewsMoreEntity;
import com.branefen.didicarbaby.entity.CarServiceHotNewsMoreEntityItem;
import com.branefen.didicarbaby.entity.EntityObject;
import com.branefen.didicarbaby.http.HttpRequest;
import com.branefen.didicarbaby.iface.RequestResultCallBack;
import com.branefen.didicarbaby.ui.BaseActivity;
import com.branefen.didicarbaby.ui.widget.PullToRefreshAllView;
import com.lidroid.xutils.http.RequestParams;

import java.util.List;

/**
 * 行车百科更多界面
 */
public class CarServiceKnowledgeMoreActivity extends BaseActivity implements RequestResultCallBack, PullToRefreshAllView.OnFooterRefreshListener, PullToRefreshAllView.OnHeaderRefreshListener{

	private ImageView back;
	
	private CarHostNewsMoreListAdapter adapter;

	/**
	 * The last page requested: reset to 0 by a header pull, raised by one on each footer pull.
	 */
	private int page = 0;
	
	/**
	 * 0 for a header pull and 1 for a footer pull. It is also the message code that stops the
	 * matching refresh indicator.
	 */
	private int fresh = 0;
	
	/**
	 * Set when back() has already unregistered the adapter, so that onDestroy does not unregister
	 * it a second time.
	 */
	private boolean unRegist = false;
	private ListView mListView;
	
	private PullToRefreshAllView mPullToRefreshAllView;
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				mPullToRefreshAllView.onHeaderRefreshComplete();
				break;
			case 1:
				mPullToRefreshAllView.onFooterRefreshComplete();
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_service_knowledge_more);
		
		initUI();
	}
	
	
	@Override
	protected void onResume() {
		 uploadEvent("event_knowledge_list");
	    super.onResume();
	}
	
	private void initUI() {
		
		back = (ImageView) findViewById(R.id.to_set_back);
		 mPullToRefreshAllView = (PullToRefreshAllView) findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshAllView.setOnHeaderRefreshListener(this);
		mPullToRefreshAllView.setOnFooterRefreshListener(this);
		
		adapter = new CarHostNewsMoreListAdapter(this, null);
		
		mListView = (ListView) findViewById(R.id.car_more_listview);
		mListView.setAdapter(adapter);

		requestHostNewsMore();
	}
	
	@Override
	public void setUpViews() {
		
	}
	
	/**
	 * For example, after pages 0 and 1 have loaded, a footer pull requests page 2, while a header
	 * pull goes back to page 0.
	 */
	private void requestHostNewsMore(){
		if(fresh == 0){
			page = 0;
		}else{
			page++;
		}
		HttpRequest http = new HttpRequest();
		RequestParams params = Params.getCarHotNewsMoreList(page);
		http.request(this, params, CarServiceHotNewsMoreEntity.class, this);
	}

	
	@Override
	public void onSuccess(EntityObject result, String json) {
		// The indicator is stopped before the result is checked, so it also stops when the reply
		// carries an error code.
		handler.sendEmptyMessage(fresh);
		if (result != null && result.getErrorCode() == 0
				&& result instanceof CarServiceHotNewsMoreEntity) {
			CarServiceHotNewsMoreEntity entity = (CarServiceHotNewsMoreEntity)result;
			if(entity.getResults().size()>0){
				setData(entity);
			}else{
				doToast("没有啦!");
			}
			
		}
	}
	
	

	@Override
	public void onFailure(int errorCode, String errorMsg) {
		handler.sendEmptyMessage(fresh);
		// The page that did not come is asked for again by the next pull.
		if (page > 0) {
			page--;
		}
	}
	
	private void setData(CarServiceHotNewsMoreEntity entity){
		List<CarServiceHotNewsMoreEntityItem> list = entity.getResults();
		adapter.update(list, fresh);
	}
	
	

	@Override
	public void onHeaderRefresh(PullToRefreshAllView view) {
		fresh=0;
		requestHostNewsMore();
	}

	@Override
	public void onFooterRefresh(PullToRefreshAllView view) {
		fresh=1;
		requestHostNewsMore();
	}
    
	public void back(View v){
		unRegist = true ;
		adapter.unregister();
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(!unRegist){
			adapter.unregister();
		}
		removeFromActivityManager();
	}
	
}
